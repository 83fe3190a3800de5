package org.jvnet.lookout.ui.core.tree.label;

import org.eclipse.swt.graphics.Image;
import org.jvnet.lookout.ui.core.tree.SearchResultDetail;
import org.jvnet.lookout.ui.core.tree.SearchResultItem;

/**
 * Provides control over images and text displayed in a <code>SearchResultsTreeViewer</code> or <code>SearchResultsTableViewer</code>.
 */
public interface SearchResultsLabelProvider {
	/**
	 * Get an image to display for a search result detail.
	 *  
	 * @param detail <code>SearchResultDetail</code> A search result detail
	 * @return Image An <code>Image</code> associated to a detail. Can be null to skip image.
	 */
	public Image getImage(SearchResultDetail detail);
	/**
	 * Get an image to display for a search result item.
	 *  
	 * @param item <code>SearchResultItem</code> A search result item
	 * @return Image An <code>Image</code> associated to a item. Can be null to skip image.
	 */
	public Image getImage(SearchResultItem item);
	
}
