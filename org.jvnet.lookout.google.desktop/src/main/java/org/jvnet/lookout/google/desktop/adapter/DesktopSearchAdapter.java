package org.jvnet.lookout.google.desktop.adapter;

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
import org.jvnet.lookout.google.desktop.model.DesktopSearchResult;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Adapts a query and its results from the desktop search engine's format into their Java model
 * format.
 */
public class DesktopSearchAdapter extends AbstractSearchAdapter {

	/**
	 * One shared instance marks every result, so results can be matched against
	 * getSearchResultSource().
	 */
	private static final SearchResultSource GOOGLE_DESKTOP_SEARCH_SOURCE = new SearchResultSource("GOOGLE DESKTOP SEARCH SOURCE");

	/** the category the engine gives to a mail */
	private static final String emailCategory = "email";

	/**
	 * Maps the raw results, the engine's XML result elements, into desktop search results. Results
	 * without a title or a URL are dropped.
	 */
	protected List<SearchResult> adaptSearchResults(List rawResults) {
		List<SearchResult> adaptedResults = new ArrayList<SearchResult>(rawResults.size());
		for (Iterator iter = rawResults.iterator(); iter.hasNext();) {
			Element resultElement = (Element) iter.next();
			String titleValue = getChildText(resultElement, "title");
			String urlValue = getChildText(resultElement, "url");
			if (Utilities.isValidValue(titleValue) && Utilities.isValidValue(urlValue)) {
				DesktopSearchResult searchResult = new DesktopSearchResult();
				searchResult.setSource(getSearchResultSource());
				searchResult.setProperty(SearchResultProperty.NAME, Utilities.stripHTML(titleValue));
				searchResult.setProperty(SearchResultProperty.URL, urlValue);
				String snippetValue = getChildText(resultElement, "snippet");
				if (Utilities.isValidValue(snippetValue)) {
					searchResult.setProperty(SearchResultProperty.SNIPPET, Utilities.stripHTML(snippetValue));
				}
				if (emailCategory.equals(getChildText(resultElement, "category"))) {
					searchResult.setType(SearchResultType.EMAIL);
				} else {
					searchResult.setType(Utilities.getTypeForURL(urlValue, SearchResultType.OTHER));
				}
				// Every result of the desktop engine is on this machine.
				searchResult.setProperty(SearchResultProperty.LOCATION, SearchResultLocation.LOCAL);
				adaptedResults.add(searchResult);
			}
		}
		return adaptedResults;
	}

	/**
	 * Returns the text of the first child element with the given name, or null when there is none.
	 */
	private static String getChildText(Element element, String name) {
		NodeList children = element.getElementsByTagName(name);
		return children.getLength() > 0 ? children.item(0).getTextContent() : null;
	}

	protected SearchExecutor createSearchExecutor() {
		return new DesktopSearchExecutor();
	}

	public SearchQueryConverter createSearchQueryConverter() {
		return new DesktopQueryConverter();
	}

	public SearchResultSource getSearchResultSource() {
		return GOOGLE_DESKTOP_SEARCH_SOURCE;
	}
}
