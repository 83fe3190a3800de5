package org.jvnet.lookout.core.model;

import java.io.Serializable;

/**
 * Represents the location of a search result.
 * <p>
 * {@link SearchAdapter}s are responsible for converting the source data.
 * @see SearchResult
 */
public class SearchResultLocation extends Identifiable implements Serializable {

  /** remote location */
  public static final SearchResultLocation REMOTE = new SearchResultLocation("REMOTE");
  /** local location */
  public static final SearchResultLocation LOCAL = new SearchResultLocation("LOCAL");

  
  /**
   * Creates a new instance
   * @param name name of the location
   */
  public SearchResultLocation(String name) {
    // Equality is by id, so a new location named "REMOTE" is not equal to REMOTE.
    super(name);
  }

}
