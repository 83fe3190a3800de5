/*
 * Checks the web engine both through the view and through its adapter directly. The view checks
 * cover the rows shown for a search, the location and type of the results, and the error job and
 * dialog when no key is set. The adapter checks show how site, part of resource, file types and a
 * start date each narrow the names found. Preference changes last only until the next reset, which
 * puts every web setting back to its default and sets a key again.
 */
package org.jvnet.lookout.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.jvnet.lookout.tests.Workbench.WEB;
import static org.jvnet.lookout.tests.Workbench.close;
import static org.jvnet.lookout.tests.Workbench.newDialog;
import static org.jvnet.lookout.tests.Workbench.shells;
import static org.jvnet.lookout.tests.Workbench.item;
import static org.jvnet.lookout.tests.Workbench.reset;
import static org.jvnet.lookout.tests.Workbench.rows;
import static org.jvnet.lookout.tests.Workbench.search;
import static org.jvnet.lookout.tests.Workbench.web;

import java.util.Calendar;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.jvnet.lookout.core.adapter.CannotSearchException;
import org.jvnet.lookout.core.model.SearchResultLocation;
import org.jvnet.lookout.core.model.SearchResultProperty;
import org.jvnet.lookout.core.model.SearchResultType;
import org.jvnet.lookout.core.util.Utilities;
import org.jvnet.lookout.google.web.preference.Preferences;
import org.jvnet.lookout.ui.core.search.SearchResultsView;
import org.jvnet.lookout.ui.core.tree.SearchResultItem;

class WebSearchTest {

    @Test
    void keywordsAndEnterShowTheWebResults() {
        // reset sets a key and leaves every other web preference at its default.
        SearchResultsView view = reset(WEB);
        search(view, "preference");
        // The rows are fully expanded with two spaces per level: the engine group, then each
        // result, then its URL and snippet.
        assertEquals(List.of("Google Web",
                "  Eclipse preference pages",
                "    http://docs.example.com/guide/eclipse-preferences.html",
                "    Preference pages let the user change the settings of a plug-in. Field editors store the values.",
                "  release-notes.txt",
                "    http://www.example.org/downloads/release-notes.txt",
                "    ... unity - search view: results grouped by engine - new preference pages"),
                rows(view));
        SearchResultItem page = item(view, "Eclipse preference pages");
        // Web results are remote. Their type comes from the URL's extension, so .html gives HTML
        // and .txt gives TXT.
        assertSame(SearchResultLocation.REMOTE, page.getPropertyValue(SearchResultProperty.LOCATION));
        assertSame(SearchResultType.HTML, page.getPropertyValue(SearchResultProperty.TYPE));
        assertSame(SearchResultType.TXT, item(view, "release-notes.txt").getPropertyValue(SearchResultProperty.TYPE));
    }

    @Test
    void withoutAKeyTheJobEndsWithTheErrorThatAsksForItAndShowsNothing() {
        SearchResultsView view = reset(WEB);
        // Returning the key to its default undoes the key that reset set.
        web().setToDefault(Preferences.Key);
        // The open shells are recorded before the search, so newDialog can tell the error dialog
        // apart from windows already open.
        List<Shell> before = shells();
        // search returns one status per search job; with one engine active, the first status is
        // the web job's.
        IStatus result = search(view, "eclipse").get(0);
        assertEquals(IStatus.ERROR, result.getSeverity());
        // The error status carries the exception whose message asks the user to set the key.
        assertTrue(result.getException().getMessage().contains("specified the Google Web Search key"));
        // The dialog is closed and its label texts must report that the engine could not complete
        // the search.
        assertTrue(close(newDialog(before)).contains("Google Web could not complete search"));
        assertEquals(List.of(), rows(view));
    }

    @Test
    void thePreferencesRestrictWhatIsFound() throws Exception {
        reset(WEB);
        // Restricting the site keeps only results from that host.
        web().setValue(Preferences.SiteToSearch, "www.example.org");
        assertEquals(List.of("Writing views for the Eclipse workbench", "release-notes.txt",
                "Example Community: Eclipse tools"), names("eclipse"));
        // Each preference goes back to its default before the next one is tried, so every check
        // sees a single restriction.
        web().setToDefault(Preferences.SiteToSearch);

        // TitlePart matches the keywords only in titles, and UrlPart only in URLs.
        web().setValue(Preferences.PartOfResourceToSearch, Preferences.TitlePart);
        assertEquals(List.of("Writing views for the Eclipse workbench"), names("workbench"));
        web().setValue(Preferences.PartOfResourceToSearch, Preferences.UrlPart);
        assertEquals(List.of("Eclipse preference pages", "Searching the web and the desktop"), names("guide"));
        web().setToDefault(Preferences.PartOfResourceToSearch);
        // With the default part, "workbench" finds 3 results, against 1 when only titles are
        // searched.
        assertEquals(3, names("workbench").size());

        // The list of file types is comma separated and has no effect while SearchAllFiles is on.
        web().setValue(Preferences.SearchableFileTypes, "txt,pdf");
        assertEquals(6, names("eclipse").size()); // all file types are searched until that is turned off
        // With SearchAllFiles off, only the listed types are kept, and the only match is the .txt
        // result.
        web().setValue(Preferences.SearchAllFiles, false);
        assertEquals(List.of("release-notes.txt"), names("eclipse"));
        web().setToDefault(Preferences.SearchAllFiles);

        Calendar from = Calendar.getInstance();
        from.set(2020, Calendar.JANUARY, 1);
        // The start date is stored as a Julian day number, so it is converted with the same
        // helper; results older than it are dropped.
        web().setValue(Preferences.DateToSearchFrom, Utilities.getJulianDate(from.getTime()));
        assertEquals(List.of("Searching the web and the desktop", "Eclipse 4.35 released", "release-notes.txt",
                "Example Community: Eclipse tools"), names("eclipse"));
    }

    /**
     * Names come straight from the web adapter's first batch, without going through the view.
     */
    private static List<String> names(String keywords) throws CannotSearchException {
        return Workbench.names(WEB, keywords);
    }
}
