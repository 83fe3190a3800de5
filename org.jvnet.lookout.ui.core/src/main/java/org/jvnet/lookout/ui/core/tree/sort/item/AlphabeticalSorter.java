/*
 * Orders search result items through JFace ViewerSorter, which compares categories first and then
 * the viewer's label text. Every item gets category 0, so only the labels decide the order.
 */
package org.jvnet.lookout.ui.core.tree.sort.item;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.jvnet.lookout.ui.core.tree.SearchResultItem;
import org.jvnet.lookout.ui.core.tree.sort.SearchResultItemSorter;

public class AlphabeticalSorter extends ViewerSorter implements SearchResultItemSorter {
    @Override
    public int compare(Viewer viewer, SearchResultItem item1, SearchResultItem item2) {
        return super.compare(viewer, item1, item2);
    }

    public int category(SearchResultItem item) {
        return 0;
    }
}
