/*
 * Stand-in for the client library of a web search service that was switched off long ago (see
 * GoogleSearch). One result: title and snippet mark the matched words with <b>, as the service did.
 */
package com.google.soap.search;

public class GoogleSearchResultElement {

    private final String title;
    private final String url;
    private final String snippet;

    GoogleSearchResultElement(String title, String url, String snippet) {
        this.title = title;
        this.url = url;
        this.snippet = snippet;
    }

    public String getTitle() {
        return title;
    }

    public String getURL() {
        return url;
    }

    public String getSnippet() {
        return snippet;
    }
}
