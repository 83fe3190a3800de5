/*
 * A named tree node that knows its parent; the no-argument constructor gives an empty name, and
 * toString shows the name.
 */
package org.jvnet.lookout.ui.core.tree;

import java.io.Serializable;

/**
 * A node of the search results tree.
 */
public class TreeObject implements Serializable
{

  private String name;
  /**
   * Null until setParent runs, which TreeParent.addChild does.
   */
  private TreeParent parent;

  public TreeObject()
  {
    this("");
  }

  public TreeObject(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public void setParent(TreeParent parent)
  {
    this.parent = parent;
  }

  public TreeParent getParent()
  {
    return parent;
  }

  @Override
  public String toString()
  {
    return getName();
  }

}
