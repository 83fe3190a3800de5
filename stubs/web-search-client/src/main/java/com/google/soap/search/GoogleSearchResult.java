/*
 * Stand-in for the client library of a web search service that was switched off long ago (see
 * GoogleSearch). One batch of results.
 */
package com.google.soap.search;

public class GoogleSearchResult {

    private final GoogleSearchResultElement[] resultElements;

    GoogleSearchResult(GoogleSearchResultElement[] resultElements) {
        this.resultElements = resultElements;
    }

    public GoogleSearchResultElement[] getResultElements() {
        return resultElements;
    }
}
