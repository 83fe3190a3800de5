package org.jvnet.lookout.core.adapter;

import java.util.List;

import org.jvnet.lookout.core.model.SearchQuery;
import org.jvnet.lookout.core.model.SearchResult;
import org.jvnet.lookout.core.model.SearchResultSource;

/**
 * handles fulfilling search requests
 */
public interface SearchAdapter {

  /**
   * Attempts to execute a search on a given {@link SearchResultSource} using
   * the provided {@link SearchQuery} object. Returns a {@link List} of
   * {@link SearchResult} objects.
   * 
   * @param searchQuery
   *            {@link SearchQuery}
   * @return {@link List} of {@link SearchResult} objects
   */
  List<SearchResult> handleSearchRequest(SearchQuery searchQuery) throws CannotSearchException;

  /**
   * Plugin finds adapters by comparing this value with equals. A value that changes between calls
   * changes which lookups find this adapter.
   */
  SearchResultSource getSearchResultSource();
}
