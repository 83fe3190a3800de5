package org.jvnet.lookout.core.adapter;

import org.jvnet.lookout.core.model.SearchQuery;

/**
 * Query converters take a user-specified query and convert it into a String that can be
 * executed by a search engine.
 * <p>This interface is implemented by classes that wish to provide query conversion to a
 * {@link SearchExecutor}</p>
 */
public interface SearchQueryConverter {
  
  /**
   * Provides conversion from a {@link SearchQuery} into a {@link String} that can be used to query a 
   * target search engine using a {@link SearchExecutor}.
   * @param query the user-specified query.
   * @return a String representation of the user-specified query.
   */
  String convert(SearchQuery query);

}
