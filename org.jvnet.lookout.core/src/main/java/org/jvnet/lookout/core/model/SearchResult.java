package org.jvnet.lookout.core.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents a search result.
 * <p>
 * {@link SearchAdapter}s are responsible for converting the raw search data
 * into {@link SearchResult} objects.
 */
public class SearchResult {

  /**
   * Creates a new instance
   */
  public SearchResult() {
    // Type and source live in this same map under the TYPE and SOURCE keys, so setProperty(TYPE,
    // x) and setType(x) overwrite each other.
    properties = new HashMap<SearchResultProperty, Object>(5);
  }
  
  
  public Object getProperty(SearchResultProperty searchResultProperty) {
    return properties.get(searchResultProperty);
  }
  
  public void setProperty(SearchResultProperty searchResultProperty, Object value) {
    properties.put(searchResultProperty, value);
  }
  
  public SearchResultType getType() {
    // Returns null when unset. Throws ClassCastException if setProperty stored another kind of
    // object under TYPE.
    return (SearchResultType)properties.get(SearchResultProperty.TYPE);
  }
  
  public void setType(SearchResultType resultType) {
    properties.put(SearchResultProperty.TYPE, resultType);
  }
  
  public SearchResultSource getSource() {
    return (SearchResultSource)properties.get(SearchResultProperty.SOURCE);
  }
  
  public void setSource(SearchResultSource source) {
    properties.put(SearchResultProperty.SOURCE, source);
  }

  private Map<SearchResultProperty, Object> properties = null;
}
