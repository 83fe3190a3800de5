/*
 * Checks a search run with the web and the desktop engine reset together. Each engine's results
 * should appear under its own group row, and an engine that fails should report an error while the
 * other's results still show. The helpers turn the view's indented rows into a map from group row
 * to result titles, and the other test classes reuse that map.
 */
package org.jvnet.lookout.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.jvnet.lookout.tests.Workbench.DESKTOP;
import static org.jvnet.lookout.tests.Workbench.WEB;
import static org.jvnet.lookout.tests.Workbench.desktop;
import static org.jvnet.lookout.tests.Workbench.close;
import static org.jvnet.lookout.tests.Workbench.newDialog;
import static org.jvnet.lookout.tests.Workbench.shells;
import static org.jvnet.lookout.tests.Workbench.reset;
import static org.jvnet.lookout.tests.Workbench.rows;
import static org.jvnet.lookout.tests.Workbench.search;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.jvnet.lookout.google.desktop.preference.Preferences;
import org.jvnet.lookout.ui.core.search.SearchResultsView;

class BothEnginesTest {

    @Test
    void oneJobAnEngineAndAllResultsShownWhenTheLastEnds() {
        SearchResultsView view = reset(WEB, DESKTOP);
        // The search is expected to return two statuses, one for each of the two engines reset
        // above.
        assertEquals(2, search(view, "workbench").size());
        assertEquals(Map.of("Google Web", List.of("Eclipse 4.35 released", "Writing views for the Eclipse workbench",
                "Example Community: Eclipse tools"), "Google Desktop", List.of("project-plan.txt",
                "Eclipse Plug-in Development")), groups(view));
    }

    @Test
    void aFailingEngineReportsItsErrorAndTheOthersStillShow() {
        SearchResultsView view = reset(WEB, DESKTOP);
        // This is a server URL the desktop engine cannot reach, so only its job fails.
        desktop().setValue(Preferences.ServerUrl, "http://127.0.0.1:1/");
        // The shells are taken before the search so that the dialog appearing after it can be told
        // apart from those already open.
        List<Shell> before = shells();
        List<IStatus> results = search(view, "workbench");
        assertEquals(1, results.stream().filter(result -> result.getSeverity() == IStatus.ERROR).count());
        assertTrue(close(newDialog(before)).contains("Google Desktop could not complete search"));
        assertEquals(List.of("Google Web", "  Eclipse 4.35 released", "  Writing views for the Eclipse workbench",
                "  Example Community: Eclipse tools"), topRows(view));
    }

    /** the results under each group (the order of the groups is the order the jobs ended in) */
    static Map<String, List<String>> groups(SearchResultsView view) {
        // A HashMap is used, so comparing it with Map.of checks which results sit under which
        // group, whatever order the groups arrived in.
        Map<String, List<String>> groups = new HashMap<>();
        List<String> results = null;
        for (String row : topRows(view)) {
            // Group rows have no indent and result rows have two spaces. The first row must be a
            // group row, or results is still null. A repeated group name replaces the earlier
            // list.
            if (!row.startsWith(" ")) {
                groups.put(row, results = new ArrayList<>());
            } else {
                results.add(row.trim());
            }
        }
        return groups;
    }

    /** the group and result rows, without the details */
    static List<String> topRows(SearchResultsView view) {
        return rows(view).stream().filter(row -> !row.startsWith("    ")).collect(Collectors.toList());
    }
}
