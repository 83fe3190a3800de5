package org.jvnet.lookout.ui.core.tree.sort;

import org.eclipse.jface.viewers.Viewer;
import org.jvnet.lookout.ui.core.tree.SearchResultDetail;

/**
 * Sorts a result's details.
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
public interface SearchResultDetailSorter {

	/**
	 * Returns a negative, zero, or positive number depending on whether
	 * the first element is less than, equal to, or greater than
	 * the second element.
	 *
	 * @param viewer the viewer
	 * @param item1 the first element to be ordered
	 * @param item2 the second element to be ordered
	 * @return a negative number if the first element is less
	 *  than the second element; the value <code>0</code> if the first
	 *  element is equal to the second element; and a positive number
	 *  if the first element is greater than the second element
	 */
	public int compare(Viewer viewer, SearchResultDetail item1, SearchResultDetail item2);

	/**
	 * Returns the category of the given element. The category is
	 * a number used to allocate elements to bins; the bins are arranged
	 * in ascending numeric order. The elements within a bin are arranged
	 * via a second level sort criterion.
	 *
	 * @param item the element
	 * @return the category
	 */
	public int category(SearchResultDetail item);
}
