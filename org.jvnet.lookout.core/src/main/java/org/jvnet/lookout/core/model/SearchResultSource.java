package org.jvnet.lookout.core.model;

import java.io.Serializable;

/**
 * Represents the source of a search result.
 * <p>
 * This represents the search engine that actually executed the required
 * search.
 * @see SearchResult
 */
public class SearchResultSource extends Identifiable  implements Serializable {

  /**
   * Creates a new instance
   */
  public SearchResultSource(String name) {
    // Equal only to itself, so lookups by source need the instance the adapter returns.
    super(name);
  }

}
