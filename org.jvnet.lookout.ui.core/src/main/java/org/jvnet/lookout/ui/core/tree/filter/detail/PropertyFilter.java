package org.jvnet.lookout.ui.core.tree.filter.detail;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.jvnet.lookout.core.model.SearchResultProperty;
import org.jvnet.lookout.ui.core.tree.SearchResultDetail;

/**
 * A viewer filter that hides each detail node whose property is not in its visible list, while
 * letting every other element through. The list starts with SNIPPET and URL, and
 * setPropertyVisible adds or removes properties without creating duplicates.
 */
public class PropertyFilter extends ViewerFilter
{

  private List<SearchResultProperty> visibleProperties; 
  
  public PropertyFilter()
  {
    super();
    visibleProperties = new ArrayList<SearchResultProperty>(2);
    synchWithUserPreferences();
  }

  @Override
  public boolean select(Viewer viewer, Object parentElement, Object element)
  {
    if(element instanceof SearchResultDetail) {
      return checkIfDetailIsVisible((SearchResultDetail)element);
    }
    return true;
  }

  public void setPropertyVisible(SearchResultProperty property, boolean visible)
  {
    if(visible && !visibleProperties.contains(property)) {
      visibleProperties.add(property);
    } else if(!visible && visibleProperties.contains(property)) {
      visibleProperties.remove(property);
    }
  }
  
  private boolean checkIfDetailIsVisible(SearchResultDetail detail)
  {
    return visibleProperties.contains(detail.getProperty());
  }
    
  /**
   * Only adds properties, so calling it again never hides one that was made visible before.
   */
  public void synchWithUserPreferences()
  {
    //TODO: take values from UserPreferences
    setPropertyVisible(SearchResultProperty.SNIPPET, true);
    setPropertyVisible(SearchResultProperty.URL, true);
  }
  
}
