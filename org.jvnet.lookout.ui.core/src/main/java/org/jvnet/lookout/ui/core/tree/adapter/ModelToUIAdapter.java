/*
 * Contract for turning a list of model search results into tree nodes.
 */
package org.jvnet.lookout.ui.core.tree.adapter;

import java.util.List;

import org.jvnet.lookout.core.model.SearchResult;
import org.jvnet.lookout.ui.core.tree.TreeObject;

public interface ModelToUIAdapter
{

  List<TreeObject> adapt(List<SearchResult> modelList);

}
