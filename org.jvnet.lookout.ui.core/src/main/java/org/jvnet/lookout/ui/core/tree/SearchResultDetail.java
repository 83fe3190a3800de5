package org.jvnet.lookout.ui.core.tree;

import org.jvnet.lookout.core.model.SearchResultProperty;

/**
 * A property of a search result and its value, shown under the result and labelled by the value.
 */
public class SearchResultDetail extends TreeObject
{

  private SearchResultProperty property;
  private Object value;

  public SearchResultProperty getProperty()
  {
    return property;
  }

  public void setProperty(SearchResultProperty property)
  {
    this.property = property;
  }

  public Object getValue()
  {
    return value;
  }

  public void setValue(Object value)
  {
    this.value = value;
  }

  @Override
  public String toString()
  {
    return String.valueOf(value);
  }

}
