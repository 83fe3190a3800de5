/*
 * Drives the search view through its widgets with only the web engine active. It covers the search
 * button beside the keyword field, the four toolbar actions and when each is enabled, the entries
 * of a result's context menu, and what Copy puts on the system clipboard. Every test starts from
 * reset, so results and keywords from an earlier test do not carry over.
 */
package org.jvnet.lookout.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.jvnet.lookout.tests.BothEnginesTest.topRows;
import static org.jvnet.lookout.tests.Workbench.WEB;
import static org.jvnet.lookout.tests.Workbench.call;
import static org.jvnet.lookout.tests.Workbench.menu;
import static org.jvnet.lookout.tests.Workbench.reset;
import static org.jvnet.lookout.tests.Workbench.run;
import static org.jvnet.lookout.tests.Workbench.search;
import static org.jvnet.lookout.tests.Workbench.toolbar;
import static org.jvnet.lookout.tests.Workbench.ui;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.Test;
import org.jvnet.lookout.ui.core.search.SearchResultsView;

class ViewTest {

    @Test
    void fieldButtonToolbarAndContextMenu() {
        // reset empties the tree and leaves only the web engine active.
        SearchResultsView view = reset(WEB);
        assertEquals(List.of("Clear Keywords", "Clear Results", "Previous Results", "Next Results"),
                toolbar(view).stream().map(IAction::getText).collect(Collectors.toList()));
        // The button is taken as the second child of the keyword field's parent composite, so this
        // index must follow any change to the view's layout.
        Button button = call(() -> (Button) view.getKeywords().getParent().getChildren()[1]);
        ui(() -> view.getKeywords().setText("tree"));
        // run waits for the search jobs the click schedules, so the tree is filled before the rows
        // are read.
        run(() -> button.notifyListeners(SWT.Selection, new Event()));
        assertEquals(List.of("Google Web", "  Writing views for the Eclipse workbench"), topRows(view));
        // With a null command, menu only lists the entries and selects none of them.
        assertEquals(List.of("Open", "Copy"), menu(view, "Writing views for the Eclipse workbench", null));
    }

    @Test
    void copyPutsTheUrlOfTheResultOnTheClipboard() {
        SearchResultsView view = reset(WEB);
        search(view, "tree");
        menu(view, "Writing views for the Eclipse workbench", "Copy");
        // The clipboard is read on the UI thread, because Display.getCurrent is null on any other
        // thread. It is disposed right after reading, since a Clipboard holds system resources.
        assertEquals("http://www.example.org/articles/plugin-views.html", call(() -> {
            Clipboard clipboard = new Clipboard(Display.getCurrent());
            Object text = clipboard.getContents(TextTransfer.getInstance());
            clipboard.dispose();
            return text;
        }));
    }

    @Test
    void clearResultsAndKeywordsEnabledOnlyWhenTheyApply() {
        SearchResultsView view = reset(WEB);
        List<IAction> toolbar = toolbar(view);
        search(view, "tree");
        // Once a search has found results, all four actions are enabled: clear keywords, clear
        // results, previous and next.
        assertEquals(List.of(true, true, true, true), enabled(toolbar));
        // After index 1 (clear results) runs, only clear keywords stays enabled, because the field
        // still holds the keywords.
        run(toolbar.get(1)::run);
        assertEquals(List.of(), topRows(view));
        assertEquals(List.of(true, false, false, false), enabled(toolbar));
        // Index 0 empties the field and then disables itself.
        run(toolbar.get(0)::run);
        assertEquals("", call(() -> view.getKeywords().getText()));
        assertFalse(call(() -> toolbar.get(0).isEnabled()));
        // A search that finds nothing still leaves keywords in the field, so clear keywords is
        // enabled again while the other three stay off.
        search(view, "nothing-matches-this");
        assertEquals(List.of(), topRows(view));
        assertTrue(call(() -> toolbar.get(0).isEnabled()));
        assertEquals(List.of(true, false, false, false), enabled(toolbar));
    }

    /**
     * All enabled states are read in one UI-thread call, in toolbar order.
     */
    private static List<Boolean> enabled(List<IAction> actions) {
        return call(() -> actions.stream().map(IAction::isEnabled).collect(Collectors.toList()));
    }
}
