/*
 * Checks how the results view groups what the engines found: by engine, by resource type, or
 * alphabetically without groups. It also checks that a view already closed ignores a later change
 * of grouping without logging anything. Finally, a result's details must come in a fixed order
 * with icons from the label providers. Grouping is switched through the grouping helper while the
 * same view stays open, so each check sees the same results rearranged.
 */
package org.jvnet.lookout.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.jvnet.lookout.tests.BothEnginesTest.groups;
import static org.jvnet.lookout.tests.BothEnginesTest.topRows;
import static org.jvnet.lookout.tests.Workbench.DESKTOP;
import static org.jvnet.lookout.tests.Workbench.WEB;
import static org.jvnet.lookout.tests.Workbench.grouping;
import static org.jvnet.lookout.tests.Workbench.reset;
import static org.jvnet.lookout.tests.Workbench.rows;
import static org.jvnet.lookout.tests.Workbench.search;
import static org.jvnet.lookout.tests.Workbench.tree;
import static org.jvnet.lookout.tests.Workbench.call;
import static org.jvnet.lookout.tests.Workbench.page;
import static org.jvnet.lookout.tests.Workbench.ui;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.jvnet.lookout.ui.core.preference.Preferences;
import org.jvnet.lookout.ui.core.search.SearchResultsView;
import org.jvnet.lookout.ui.core.util.Utilities;

class GroupingTest {

    @Test
    void byEngineByTypeOrAlphabetical() {
        SearchResultsView view = reset(WEB, DESKTOP);
        search(view, "plug-in");
        assertEquals(Map.of("Google Web", List.of("Eclipse preference pages", "Eclipse 4.35 released",
                "Writing views for the Eclipse workbench"), "Google Desktop", List.of("SearchDemo.java",
                "Eclipse plug-in release meeting", "Eclipse Plug-in Development")), groups(view));

        // No new search is run here: switching to type grouping must regroup the results already
        // shown.
        grouping(Preferences.ResourceTypeMode);
        Map<String, List<String>> types = groups(view);
        // The groups are compared as sets, since only which results fall into which type group is
        // checked here, not their order inside it.
        assertEquals(Map.of("emails", Set.of("Eclipse plug-in release meeting"), "java files", Set.of("SearchDemo.java"),
                "html files", Set.of("Eclipse preference pages", "Eclipse 4.35 released",
                        "Writing views for the Eclipse workbench", "Eclipse Plug-in Development")),
                types.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, group -> Set.copyOf(group.getValue()))));
        // The order of the type groups themselves is fixed, though, and is checked separately.
        assertEquals(List.of("emails", "java files", "html files"),
                topRows(view).stream().filter(row -> !row.startsWith(" ")).collect(Collectors.toList()));

        grouping(Preferences.AlphabeticalMode);
        // In alphabetical mode no group rows are left: every top row is a result, sorted by title.
        assertEquals(List.of("Eclipse 4.35 released", "Eclipse Plug-in Development",
                "Eclipse plug-in release meeting", "Eclipse preference pages", "SearchDemo.java",
                "Writing views for the Eclipse workbench"),
                topRows(view).stream().filter(row -> !row.startsWith(" ")).collect(Collectors.toList()));
    }

    @Test
    void aClosedViewNoLongerRegroups() {
        SearchResultsView view = reset(WEB);
        ui(() -> page().hideView(view));
        // A CopyOnWriteArrayList can take additions from another thread while the test reads it.
        List<IStatus> logged = new CopyOnWriteArrayList<>();
        ILogListener listener = (status, plugin) -> logged.add(status);
        Platform.addLogListener(listener);
        grouping(Preferences.ResourceTypeMode);
        // The listener is removed before the assertion, so a failure does not leave it registered
        // for later tests.
        Platform.removeLogListener(listener);
        assertEquals(List.of(), logged);
    }

    @Test
    void detailsInFixedOrderAndIconsFromTheLabelProviders() {
        SearchResultsView view = reset(WEB);
        search(view, "views");
        // Under the result, the URL detail comes before the snippet detail.
        assertEquals(List.of("Google Web", "  Writing views for the Eclipse workbench",
                "    http://www.example.org/articles/plugin-views.html",
                "    Views A view shows information in the Eclipse workbench. This article shows how a plug-in contributes a view with a tree viewer."),
                rows(view));
        TreeItem engine = call(() -> tree(view).getItem(0));
        // The check uses assertSame, so the tree must show the very Image instance that
        // Utilities.getImage returns for that path and plug-in, not just an equal one.
        assertSame(icon(org.jvnet.lookout.ui.google.web.Plugin.getDefault(), "icons/web-result.png"),
                call(engine::getImage));
        // The first child of the engine row is the result, whose icon shows its html type. Its own
        // first child is the URL detail.
        assertSame(icon(org.jvnet.lookout.ui.core.Plugin.getDefault(), "icons/html-detail.png"),
                call(() -> engine.getItem(0).getImage()));
        assertSame(icon(org.jvnet.lookout.ui.core.Plugin.getDefault(), "icons/url-detail.png"),
                call(() -> engine.getItem(0).getItem(0).getImage()));
    }

    private static Image icon(org.jvnet.lookout.ui.core.ImageDescriptorProvider plugin, String path) {
        return call(() -> Utilities.getImage(path, plugin));
    }
}
