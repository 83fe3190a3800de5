package org.jvnet.lookout.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.jvnet.lookout.tests.Workbench.DESKTOP;
import static org.jvnet.lookout.tests.Workbench.desktop;
import static org.jvnet.lookout.tests.Workbench.item;
import static org.jvnet.lookout.tests.Workbench.reset;
import static org.jvnet.lookout.tests.Workbench.rows;
import static org.jvnet.lookout.tests.Workbench.search;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.jvnet.lookout.core.adapter.CannotSearchException;
import org.jvnet.lookout.core.model.SearchResultLocation;
import org.jvnet.lookout.core.model.SearchResultProperty;
import org.jvnet.lookout.core.model.SearchResultType;
import org.jvnet.lookout.google.desktop.preference.DesktopPreferenceInitializer;
import org.jvnet.lookout.google.desktop.preference.Preferences;
import org.jvnet.lookout.ui.core.search.SearchResultsView;
import org.jvnet.lookout.ui.core.tree.SearchResultItem;

class DesktopSearchTest {

    /** the folder the desktop search server stand-in indexes */
    static final String FILES = System.getenv("DESKTOP_SEARCH_URL_FILE").replaceAll("\\.url$", "");

    @Test
    void keywordsAndEnterShowTheLocalResults() {
        SearchResultsView view = reset(DESKTOP);
        search(view, "eclipse");
        // The list is the group row, then the result rows with two spaces. Detail rows, indented
        // four spaces, are dropped, so what is checked is the order of the results.
        assertEquals(List.of("Google Desktop", "  chat-with-anna.txt", "  SearchDemo.java", "  meeting-notes.doc",
                "  project-plan.txt", "  Eclipse plug-in release meeting", "  eclipse-logo.png",
                "  Eclipse Plug-in Development"),
                rows(view).stream().filter(row -> !row.startsWith("    ")).collect(Collectors.toList()));
        SearchResultItem mail = item(view, "Eclipse plug-in release meeting");
        // The URL of a mail result is its file path under the indexed folder. FILES is the URL
        // file's path without its .url ending.
        assertEquals(FILES + "/email/release-meeting.eml", mail.getPropertyValue(SearchResultProperty.URL));
        assertSame(SearchResultType.EMAIL, mail.getPropertyValue(SearchResultProperty.TYPE));
        assertSame(SearchResultLocation.LOCAL, mail.getPropertyValue(SearchResultProperty.LOCATION));
        assertTrue(((String) mail.getPropertyValue(SearchResultProperty.SNIPPET)).contains("Eclipse plug-in release"));
        assertSame(SearchResultType.JAVA, item(view, "SearchDemo.java").getPropertyValue(SearchResultProperty.TYPE));
        // A result with no text to show, such as an image, gets this fixed placeholder as its
        // snippet.
        assertEquals("< no snippet available >", item(view, "eclipse-logo.png").getPropertyValue(SearchResultProperty.SNIPPET));
        assertSame(SearchResultType.HTML, item(view, "Eclipse Plug-in Development").getPropertyValue(SearchResultProperty.TYPE));
    }

    @Test
    void theServerUrlAndTokenComeFromTheRegistry() throws Exception {
        reset(DESKTOP);
        String searchUrl = Files.readString(Paths.get(System.getenv("DESKTOP_SEARCH_URL_FILE")));
        // The URL file holds the full search URL, <server URL>search&s=<token>?q=, and the
        // preferences must split it into exactly these two parts.
        assertEquals(searchUrl, desktop().getString(Preferences.ServerUrl) + "search&s="
                + desktop().getString(Preferences.ClientSecurityToken) + "?q=");
        assertTrue(desktop().getString(Preferences.ServerUrl).matches("http://[0-9.]+:[0-9]+/"));
    }

    @Test
    void withoutTheRegistryKeyTheServerUrlAndTokenAreEmpty() throws Exception {
        Path urlFile = Paths.get(System.getenv("DESKTOP_SEARCH_URL_FILE"));
        // The file is moved rather than deleted, so the finally block can put it back for the
        // other tests even when the initializer throws.
        Path moved = Paths.get(urlFile + ".moved");
        Files.move(urlFile, moved); // the registry tool then finds no key
        org.eclipse.core.runtime.Preferences preferences = new org.eclipse.core.runtime.Preferences();
        try {
            // Overriding obtainSourcePreference sends the defaults to a fresh Preferences object,
            // and the test then reads the defaults from that object.
            new DesktopPreferenceInitializer() {
                @Override
                protected org.eclipse.core.runtime.Preferences obtainSourcePreference() {
                    return preferences;
                }
            }.initializeDefaultPreferences();
        } finally {
            Files.move(moved, urlFile);
        }
        assertEquals("", preferences.getDefaultString(Preferences.ServerUrl));
        assertEquals("", preferences.getDefaultString(Preferences.ClientSecurityToken));
    }

    @Test
    void theResourceTypeRestrictsWhatIsFound() throws Exception {
        reset(DESKTOP);
        desktop().setValue(Preferences.ResourceTypeToSearch, Preferences.SearchEmails);
        // Each resource type lets through only the one result of that kind among those the keyword
        // finds.
        assertEquals(List.of("Eclipse plug-in release meeting"), names("eclipse"));
        desktop().setValue(Preferences.ResourceTypeToSearch, Preferences.SearchWebHistory);
        assertEquals(List.of("Eclipse Plug-in Development"), names("eclipse"));
        desktop().setValue(Preferences.ResourceTypeToSearch, Preferences.SearchChats);
        assertEquals(List.of("chat-with-anna.txt"), names("eclipse"));
        desktop().setValue(Preferences.ResourceTypeToSearch, Preferences.SearchFiles);
        assertEquals(List.of("meeting-notes.doc"), names("eclipse")); // the file type is doc by default
        // The file type only matters while files are searched. With txt, the text file replaces
        // the doc one.
        desktop().setValue(Preferences.FileTypeToSearch, "txt");
        assertEquals(List.of("project-plan.txt"), names("eclipse"));
    }

    @Test
    void withoutATokenOrAServerTheSearchIsRefused() {
        reset(DESKTOP);
        desktop().setValue(Preferences.ClientSecurityToken, "");
        // With an empty token, the refusal names both settings that must be given.
        assertTrue(refusal().contains("the server URL and the security token are specified"));
        // The token is restored first, so the next refusal can only come from the server.
        desktop().setToDefault(Preferences.ClientSecurityToken);
        desktop().setValue(Preferences.ServerUrl, "http://127.0.0.1:1/");
        assertTrue(refusal().contains("server at http://127.0.0.1:1/ is running"));
    }

    private static String refusal() {
        try {
            names("eclipse");
            // AssertionError is not a CannotSearchException, so a search that goes through fails
            // the test instead of being caught below.
            throw new AssertionError("searched");
        } catch (CannotSearchException e) {
            return e.getMessage();
        }
    }

    private static List<String> names(String keywords) throws CannotSearchException {
        return Workbench.names(DESKTOP, keywords);
    }
}
