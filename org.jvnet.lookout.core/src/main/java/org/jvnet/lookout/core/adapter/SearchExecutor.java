package org.jvnet.lookout.core.adapter;

import java.util.List;
import java.util.Map;

import org.jvnet.lookout.core.model.SearchQuery;

/**
 * Perfoms the actual execution of search on a remote or local search index.
 * Instances are created by {@link SearchAdapter}s
 */
public interface SearchExecutor {

  /**
   * Executes the actual search on the target search index. All of the query
   * parameters are passed from {@link SearchAdapter}
   * 
   * @param queryString
   *            String representation of the query
   * @param queryParameters
   *            the query's Parameters
   * @return List of results
   */
  List executeSearch(String queryString, Map<SearchQuery.Parameter, String> queryParameters) throws CannotSearchException;

}
