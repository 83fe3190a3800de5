/*
 * Converts model search results into SearchResultItem nodes, copying name, type, source, URL,
 * location and snippet into detail children. Subclasses then add further details through
 * readAdditionalDetails.
 */
package org.jvnet.lookout.ui.core.tree.adapter;

import java.util.ArrayList;
import java.util.List;

import org.jvnet.lookout.core.model.SearchResult;
import org.jvnet.lookout.core.model.SearchResultProperty;
import org.jvnet.lookout.ui.core.tree.SearchResultItem;
import org.jvnet.lookout.ui.core.tree.TreeObject;

public abstract class AbstractModelToUIAdapter implements ModelToUIAdapter
{

  protected static final String NO_SNIPPET_MESSAGE = "< no snippet available >";

  /**
   * An empty list gives an empty list, and a null list throws. Because createIfNeeded is true,
   * each standard detail is created even when its value is null.
   */
  public List<TreeObject> adapt(List<SearchResult> modelList)
  {
	List<TreeObject> uiList = new ArrayList<TreeObject>(modelList.size());
	 
	for(SearchResult searchResult : modelList) {
	  SearchResultItem item = new SearchResultItem();
      item.setPropertyValue(SearchResultProperty.NAME, searchResult.getProperty(SearchResultProperty.NAME), true);
      item.setPropertyValue(SearchResultProperty.TYPE, searchResult.getType(), true);
      item.setPropertyValue(SearchResultProperty.SOURCE, searchResult.getSource(), true);
      item.setPropertyValue(SearchResultProperty.URL, searchResult.getProperty(SearchResultProperty.URL), true);
      item.setPropertyValue(SearchResultProperty.LOCATION, searchResult.getProperty(SearchResultProperty.LOCATION), true);
      
      // A placeholder replaces a missing snippet, so the snippet detail always has text to show.
      Object snippet = searchResult.getProperty(SearchResultProperty.SNIPPET);
      if(snippet==null)
        snippet = NO_SNIPPET_MESSAGE;
      
      item.setPropertyValue(SearchResultProperty.SNIPPET, snippet, true);
      
      readAdditionalDetails(item, searchResult);
      
      uiList.add(item);
	}
	return uiList;
  }

  /**
   * Called once per result, after the standard details are set and before the item is added to the
   * output list.
   */
  protected abstract void readAdditionalDetails(SearchResultItem item, SearchResult searchResult);
  
}
