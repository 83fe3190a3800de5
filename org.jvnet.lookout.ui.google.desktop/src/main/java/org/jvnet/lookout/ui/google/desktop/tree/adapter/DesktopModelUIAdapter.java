package org.jvnet.lookout.ui.google.desktop.tree.adapter;

import org.jvnet.lookout.core.model.SearchResult;
import org.jvnet.lookout.ui.core.tree.SearchResultItem;
import org.jvnet.lookout.ui.core.tree.adapter.AbstractModelToUIAdapter;

/**
 * This is an implementation of {@link AbstractModelToUIAdapter} for converting a
 * {@link SearchResult} from core plugin to a tree node that could be displayed in
 * the tree viewer.
 */
public class DesktopModelUIAdapter extends AbstractModelToUIAdapter {
	
	/**
	 * Empty method, this is intentionally done as there is no additional data
	 * that needs to be read from the model.
	 */
	protected void readAdditionalDetails(SearchResultItem uiItem, SearchResult item) {}
	
}
