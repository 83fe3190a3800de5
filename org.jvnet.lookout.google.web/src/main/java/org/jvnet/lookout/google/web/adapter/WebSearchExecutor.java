package org.jvnet.lookout.google.web.adapter;

import com.google.soap.search.GoogleSearch;
import com.google.soap.search.GoogleSearchFault;
import com.google.soap.search.GoogleSearchResult;
import com.google.soap.search.GoogleSearchResultElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Preferences;
import org.jvnet.lookout.core.Plugin;
import org.jvnet.lookout.core.adapter.CannotSearchException;
import org.jvnet.lookout.core.adapter.SearchExecutor;
import org.jvnet.lookout.core.model.SearchQuery;
import org.jvnet.lookout.core.util.Utilities;

/**
 * Executes a query against the Web.
 */
public class WebSearchExecutor implements SearchExecutor
{
    /**
     * The user key used for this search session
     */
    private String userKey = null;

    private static Preferences searchCorePreferences;
    /**
     * Both stores are shared by all executors and reassigned by each constructor.
     */
    private static Preferences searchWebPreferences;

    /**
     * Default constructor
     */
    public WebSearchExecutor()
    {
        searchCorePreferences = org.jvnet.lookout.core.Plugin.getDefault().getPluginPreferences();
        searchWebPreferences = org.jvnet.lookout.google.web.Plugin.getDefault().getPluginPreferences();
    }

    /**
     * Executes a search against the Web.
     *
     * @param queryString string holding the query the search is to be performed against
     * @param parameters list of name to value pairs that add additional information to the query.
     * This includes the batch number to be used, the number of results per batch ... etc.
     * @return the list of raw Google search result elements
     * @throws CannotSearchException if no search key is set or the search fails
     */
    public List executeSearch(String queryString, Map<SearchQuery.Parameter, String> parameters) throws CannotSearchException
    {
        GoogleSearch googleSearch = new GoogleSearch();

        // The key is read only when the user has stored a non-default value. Once set, userKey
        // keeps that value for later calls on this executor.
        if (!org.jvnet.lookout.google.web.Plugin.getDefault().getPluginPreferences().isDefault(org.jvnet.lookout.google.web.preference.Preferences.Key))
        {
            this.userKey = searchWebPreferences.getString(org.jvnet.lookout.google.web.preference.Preferences.Key);
        }

        // Null here means no key was ever stored, so no request is sent.
        if (userKey == null)
        {
            throw new CannotSearchException("Could not perform Google Web search. Make sure that you have specified the Google Web Search key in the preferences section.",
                    Utilities.createPluginStatus(org.jvnet.lookout.google.web.Plugin.getDefault(), "",
                            IStatus.ERROR, new IllegalStateException("Google Web Search key has not been specified")));
        }
        googleSearch.setKey(userKey);
        googleSearch.setQueryString(queryString);
        //Cap the number of results per request at 10
        int maxNumberOfResults = searchCorePreferences.getInt(org.jvnet.lookout.core.preference.Preferences.NumberOfResults);
        // At most 10 results are requested per call. Smaller values pass through unchanged.
        if (maxNumberOfResults > 10)
        {
            maxNumberOfResults = 10;
        }
        googleSearch.setMaxResults(maxNumberOfResults);
        // BATCH must be present and parse as a 1-based integer, otherwise NumberFormatException is
        // thrown. For example, 10 results and batch 3 give a start result of 20.
        int batchNumber = Integer.parseInt(parameters.get(SearchQuery.Parameter.BATCH));
        googleSearch.setStartResult(maxNumberOfResults * (batchNumber - 1));
        GoogleSearchResult searchResult = null;
        try
        {
            searchResult = googleSearch.doSearch();
        }
        catch (GoogleSearchFault e)
        {
            // The fault is logged to the plugin log before being wrapped, so the user message can
            // point to the error log.
            MultiStatus status = Utilities.createPluginStatus(org.jvnet.lookout.google.web.Plugin.getDefault(), "Could not perform Google Web search", IStatus.ERROR, e);
            org.jvnet.lookout.google.web.Plugin.getDefault().getLog().log(status);
            throw new CannotSearchException("Could not perform Google Web search.\nMake sure that you have access to the internet.\nSee error log for more details", status);
        }
        // The array is copied into a list because the adapter consumes a List of raw elements.
        GoogleSearchResultElement[] results = searchResult.getResultElements();
        List<GoogleSearchResultElement> resultsList = new ArrayList<GoogleSearchResultElement>(results.length);
        for (int i = 0; i < results.length; i++)
        {
            resultsList.add(results[i]);
        }
        return resultsList;
    }

}
