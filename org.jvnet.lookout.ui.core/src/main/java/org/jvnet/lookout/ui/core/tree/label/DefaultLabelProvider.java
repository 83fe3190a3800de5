package org.jvnet.lookout.ui.core.tree.label;

import org.eclipse.swt.graphics.Image;
import org.jvnet.lookout.core.model.SearchResultProperty;
import org.jvnet.lookout.core.model.SearchResultType;
import org.jvnet.lookout.ui.core.tree.SearchResultDetail;
import org.jvnet.lookout.ui.core.tree.SearchResultItem;

/**
 * Provides control over images and text displayed in a <code>SearchResultsTreeViewer</code>
 * using built in logic.
 */
public class DefaultLabelProvider extends AbstractTreeLabelProvider {
	
	/**
	 * Get the image for search result item detail node
	 * 
	 * @param detail The search engine property e.g. URL, FILE PATH etc
	 * @return Image The corresponding image for the detail
	 */
	public Image getImage(SearchResultDetail detail) {
		SearchResultProperty property = detail.getProperty();
		Image image = null;
		// Only SNIPPET and URL have their own icons. Every other property, including null, gets
		// defaultResultImage.
		if (SearchResultProperty.SNIPPET.equals(property)) {
            image = snippetImage;
		} else if (SearchResultProperty.URL.equals(property)) {
            image = urlDetailImage;
		} else {
			// default image if none found
            image = defaultResultImage;
		}

		return image;
	}

	/**
	 * Get the image for a search result item. The image is looked up from the search result 
	 * item type.
	 * 
	 * @param item <code>SearchResultItem</code> A search result item
	 * @return Image The corresponding image for the item
	 */
	public Image getImage(SearchResultItem item) {
		// Get the mime type of the document
		SearchResultType itemType = (SearchResultType) item.getPropertyValue(SearchResultProperty.TYPE);
		// A missing TYPE property arrives as null and gets the default icon. A TYPE value of any
		// other class makes the cast throw ClassCastException.
		return getTypeBasedImage(itemType); 
	}	
}
