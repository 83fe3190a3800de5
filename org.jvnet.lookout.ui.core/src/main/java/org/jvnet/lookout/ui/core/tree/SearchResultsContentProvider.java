/*
 * Supplies the tree viewer's nodes from a hidden root and can regroup a flat result list under one
 * parent per source or per type, chosen by the grouping preference. setContent keeps a copy of
 * each incoming list, optionally buckets it, refills the root and refreshes the viewer. reload
 * replays that copy so a changed grouping mode can take effect. The remaining methods answer the
 * viewer's structure queries by delegating to TreeParent and TreeObject.
 */
package org.jvnet.lookout.ui.core.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.part.ViewPart;
import org.jvnet.lookout.core.Plugin;
import org.jvnet.lookout.core.adapter.SearchAdapter;
import org.jvnet.lookout.core.model.SearchResultProperty;
import org.jvnet.lookout.core.model.SearchResultSource;
import org.jvnet.lookout.core.model.SearchResultType;
import org.jvnet.lookout.ui.core.preference.Preferences;
import org.jvnet.lookout.ui.core.util.Utilities;

public class SearchResultsContentProvider implements ITreeContentProvider
{
  
  private TreeParent invisibleRoot;
  private ViewPart viewPart;
  private AbstractTreeViewer treeViewer;
  private Plugin searchCorePlugin;
  private List<TreeObject> backup;
    
  public SearchResultsContentProvider(ViewPart viewPart, AbstractTreeViewer treeViewer)
  {
    super();
    this.viewPart = viewPart;
    this.treeViewer = treeViewer;
    invisibleRoot = new TreeParent("");
    searchCorePlugin = Plugin.getDefault();
  }

  /**
   * A null list leaves the current tree and backup untouched. Bucketing attaches the given items
   * to new parent nodes, so the copy is taken before that step.
   */
  public void setContent(List<TreeObject> searchItemsList)
  {
    if(searchItemsList==null)
      return;
    //Keep an unarranged copy so reload() can regroup it
    backupNewList(searchItemsList);
    if(needsReArranging()) {
      searchItemsList = reArrangeIfNeeded(searchItemsList);
    }
    
    // The root is emptied first so the new results replace the old ones rather than being appended
    // to them.
    invisibleRoot.clear();
    for(TreeObject treeObject : searchItemsList){
      invisibleRoot.addChild(treeObject);
    }
    treeViewer.refresh(true);
  }

  /**
   * Each element goes through Utilities.copy into a fresh list that replaces the previous backup.
   */
  private void backupNewList(List<TreeObject> newList)
  {
    if(newList!=null) {
      backup = new ArrayList<TreeObject>(newList.size());
      for(TreeObject object : newList) {
        backup.add((TreeObject) Utilities.copy(object));
      }
    }
  }
  
  /**
   * Before any setContent call with a list, backup is null and setContent returns at once.
   * Otherwise the backup is copied again on the way through, so it can be replayed repeatedly.
   */
  public void reload()
  {
    setContent(backup);
  }
  
  private boolean needsReArranging()
  {
    //if the new result must be rearranged
    //for SearchEngine or Type-Grouping
    String groupingMode = getGroupingMode();
    if(Preferences.SearchEngineMode.equals(groupingMode) ||
       Preferences.ResourceTypeMode.equals(groupingMode)) {
      return true;
    }
    return false;
  }
  
  private List<TreeObject> reArrangeIfNeeded(List<TreeObject> searchItemsList)
  {
    String groupingMode = getGroupingMode();
    List<TreeObject> reArrangedList = null;
    if(Preferences.SearchEngineMode.equals(groupingMode)) {
      //Bucket the objects
      reArrangedList = bucketObjects(searchItemsList, SearchResultProperty.SOURCE);
    } else if(Preferences.ResourceTypeMode.equals(groupingMode)) {
      //Bucket the objects
      reArrangedList = bucketObjects(searchItemsList, SearchResultProperty.TYPE);
    } else {      
      //Just fill in the new result in the treeViewer
      reArrangedList = searchItemsList;
    }
    return reArrangedList;
  }
  
  /**
   * Every element must be a SearchResultItem, or the cast throws. Parents are listed in the order
   * their category first appears: items with sources A, B, A yield parents A and B, with the first
   * and third items under A. A HashMap accepts a null key, so items lacking the property share a
   * single parent whose name is empty.
   */
  private List<TreeObject> bucketObjects(List<TreeObject> searchItemsList, SearchResultProperty property)
  {
    Map<Object, TreeParent> categoryToParentMap = new HashMap<Object, TreeParent>();
    List<TreeObject> reArrangedList = new ArrayList<TreeObject>();

    Iterator iter = searchItemsList.iterator();
    while (iter.hasNext()) {
      SearchResultItem item = (SearchResultItem) iter.next();
      Object categoryValue = item.getPropertyValue(property);
      
      //check if a parent for this category exists
      TreeParent newParent = categoryToParentMap.get(categoryValue);
      if(newParent==null) {
        //we have to create a new parent
        
        //get the name for the parent
        String parentName = getNameForParent(categoryValue);

        // The parent's SOURCE comes from the first item in its bucket. When grouping by SOURCE,
        // the second setPropertyValue overwrites that same detail with the same value.
        newParent = new SearchResultItem(parentName);
        ((SearchResultItem)newParent).setPropertyValue(property, categoryValue, true);
      
        //IMPORTANT: Also set the SearchSource-Property
        //This assures that there is a SearchAdapter-Icon next to each individual "Type"
        ((SearchResultItem)newParent).setPropertyValue(SearchResultProperty.SOURCE, item.getPropertyValue(SearchResultProperty.SOURCE), true);

        
        categoryToParentMap.put(categoryValue, newParent);
        reArrangedList.add(newParent);
      }
      //add the item to the parent
      newParent.addChild(item);
    }
    
    return reArrangedList;
  }

  /**
   * A source is named after its search adapter. EMAIL gets its name plus "s", OTHER gets "Other
   * files", any other type gets its name plus " files". Any other value, null included, yields an
   * empty string.
   */
  private String getNameForParent(Object categoryValue)
  {
    String name = "";
    if(categoryValue instanceof SearchResultSource) {
      SearchAdapter adapter = searchCorePlugin.getSearchAdapter((SearchResultSource) categoryValue);
      name = searchCorePlugin.getSearchAdapterName(adapter);

    } else if(categoryValue instanceof SearchResultType) {
      if(SearchResultType.EMAIL.equals(categoryValue)) {
        name = SearchResultType.EMAIL.getName()+"s";
      } else if(SearchResultType.OTHER.equals(categoryValue)) {
        name = "Other files";
      } else {
        name = ((SearchResultType)categoryValue).getName()+" files";
      }
    }
    return name;
  }

  /**
   * The preference is read on every call, so each content change uses the current mode.
   */
  private String getGroupingMode()
  {
    return org.jvnet.lookout.ui.core.Plugin.getDefault().getPreferenceStore().getString(Preferences.GroupingMode);
  }
  
  /**
   * When the viewer's input is the view site, the hidden root supplies the top-level nodes; any
   * other input is treated as a tree node itself.
   */
  public Object[] getElements(Object parent) {
    if (parent.equals(viewPart.getViewSite())) {
      return getChildren(invisibleRoot);
    }
    return getChildren(parent);
  }
  
  public Object getParent(Object child) {
    if (child instanceof TreeObject) {
      return ((TreeObject)child).getParent();
    }
    return null;
  }
  
  public Object[] getChildren(Object parent) {
    if (parent instanceof TreeParent) {
      return ((TreeParent)parent).getChildren();
    }
    return new Object[0];
  }
  
  public boolean hasChildren(Object parent) {
    if (parent instanceof TreeParent)
    return ((TreeParent)parent).hasChildren();
    return false;
  }
  
  /**
   * Content arrives through setContent rather than through viewer input, so nothing is done here.
   */
  public void inputChanged(Viewer v, Object oldInput, Object newInput)
  {
  }
  
  public void dispose() {
  }
}
