/*
 * A search result node that stores each of its properties as a SearchResultDetail child and finds
 * a property by scanning those children. setPropertyValue updates the matching detail, or appends
 * a new one when createIfNeeded is true. toString shows the NAME value when one is set.
 */
package org.jvnet.lookout.ui.core.tree;

import java.io.Serializable;

import org.jvnet.lookout.core.model.SearchResultProperty;

public class SearchResultItem extends TreeParent implements Serializable
{

  public SearchResultItem()
  {
	super();
  }

  public SearchResultItem(String name)
  {
	super(name);
  }

  /**
   * Linear scan over the children; only SearchResultDetail children are compared, and the first
   * one whose property equals the argument wins. A null property returns null without scanning.
   */
  public SearchResultDetail getDetail(SearchResultProperty property)
  {
    if(property==null)
      return null;
    
    for(int i=0;i<getChildren().length;i++) {
      TreeObject treeObject = getChildren()[i];
      if(treeObject instanceof SearchResultDetail) {
        SearchResultDetail detail = (SearchResultDetail) treeObject;
        if(property.equals(detail.getProperty())) {
          return detail;
        }
      }
    }
    
    //No result found for the given property
    return null;
    
  }

  public boolean hasPropertyValue(SearchResultProperty property)
  {
    if(getDetail(property)!=null)
      return true;
    return false;
  }
  
  public Object getPropertyValue(SearchResultProperty property)
  {
    SearchResultDetail detail = getDetail(property);
    return detail!=null ? detail.getValue() : null;
  }

  /**
   * With no matching detail and createIfNeeded false, the call does nothing, so the value is
   * silently dropped.
   */
  public void setPropertyValue(SearchResultProperty property, Object value, boolean createIfNeeded)
  {
    SearchResultDetail detail = getDetail(property);
    if(detail==null && createIfNeeded) {
      detail = new SearchResultDetail();
      detail.setProperty(property);
      detail.setValue(value);
      addChild(detail);
    } else if(detail!=null) {
      detail.setValue(value);
    }
    
  }

  @Override
  public String toString()
  {
    Object value = getPropertyValue(SearchResultProperty.NAME);
    if(value==null)
      return super.toString();
    return value.toString();
  }
  
}
