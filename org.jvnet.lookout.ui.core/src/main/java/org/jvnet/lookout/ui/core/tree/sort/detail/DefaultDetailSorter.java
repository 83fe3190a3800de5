package org.jvnet.lookout.ui.core.tree.sort.detail;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.Viewer;
import org.jvnet.lookout.core.model.SearchResultProperty;
import org.jvnet.lookout.ui.core.tree.SearchResultDetail;
import org.jvnet.lookout.ui.core.tree.sort.SearchResultDetailSorter;

/**
 * Class to provide sorting to child nodes that represent
 * search properties supplied by the search engine.
 */
public class DefaultDetailSorter implements SearchResultDetailSorter {
	/**
	 * Maps each property to its rank, and lower ranks are listed first.
	 */
	private Map<SearchResultProperty, Integer> propertyToIndex = new HashMap<SearchResultProperty, Integer>(15);


	public DefaultDetailSorter() {
		updateIndex();
	}

	/**
	 * Return a value to indicated where to sort the input arguments in relation to
	 * each other.
	 */
	public int compare(Viewer viewer, SearchResultDetail item1, SearchResultDetail item2) {
		SearchResultProperty property1 = item1.getProperty();
		SearchResultProperty property2 = item2.getProperty();
		
		int index1 = getSearchResultPropertySortIndex(property1);
		int index2 = getSearchResultPropertySortIndex(property2);

		// Example: URL ranks 0 and SNIPPET ranks 1, so URL before SNIPPET gives 0 - 1 = -1. A
		// property with no rank gets -1 and is listed before URL. Ranks near the int limits would
		// overflow this subtraction and reverse the order.
		return index1 - index2;
	}

	public int category(SearchResultDetail item) {
		// All details share one bin, so their order comes entirely from compare.
		return 0;
	}
	
	public void setSearchResultPropertySortIndex(SearchResultProperty property, int rank) {
		propertyToIndex.put(property, rank);
	}

	public int getSearchResultPropertySortIndex(SearchResultProperty property) {
		Integer index = propertyToIndex.get(property);
		return index == null ? -1 : index.intValue();
	}
	
	/**
	 * Calling this again resets URL and SNIPPET to ranks 0 and 1, replacing any custom rank set
	 * for them. Ranks for other properties are kept.
	 */
	public void updateIndex() {
		int i = 0;
		setSearchResultPropertySortIndex(SearchResultProperty.URL, i++);
		setSearchResultPropertySortIndex(SearchResultProperty.SNIPPET, i++);
	}
	
}
