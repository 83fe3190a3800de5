/*
 * Groups search result items by the source that produced them, ranking each source by the position
 * of its search adapter in the core plugin's adapter list. The constructor fills the
 * source-to-rank map from that list, and category turns an item's SOURCE property into that rank.
 * Within one source, compare treats all items as equal.
 */
package org.jvnet.lookout.ui.core.tree.sort.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.Viewer;
import org.jvnet.lookout.core.Plugin;
import org.jvnet.lookout.core.adapter.SearchAdapter;
import org.jvnet.lookout.core.model.SearchResultProperty;
import org.jvnet.lookout.core.model.SearchResultSource;
import org.jvnet.lookout.ui.core.tree.SearchResultItem;
import org.jvnet.lookout.ui.core.tree.sort.SearchResultItemSorter;

public class SourceSorter implements SearchResultItemSorter {
    /**
     * Rank of each known source, taken from adapter positions or set through the public setter.
     */
    private Map<SearchResultSource, Integer> sourceToIndex;

    public SourceSorter() {
        sourceToIndex = new HashMap<SearchResultSource, Integer>(5);
        updateIndex();
    }

    public int compare(Viewer viewer, SearchResultItem item1, SearchResultItem item2) {
        return 0;
    }

    public int category(SearchResultItem item) {
        SearchResultSource itemSource = (SearchResultSource) item.getPropertyValue(SearchResultProperty.SOURCE);
        int category = getSearchResultSourceSortIndex(itemSource);

        // An unknown source already maps to Integer.MAX_VALUE, so this branch catches only a
        // negative rank stored through the setter, which is also pushed to the end.
        if (category < 0) {
            category = Integer.MAX_VALUE;
        }
        return category;
    }

    public void setSearchResultSourceSortIndex(SearchResultSource source, int index) {
        sourceToIndex.put(source, index);
    }

    public int getSearchResultSourceSortIndex(SearchResultSource source) {
        Integer index = sourceToIndex.get(source);
        return index == null ? Integer.MAX_VALUE : index.intValue();
    }

    /**
     * Adds or overwrites entries but never clears the map, so sources whose adapters are gone keep
     * their old ranks. If two adapters report the same source, the later adapter's position wins.
     */
    public void updateIndex() {
        List<SearchAdapter> searchAdapters = Plugin.getDefault().getSearchAdapters();
        for(SearchAdapter adapter: searchAdapters) {
            sourceToIndex.put(adapter.getSearchResultSource(), searchAdapters.indexOf(adapter));
        }
    }
}
