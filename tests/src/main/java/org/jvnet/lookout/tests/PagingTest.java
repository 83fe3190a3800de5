/*
 * Checks that the next and previous toolbar actions fetch the following and the preceding batch
 * from each engine, with two results a batch. Going forward and back again must restore the first
 * batch.
 */
package org.jvnet.lookout.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.jvnet.lookout.tests.BothEnginesTest.groups;
import static org.jvnet.lookout.tests.Workbench.DESKTOP;
import static org.jvnet.lookout.tests.Workbench.WEB;
import static org.jvnet.lookout.tests.Workbench.core;
import static org.jvnet.lookout.tests.Workbench.reset;
import static org.jvnet.lookout.tests.Workbench.run;
import static org.jvnet.lookout.tests.Workbench.search;
import static org.jvnet.lookout.tests.Workbench.toolbar;

import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.junit.jupiter.api.Test;
import org.jvnet.lookout.core.preference.Preferences;
import org.jvnet.lookout.ui.core.search.SearchResultsView;

class PagingTest {

    @Test
    void nextAndPreviousAskTheEnginesForTheFollowingAndThePreviousBatch() {
        SearchResultsView view = reset(WEB, DESKTOP);
        core().setValue(Preferences.NumberOfResults, 2);
        search(view, "eclipse");
        Map<String, List<String>> first = Map.of(
                "Google Web", List.of("Eclipse preference pages", "Searching the web and the desktop"),
                "Google Desktop", List.of("chat-with-anna.txt", "SearchDemo.java"));
        assertEquals(first, groups(view));
        // The actions are picked by their place on the view's toolbar, the third and the fourth.
        IAction previous = toolbar(view).get(2);
        IAction next = toolbar(view).get(3);
        run(next::run);
        assertEquals(Map.of(
                "Google Web", List.of("Eclipse 4.35 released", "Writing views for the Eclipse workbench"),
                "Google Desktop", List.of("meeting-notes.doc", "project-plan.txt")), groups(view));
        // Two steps forward and two back must land on the first batch again.
        run(next::run);
        run(previous::run);
        run(previous::run);
        assertEquals(first, groups(view));
    }
}
