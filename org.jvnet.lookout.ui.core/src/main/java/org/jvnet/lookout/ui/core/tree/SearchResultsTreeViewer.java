/*
 * A TreeViewer whose convenience constructors create the Tree itself; given only a parent, the
 * tree scrolls both ways and allows multiple selection.
 */
package org.jvnet.lookout.ui.core.tree;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

public class SearchResultsTreeViewer extends TreeViewer
{

  public SearchResultsTreeViewer(Composite parent)
  {
	this(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
  }

  public SearchResultsTreeViewer(Composite parent, int style)
  {
	this(new Tree(parent, style));
  }

  public SearchResultsTreeViewer(Tree tree)
  {
    super(tree);
  }
  
}
