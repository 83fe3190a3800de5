package org.jvnet.lookout.core.model;

import java.io.Serializable;

/**
 * Represents a propety of the search result.
 * <p>
 * {@link SearchAdapter}s are responsible for converting the source data.
 * @see SearchResult
 */
public class SearchResultProperty extends Identifiable implements Serializable {

  /**
   * Creates a new instance
   */
  public SearchResultProperty(String name) {
    // Keys match by id, not name. A value set under URL is not found with new
    // SearchResultProperty("URL"). Lookups must use these constants.
    super(name);
  }
  
  /**
   * name property
   */
  public static final SearchResultProperty NAME = new SearchResultProperty("NAME");
  /**
   * snippet property
   */
  public static final SearchResultProperty SNIPPET = new SearchResultProperty("SNIPPET");
  /**
   * url of the search result
   */
  public static final SearchResultProperty URL = new SearchResultProperty("URL");
  /**
   * source of the result
   */
  public static final SearchResultProperty SOURCE = new SearchResultProperty("SOURCE");
  /**
   * type of result
   */
  public static final SearchResultProperty TYPE = new SearchResultProperty("TYPE");
  /**
   * location of restult
   */
  public static final SearchResultProperty LOCATION = new SearchResultProperty("LOCATION");
  
}
