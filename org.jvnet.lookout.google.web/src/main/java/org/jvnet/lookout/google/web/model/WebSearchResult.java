package org.jvnet.lookout.google.web.model;

import org.jvnet.lookout.core.model.SearchResult;

/**
 * Holds a Google web search result.
 */
public class WebSearchResult extends SearchResult
{
}
