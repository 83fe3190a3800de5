package org.jvnet.lookout.ui.core.tree.sort;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.jvnet.lookout.ui.core.tree.SearchResultDetail;
import org.jvnet.lookout.ui.core.tree.SearchResultItem;

/**
 * Sorts the search results. The sorter is able to differentiate
 * between <code>SearchResultItem</code>s and <code>SearchResultDetail</code>s.
 * Different sorters can be specified for them:
 * <ul>
 * <li><code>SearchResultItemSorter</code></li>
 * <li><code>SearchResultDetailSorter</code></li>
 * </ul>
 * <p>
 * A sorter can be used to provide a custom order
 * of the items which are shown in the <code>SearchResultsTreeViewer</code>
 * and <code>SearchResultsTableViewer</code>. A sorter consists of two parts:
 * <ol>
 * <li>Define different categories (e.g. two categories - <code>SearchResultDetail</code> or <code>SearchResultItem</code> instances)</li>
 * <li>Define the order with the categories</li>
 * </ol>
 * </p>
 * <p>
 * The category of a <code>SearchResultDetail</code> defines in which order a <code>SearchResultDetail</code>
 * is shown in the viewer, the lower the category of a <code>SearchResultDetail</code> the higher
 * it is shown in the viewer.
 * </p>
 * <p>
 * The same applies for the category of a <code>SearchResultItem</code>.
 * </p>
 * <p>
 * The order within a category is defined in the <code>compare</code> method. The same rules apply as for compare methods
 * by <code>java.util.Comparator</code>:
 * </p>
 * <p>
 * int compare(x,y)
 * </p>
 * <p>
 * <table border=0>
 * <tr><td valign=top>Returns:</td>
 * <td>the value <code>0</code> if <code>x</code> is
 *         equal to <code>y</code>; a value less than <code>0</code>
 *         if <code>x</code> is less than <code>y</code>; and a
 *         value greater than <code>0</code> if <code>x</code> is
 *         greater than <code>y</code></td></table>
 * </p>
 * @see ViewerSorter
 */
public class SearchResultsSorter extends ViewerSorter {
	/**
	 * Both delegates must be set before the viewer sorts, because category and compare call them
	 * without a null check whenever an element of their kind is seen.
	 */
	private SearchResultItemSorter searchResultItemSorter;
	private SearchResultDetailSorter searchResultDetailSorter;

	/**
	 * Returns the category of the given element. The category is
	 * a number used to allocate elements to bins; the bins are arranged
	 * in ascending numeric order. The elements within a bin are arranged
	 * via a second level sort criterion.
	 * <p>
	 * The category of a <code>SearchResultItem</code> defines in which order a <code>SearchResultItem</code>
	 * is shown in the viewer, the lower the category of a <code>SearchResultItem</code> the higher
	 * it is shown in the viewer.
	 * </p>
	 * 
	 * <p>
	 * The same applies for the category of a <code>SearchResultDetail</code>.
	 * </p>
	 *
	 * @param element the element
	 * @return the category
	 */
	public int category(Object element) {
		// A lower category is shown higher in the viewer. The delegate's value is passed through
		// unchanged.
		if (element instanceof SearchResultItem) {
			return searchResultItemSorter.category((SearchResultItem) element);
		} else if (element instanceof SearchResultDetail) {
			return searchResultDetailSorter.category((SearchResultDetail) element);
		} else {
			// Elements that are neither items nor details share category 0 with any item or detail
			// whose delegate also returns 0.
			return 0;
		}
	}

	/**
	 * Returns a negative, zero, or positive number depending on whether
	 * the first element is less than, equal to, or greater than
	 * the second element.
	 *
	 * @param viewer the viewer
	 * @param object1 the first element to be ordered
	 * @param object2 the second element to be ordered
	 * @return a negative number if the first element is less
	 *  than the second element; the value <code>0</code> if the first
	 *  element is equal to the second element; and a positive number
	 *  if the first element is greater than the second element
	 */
	@Override
	public int compare(Viewer viewer, Object object1, Object object2) {
		// Elements in different categories are ordered by category, the lower one first.
		int categoryOrder = Integer.compare(category(object1), category(object2));
		if (categoryOrder != 0) {
			return categoryOrder;
		}
		// Both elements must be of the same kind for a delegate to be used. A mixed pair, or a
		// pair of other objects, in one category compares as equal, which leaves their relative
		// order to the sort itself.
		if (object1 instanceof SearchResultItem && object2 instanceof SearchResultItem) {
			return searchResultItemSorter.compare(viewer, (SearchResultItem) object1, (SearchResultItem) object2);
		} else if (object1 instanceof SearchResultDetail && object2 instanceof SearchResultDetail) {
			return searchResultDetailSorter.compare(viewer, (SearchResultDetail) object1, (SearchResultDetail) object2);
		} else {
			return 0;
		}
	}

	/**
	 * Returns the detail sorter.
	 *
	 * @return SearchResultDetailSorter
	 */
	public SearchResultDetailSorter getSearchResultDetailSorter() {
		return searchResultDetailSorter;
	}

	/**
	 * Sets the detail sorter.
	 *
	 * @param searchResultDetailSorter the detail sorter to use
	 */
	public void setSearchResultDetailSorter(SearchResultDetailSorter searchResultDetailSorter) {
		this.searchResultDetailSorter = searchResultDetailSorter;
	}

	/**
	 * Returns the item sorter.
	 *
	 * @return SearchResultItemSorter
	 */
	public SearchResultItemSorter getSearchResultItemSorter() {
		return searchResultItemSorter;
	}

	/**
	 * Sets the item sorter.
	 * 
	 * @param searchResultItemSorter the item sorter to use
	 */
	public void setSearchResultItemSorter(SearchResultItemSorter searchResultItemSorter) {
		this.searchResultItemSorter = searchResultItemSorter;
	}
}
