/*
 * Builds a standalone SearchResultsTreeViewer in a throwaway shell and wires in the sorter, label
 * provider, content provider and source filter by hand. It feeds the viewer results taken straight
 * from each registered engine's adapter and adapted to tree objects, and compares the top-level
 * labels after sorting and again after filtering. The view from reset only supplies the content
 * provider's view and the viewer's input.
 */
package org.jvnet.lookout.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.jvnet.lookout.tests.Workbench.DESKTOP;
import static org.jvnet.lookout.tests.Workbench.WEB;
import static org.jvnet.lookout.tests.Workbench.call;
import static org.jvnet.lookout.tests.Workbench.grouping;
import static org.jvnet.lookout.tests.Workbench.query;
import static org.jvnet.lookout.tests.Workbench.reset;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.jvnet.lookout.core.Plugin;
import org.jvnet.lookout.core.adapter.SearchAdapter;
import org.jvnet.lookout.ui.core.preference.Preferences;
import org.jvnet.lookout.ui.core.search.SearchResultsView;
import org.jvnet.lookout.ui.core.tree.SearchResultsContentProvider;
import org.jvnet.lookout.ui.core.tree.SearchResultsTreeViewer;
import org.jvnet.lookout.ui.core.tree.TreeObject;
import org.jvnet.lookout.ui.core.tree.filter.item.SourceFilter;
import org.jvnet.lookout.ui.core.tree.label.DefaultLabelProvider;
import org.jvnet.lookout.ui.core.tree.sort.SearchResultsSorter;
import org.jvnet.lookout.ui.core.tree.sort.detail.DefaultDetailSorter;
import org.jvnet.lookout.ui.core.tree.sort.item.SourceSorter;
import org.jvnet.lookout.ui.google.desktop.tree.adapter.DesktopModelUIAdapter;
import org.jvnet.lookout.ui.google.web.tree.adapter.WebModelUIAdapter;

/** The viewer, filter and sorter that other plug-ins can show search results with. */
class ViewerHelpersTest {

    @Test
    void sourceSorterOrdersByEngineAndSourceFilterHidesAnEngine() throws Exception {
        // With no engine named, reset leaves none active, so the results reach the viewer only
        // through setContent below.
        SearchResultsView view = reset();
        grouping(Preferences.AlphabeticalMode); // the content provider leaves the results ungrouped
        List<TreeObject> results = new ArrayList<>();
        List<String> byEngine = new ArrayList<>();
        List<String> web = new ArrayList<>();
        for (SearchAdapter engine : Plugin.getDefault().getSearchAdapters()) { // the order SourceSorter keeps
            boolean isWeb = Plugin.getDefault().getSearchAdapterId(engine).equals(WEB);
            // Each engine's first batch is turned into tree objects by its own model-UI adapter.
            // The web adapter is chosen by id; any other engine gets the desktop adapter.
            List<TreeObject> found = (isWeb ? new WebModelUIAdapter() : new DesktopModelUIAdapter())
                    .adapt(engine.handleSearchRequest(query("workbench")));
            // For example, engines A then B with results [a1, a2] and [b1] give results b1, a1, a2
            // and expected byEngine a1, a2, b1. The sorter must therefore restore the engine order
            // while keeping each engine's own order.
            results.addAll(0, found); // given in the reverse order
            for (TreeObject result : found) {
                // The expected labels are the objects' toString values, so the test relies on
                // DefaultLabelProvider showing that same text.
                byEngine.add(result.toString());
                if (isWeb) {
                    web.add(result.toString());
                }
            }
        }
        SourceFilter filter = new SourceFilter();
        // Hiding the desktop engine's source should leave only the web rows, still in their sorted
        // order.
        filter.setSourceVisible(Plugin.getDefault().getSearchAdapter(DESKTOP).getSearchResultSource(), false);

        // All the viewer work happens in one UI-thread call, because SWT widgets must be created
        // and read on that thread.
        assertEquals(List.of(byEngine, web), call(() -> {
            Shell shell = new Shell();
            SearchResultsTreeViewer viewer = new SearchResultsTreeViewer(shell);
            SearchResultsSorter sorter = new SearchResultsSorter();
            sorter.setSearchResultItemSorter(new SourceSorter());
            sorter.setSearchResultDetailSorter(new DefaultDetailSorter());
            // The sorter is set before any content arrives, so the first labels read are already
            // sorted.
            viewer.setSorter(sorter);
            viewer.setLabelProvider(new DefaultLabelProvider());
            SearchResultsContentProvider content = new SearchResultsContentProvider(view, viewer);
            viewer.setContentProvider(content);
            // The view site is the input, and setContent then supplies the results list the viewer
            // shows.
            viewer.setInput(view.getViewSite());
            content.setContent(results);
            List<String> sorted = labels(viewer);
            // Adding a filter refreshes the viewer, so labels read straight afterwards reflect the
            // filter.
            viewer.addFilter(filter);
            List<String> filtered = labels(viewer);
            // The shell is disposed in the same UI call, which frees the viewer's widgets before
            // the labels are returned.
            shell.dispose();
            return List.of(sorted, filtered);
        }));
    }

    /**
     * Only the top-level items are read; child rows such as URLs and snippets are left out.
     */
    private static List<String> labels(SearchResultsTreeViewer viewer) {
        List<String> labels = new ArrayList<>();
        for (TreeItem item : viewer.getTree().getItems()) {
            labels.add(item.getText());
        }
        return labels;
    }
}
