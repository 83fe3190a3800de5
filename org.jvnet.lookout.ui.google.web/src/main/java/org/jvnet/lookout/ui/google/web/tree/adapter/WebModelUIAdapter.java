/*
 * Maps web SearchResult models onto SearchResultItem tree nodes without adding any web-specific
 * details.
 */
package org.jvnet.lookout.ui.google.web.tree.adapter;

import org.jvnet.lookout.core.model.SearchResult;
import org.jvnet.lookout.ui.core.tree.SearchResultItem;
import org.jvnet.lookout.ui.core.tree.adapter.AbstractModelToUIAdapter;

public class WebModelUIAdapter extends AbstractModelToUIAdapter {

    @Override
    protected void readAdditionalDetails(SearchResultItem uiResultItem, SearchResult modelResult) {
    }

}
