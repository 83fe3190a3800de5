/*
 * Desktop search result type that adds nothing to the core search result.
 */
package org.jvnet.lookout.google.desktop.model;

import org.jvnet.lookout.core.model.SearchResult;

public class DesktopSearchResult extends SearchResult {

}
