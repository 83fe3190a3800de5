package org.jvnet.lookout.google.web.adapter;

import com.google.soap.search.GoogleSearchResultElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jvnet.lookout.core.adapter.AbstractSearchAdapter;
import org.jvnet.lookout.core.adapter.SearchExecutor;
import org.jvnet.lookout.core.adapter.SearchQueryConverter;
import org.jvnet.lookout.core.model.SearchResult;
import org.jvnet.lookout.core.model.SearchResultLocation;
import org.jvnet.lookout.core.model.SearchResultProperty;
import org.jvnet.lookout.core.model.SearchResultSource;
import org.jvnet.lookout.core.model.SearchResultType;
import org.jvnet.lookout.core.util.Utilities;

/**
 * Adapts a query and it's results from the search engine format into their 
 * Java model format.
 */
public class WebSearchAdapter extends AbstractSearchAdapter
{
    /**
     * One shared instance marks every result, so results can be matched against
     * getSearchResultSource().
     */
    private static final SearchResultSource GOOGLE_WEB_SEARCH_SOURCE = new SearchResultSource("GOOGLE WEB SEARCH SOURCE");

    /**
     * Map raw search results into SearchResult
     *
     * @param rawResults an array of search results in the engine specific format
     * @return an array of search results in the Java model format
     */
    protected List<SearchResult> adaptSearchResults(List rawResults)
    {
        List<SearchResult> adaptedResults = new ArrayList<SearchResult>(rawResults.size());
        for (Iterator iter = rawResults.iterator(); iter.hasNext();)
        {
            // Every raw element must be a GoogleSearchResultElement, or this cast throws
            // ClassCastException.
            GoogleSearchResultElement resultElement = (GoogleSearchResultElement)iter.next();
            //Make sure the we have at least a title and a URL fo this
            //object to be valid
            String titleValue = resultElement.getTitle();
            String urlValue = resultElement.getURL();
            // Elements without a usable title or URL are dropped, so the returned list can be
            // shorter than the raw list.
            if (Utilities.isValidValue(titleValue) && Utilities.isValidValue(urlValue))
            {
                SearchResult searchResult = new SearchResult();
                searchResult.setSource(getSearchResultSource());
                searchResult.setProperty(SearchResultProperty.NAME, Utilities.stripHTML(titleValue));
                // The type comes from the unstripped URL, and HTML is passed as the default type.
                searchResult.setType(Utilities.getTypeForURL(resultElement.getURL(), SearchResultType.HTML));
                searchResult.setProperty(SearchResultProperty.URL, Utilities.stripHTML(urlValue));
                String snippetValue = resultElement.getSnippet();
                // The snippet is optional. Results without one have no SNIPPET property.
                if (Utilities.isValidValue(snippetValue))
                {
                    searchResult.setProperty(SearchResultProperty.SNIPPET, Utilities.stripHTML(snippetValue));
                }
                // Every result from this adapter is marked as remote.
                searchResult.setProperty(SearchResultProperty.LOCATION, SearchResultLocation.REMOTE);
                adaptedResults.add(searchResult);
            }
        }
        return adaptedResults;
    }

    /**
     * Creates an executor that executes searches against the Web site.
     *
     * @return the Web search executor
     */
    protected SearchExecutor createSearchExecutor()
    {
        return new WebSearchExecutor();
    }

    /**
     * Creates a converter that converts a query to the Web query
     *
     * @return the Web search query converter
     */
    public SearchQueryConverter createSearchQueryConverter()
    {
        return new WebQueryConverter();
    }

    /**
     * Get the source the SearchResults objects will be marked with
     */
    public SearchResultSource getSearchResultSource()
    {
        return GOOGLE_WEB_SEARCH_SOURCE;
    }
}
