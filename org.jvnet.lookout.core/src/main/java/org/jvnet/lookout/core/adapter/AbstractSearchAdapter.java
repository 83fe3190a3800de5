package org.jvnet.lookout.core.adapter;

import java.util.List;

import org.jvnet.lookout.core.model.SearchQuery;
import org.jvnet.lookout.core.model.SearchResult;

/**
 * Abstract implementation of SearchAdapter
 */
public abstract class AbstractSearchAdapter implements SearchAdapter {

  /**
   * Each request gets a fresh converter and executor. Steps run convert, execute, adapt. A
   * CannotSearchException from the executor propagates, and nothing is adapted.
   */
  public List<SearchResult> handleSearchRequest(SearchQuery query) throws CannotSearchException {
    SearchExecutor searchExecutor = createSearchExecutor();
    String queryString = getSearcQueryString(query);
    // The query's own parameter map is passed, not a copy.
    List results = searchExecutor.executeSearch(queryString, query
        .getParameters());
    return adaptSearchResults(results);
  }

  /**
   * converts the search query to a query string that can be understood by a
   * {@link SearchExecutor}
   * 
   * @param query
   *            query to convert
   * @return String representation of the search query
   */
  protected String getSearcQueryString(SearchQuery query) {
    SearchQueryConverter queryConverter = createSearchQueryConverter();
    return queryConverter.convert(query);
  }

  /**
   * Creates a {@link SearchQueryConverter} instance
   * 
   * @return SearchQueryConvertor
   */
  public abstract SearchQueryConverter createSearchQueryConverter();

  /**
   * Creates a {@link SearchExecutor} instance
   * 
   * @return {@link SearchExecutor}
   */
  protected abstract SearchExecutor createSearchExecutor();

  /** makes the raw results understandable by the workbench */
  protected abstract List<SearchResult> adaptSearchResults(List rawResults);

}
