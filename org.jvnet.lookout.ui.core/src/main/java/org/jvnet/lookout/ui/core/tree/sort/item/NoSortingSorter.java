/*
 * Imposes no order on search result items: every pair compares as equal and every item gets
 * category 0, so no item ranks ahead of another.
 */
package org.jvnet.lookout.ui.core.tree.sort.item;

import org.eclipse.jface.viewers.Viewer;
import org.jvnet.lookout.ui.core.tree.SearchResultItem;
import org.jvnet.lookout.ui.core.tree.sort.SearchResultItemSorter;

public class NoSortingSorter implements SearchResultItemSorter {
    public int compare(Viewer viewer, SearchResultItem item1, SearchResultItem item2) {
        return 0;
    }

    public int category(SearchResultItem item) {
        return 0;
    }
}
