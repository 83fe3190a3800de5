/*
 * Stand-in for the client library of a web search service that was switched off long ago (see
 * GoogleSearch). The error the service answered with.
 */
package com.google.soap.search;

public class GoogleSearchFault extends Exception {

    public GoogleSearchFault(String message) {
        super(message);
    }
}
