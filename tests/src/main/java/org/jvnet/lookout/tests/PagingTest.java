package org.jvnet.lookout.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.jvnet.lookout.tests.BothEnginesTest.topRows;
import static org.jvnet.lookout.tests.Workbench.WEB;
import static org.jvnet.lookout.tests.Workbench.core;
import static org.jvnet.lookout.tests.Workbench.reset;
import static org.jvnet.lookout.tests.Workbench.run;
import static org.jvnet.lookout.tests.Workbench.search;
import static org.jvnet.lookout.tests.Workbench.toolbar;

import java.util.List;

import org.eclipse.jface.action.IAction;
import org.junit.jupiter.api.Test;
import org.jvnet.lookout.core.preference.Preferences;
import org.jvnet.lookout.ui.core.search.SearchResultsView;

class PagingTest {

    @Test
    void nextAndPreviousAskForTheFollowingAndThePreviousBatch() {
        SearchResultsView view = reset(WEB);
        core().setValue(Preferences.NumberOfResults, 2);
        search(view, "eclipse");
        List<String> first = List.of("Google Web", "  Eclipse preference pages", "  Searching the web and the desktop");
        assertEquals(first, topRows(view));
        IAction previous = toolbar(view).get(2);
        IAction next = toolbar(view).get(3);
        run(next::run);
        assertEquals(List.of("Google Web", "  Eclipse 4.35 released", "  Writing views for the Eclipse workbench"),
                topRows(view));
        run(next::run);
        run(previous::run);
        run(previous::run);
        assertEquals(first, topRows(view));
    }
}
