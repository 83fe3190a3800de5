package org.jvnet.lookout.ui.core.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the search results tree that holds other nodes.
 */
public class TreeParent extends TreeObject
{

  private List<TreeObject> children = new ArrayList<TreeObject>();

  public TreeParent()
  {
    super();
  }

  public TreeParent(String name)
  {
    super(name);
  }

  /**
   * Adds the child and makes this node its parent.
   */
  public void addChild(TreeObject child)
  {
    children.add(child);
    child.setParent(this);
  }

  public TreeObject[] getChildren()
  {
    return children.toArray(new TreeObject[children.size()]);
  }

  public boolean hasChildren()
  {
    return !children.isEmpty();
  }

  public void clear()
  {
    children.clear();
  }

}
