/*
 * An Eclipse workbench view that lets the user type keywords, run a search and browse the results
 * in a tree. createPartControl builds a search group (text field and button) above a results group
 * holding one tree viewer, then creates the actions and wires the context menu, double-click and
 * toolbar to them. Each action forwards to SearchController with the view itself as argument, and
 * after a search the paging and clear actions are enabled from
 * SearchController.getHasFoundResults. The view also listens to the plug-in preference store and
 * rebuilds the results section whenever the grouping mode changes.
 */
package org.jvnet.lookout.ui.core.search;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;
import org.jvnet.lookout.core.model.SearchResultProperty;
import org.jvnet.lookout.ui.core.Plugin;
import org.jvnet.lookout.ui.core.controller.SearchController;
import org.jvnet.lookout.ui.core.preference.Preferences;
import org.jvnet.lookout.ui.core.tree.SearchResultDetail;
import org.jvnet.lookout.ui.core.tree.SearchResultItem;
import org.jvnet.lookout.ui.core.tree.SearchResultsContentProvider;
import org.jvnet.lookout.ui.core.tree.filter.detail.PropertyFilter;
import org.jvnet.lookout.ui.core.tree.label.DefaultLabelProvider;
import org.jvnet.lookout.ui.core.tree.sort.SearchResultItemSorter;
import org.jvnet.lookout.ui.core.tree.sort.SearchResultsSorter;
import org.jvnet.lookout.ui.core.tree.sort.detail.DefaultDetailSorter;
import org.jvnet.lookout.ui.core.tree.sort.item.AlphabeticalSorter;
import org.jvnet.lookout.ui.core.tree.sort.item.NoSortingSorter;
import org.jvnet.lookout.ui.core.tree.sort.item.TypeSorter;
import org.jvnet.lookout.ui.core.util.Utilities;

/**
 * The view is its own preference listener; it is added to the store in createPartControl and
 * removed in dispose, so those two calls must stay paired.
 */
public class SearchResultsView extends ViewPart implements IPropertyChangeListener {

	/**
	 * Null until updateResultsSection first runs; setFocus, the context menu and the actions all
	 * dereference it. obtainViewer only ever creates a TreeViewer, even though the field type is
	 * wider.
	 */
	private AbstractTreeViewer searchResultsTreeViewer;
	private Text searchField;
	private Button searchButton;

	/**
	 * All seven actions are null until createActions runs; listeners built earlier in
	 * updateControlsSection read them only when an event fires.
	 */
	private Action searchAction;
	private Action openSearchResultAction;
	private Action copySearchResultAction;
	private Action clearSearchResultsAction;
	private Action clearKeywordsAction;
	private Action nextResultsAction;
	private Action previousResultsAction;

	private Group searchResultsGroup;
	private Group searchGroup;

	/**
	 * One sorter for the view's whole life: obtainViewer hands it to the viewer once and
	 * updateSorter changes its item sorter in place.
	 */
	private SearchResultsSorter sorter = new SearchResultsSorter();
	private ILabelProvider labelProvider = new DefaultLabelProvider();
	/**
	 * Added to the page in createPartControl; it removes itself when this view closes.
	 */
	private PartListener partListener = new PartListener();

	@Override
	public void createPartControl( Composite parent ) {

		// Two columns: the search group fills one row and the results group spans both columns
		// below it.
		parent.setLayout( new GridLayout( 2, false ) );

		// The controls section comes first so that the search group sits above the results group
		// in the grid.
		createControlsSectionGroup( parent );
		updateControlsSection();

		createResultsSectionGroup( parent );
		updateResultsSection();

		// Registered only after the results group and viewer exist, because a grouping-mode change
		// rebuilds the results section inside that group.
		Plugin.getDefault().getPreferenceStore().addPropertyChangeListener( this );

		// The actions must be created after the viewer exists, since the context menu and
		// double-click hooks attach to its control. The key listener added earlier only reads
		// clearKeywordsAction when a key is released, by which time the action exists.
		createActions();
		hookContextMenu();
		hookDoubleClickAction();
		fillActionBars();

		getViewSite().getPage().addPartListener( this.partListener );
	}

	/**
	 * Only activation and close are acted on; the other three callbacks do nothing.
	 */
	private class PartListener implements IPartListener {

		@Override
		public void partActivated( IWorkbenchPart part ) {
			if (part instanceof SearchResultsView) {
				// setFocus below targets the tree, so this is what puts the keyboard focus in the
				// keyword field when the view becomes active.
				SearchResultsView.this.searchField.forceFocus();
			}
		}

		@Override
		public void partBroughtToTop( IWorkbenchPart part ) {
			// Nothing
		}

		@Override
		public void partClosed( IWorkbenchPart part ) {

			// Detaches this listener from the page it was added to in createPartControl, once this
			// view closes.
			if (part == SearchResultsView.this) {
				getViewSite().getPage().removePartListener( this );
			}
		}

		@Override
		public void partDeactivated( IWorkbenchPart part ) {
			// Nothing

		}

		@Override
		public void partOpened( IWorkbenchPart part ) {
			// Nothing

		}
	}

	private void createControlsSectionGroup( Composite parent ) {

		// Sits in one cell of the parent's two-column grid; FILL_HORIZONTAL stretches it across
		// but keeps its natural height.
		this.searchGroup = new Group( parent, SWT.NONE );
		this.searchGroup.setText( Plugin.getResourceString( "search-title" ) );
		// Two inner columns: the keyword field and the search button side by side.
		this.searchGroup.setLayout( new GridLayout( 2, false ) );

		GridData searchGridData = new GridData( GridData.FILL_HORIZONTAL );
		this.searchGroup.setLayoutData( searchGridData );
	}

	/**
	 * Requires createControlsSectionGroup to have run, since both widgets are created inside
	 * searchGroup.
	 */
	private void updateControlsSection() {

		this.searchField = new Text( searchGroup, SWT.BORDER | SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL );
		this.searchField.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
		this.searchField.addKeyListener( new KeyAdapter() {

			@Override
			public void keyReleased( KeyEvent e ) {

				// The text is trimmed, so whitespace-only input such as "   " counts as empty: the
				// clear-keywords action is disabled and Enter does not search.
				boolean isNotEmpty = (SearchResultsView.this.searchField.getText().trim().length() != 0);
				SearchResultsView.this.clearKeywordsAction.setEnabled( isNotEmpty );

				// Enter runs the search through run(), which repeats its own untrimmed length
				// check.
				if (isNotEmpty && (e.keyCode == SWT.CR)) {
					searchAction.run();
				}
			}
		} );

		this.searchButton = new Button( this.searchGroup, SWT.PUSH );
		this.searchButton.setImage( Utilities.getImage( Plugin.getResourceString( "search-button-icon" ),
				Plugin.getDefault() ) );
		this.searchButton.addSelectionListener( new SelectionAdapter() {

			@Override
			public void widgetSelected( SelectionEvent e ) {

				// Runs the search without the trimmed check the Enter path applies, so a field
				// holding only spaces still reaches the controller from the button.
				SearchResultsView.this.searchAction.run();
				// Returns focus to the field after the click so the user can keep typing.
				SearchResultsView.this.searchField.setFocus();
			}
		} );
	}

	private void createResultsSectionGroup( Composite parent ) {

		// FILL_BOTH with a span of two gives this group the whole width below the search group and
		// all remaining height.
		this.searchResultsGroup = new Group( parent, SWT.NONE );
		this.searchResultsGroup.setText( Plugin.getResourceString( "search-results-title" ) );
		this.searchResultsGroup.setLayout( new GridLayout() );

		GridData groupGridData = new GridData( GridData.FILL_BOTH );
		groupGridData.horizontalSpan = 2;
		this.searchResultsGroup.setLayoutData( groupGridData );
	}

	/**
	 * Called once at creation and again on every grouping-mode change. It reuses the same viewer,
	 * then sets the input again so the viewer rebuilds its content with the updated sorter.
	 */
	private void updateResultsSection() {

		// On later calls obtainViewer returns the existing viewer, so the tree widget is not
		// recreated.
		this.searchResultsTreeViewer = obtainViewer( this.searchResultsGroup );
		updateViewerConfiguration();

		// The view site is the input object handed to the content provider; setting it again makes
		// the viewer rebuild all of its items.
		this.searchResultsTreeViewer.setInput( getViewSite() );
	}

	/**
	 * The content provider is handled last, after the sorter and filter are in place, and setInput
	 * follows in updateResultsSection.
	 */
	private void updateViewerConfiguration() {

		updateLabelProvider();
		updateSorter();
		updateFilters();
		updateContentProvider();
	}

	/**
	 * The label provider is set once in obtainViewer and left unchanged here.
	 */
	private void updateLabelProvider() {

	}

	private void updateSorter() {

		// Any value other than the three known modes, including an unset preference, falls through
		// to the unsorted branch.
		String groupingMode = getGroupingMode();
		SearchResultItemSorter itemSorter = null;

		if (Preferences.AlphabeticalMode.equals( groupingMode )) {
			itemSorter = new AlphabeticalSorter();
		} else if (Preferences.ResourceTypeMode.equals( groupingMode )) {
			itemSorter = new TypeSorter();
		} else if (Preferences.SearchEngineMode.equals( groupingMode )) {
			itemSorter = new NoSortingSorter();
		} else {
			itemSorter = new NoSortingSorter();
		}

		// This.sorter is the same instance given to the viewer in obtainViewer, so swapping its
		// item sorter changes the viewer's ordering without calling setSorter again.
		this.sorter.setSearchResultItemSorter( itemSorter );

		// The detail sorter is created on the first call only and kept across later grouping-mode
		// changes.
		if (this.sorter.getSearchResultDetailSorter() == null) {
			this.sorter.setSearchResultDetailSorter( new DefaultDetailSorter() );
		}
	}

	private void updateFilters() {

		// The test counts any filter at all, so repeated calls add a PropertyFilter only on the
		// first pass.
		if (this.searchResultsTreeViewer.getFilters().length == 0) {
			this.searchResultsTreeViewer.addFilter( new PropertyFilter() );
		}
	}

	private void updateContentProvider() {

		// The first call binds a new provider to this view and viewer; later calls reuse it and
		// ask it to reload. The cast below relies on this method being the only place here that
		// installs a provider.
		if (this.searchResultsTreeViewer.getContentProvider() == null) {
			this.searchResultsTreeViewer.setContentProvider( new SearchResultsContentProvider(
					this,
					this.searchResultsTreeViewer ) );
		} else {

			((SearchResultsContentProvider) this.searchResultsTreeViewer.getContentProvider()).reload();
		}
	}

	/**
	 * The parent is used only when no viewer exists yet; afterwards it is ignored.
	 */
	private AbstractTreeViewer obtainViewer( Composite parent ) {

		if (this.searchResultsTreeViewer == null) {

			this.searchResultsTreeViewer = new TreeViewer( parent );
			// The sorter and label provider are installed only here, once; later grouping changes
			// modify these same objects.
			this.searchResultsTreeViewer.setSorter( this.sorter );
			this.searchResultsTreeViewer.setLabelProvider( this.labelProvider );

			GridData treeGridData = new GridData( GridData.FILL_BOTH );
			treeGridData.horizontalSpan = 2;

			setLayoutData( treeGridData );
		}

		return this.searchResultsTreeViewer;
	}

	private void setLayoutData( GridData gridData ) {

		// Layout data is applied only to a TreeViewer's tree; any other viewer type is left
		// without it.
		if (this.searchResultsTreeViewer instanceof TreeViewer) {
			((TreeViewer) this.searchResultsTreeViewer).getTree().setLayoutData( gridData );
		}
	}

	private String getGroupingMode() {

		return Plugin.getDefault().getPreferenceStore().getString( Preferences.GroupingMode );
	}

	@Override
	public void propertyChange( PropertyChangeEvent event ) {

		String property = event.getProperty();

		// Every other preference change is ignored.
		if (Preferences.GroupingMode.equals( property )) {
			updateResultsSection();
		}
	}

	/**
	 * Returns the Text widget itself, not its string.
	 */
	public Text getKeywords() {

		return this.searchField;
	}

	/**
	 * Replaces the widget that the search action and later code read; the key listener already
	 * attached stays on the old widget.
	 */
	public void setKeywords( Text searchField ) {

		this.searchField = searchField;
	}

	private void hookContextMenu() {

		// The manager is emptied each time it is shown, so fillContextMenu rebuilds the entries
		// from the current selection.
		MenuManager menuMgr = new MenuManager( "PopupMenu" );
		menuMgr.setRemoveAllWhenShown( true );
		menuMgr.addMenuListener( new IMenuListener() {

			@Override
			public void menuAboutToShow( IMenuManager manager ) {

				SearchResultsView.this.fillContextMenu( manager );
			}
		} );

		// The menu is attached to the tree control, so it opens only on right-click inside the
		// results tree.
		Menu menu = menuMgr.createContextMenu( this.searchResultsTreeViewer.getControl() );
		this.searchResultsTreeViewer.getControl().setMenu( menu );
		// Registering with the site lets workbench contributions fill the MB_ADDITIONS group,
		// using the viewer as selection provider.
		getSite().registerContextMenu( menuMgr, this.searchResultsTreeViewer );
	}

	private void fillContextMenu( IMenuManager manager ) {

		ISelection selection = this.searchResultsTreeViewer.getSelection();
		// With an empty selection the first element is null, the instanceof test fails and the
		// menu holds only the additions separator.
		Object obj = ((IStructuredSelection) selection).getFirstElement();

		if (obj instanceof SearchResultItem) {
			// Open and copy appear only when the first selected node is an item, so detail nodes
			// get no entries of their own.
			manager.add( this.openSearchResultAction );
			manager.add( this.copySearchResultAction );
		}

		manager.add( new Separator( IWorkbenchActionConstants.MB_ADDITIONS ) );
	}

	private void fillActionBars() {

		IActionBars bars = getViewSite().getActionBars();
		// The pull-down menu is left empty; only the toolbar gets the four actions.
		fillLocalPullDown( bars.getMenuManager() );
		fillLocalToolBar( bars.getToolBarManager() );
	}

	private void fillLocalPullDown( IMenuManager manager ) {

	}

	/**
	 * Toolbar order: clear keywords, clear results, previous, next.
	 */
	private void fillLocalToolBar( IToolBarManager manager ) {

		manager.add( this.clearKeywordsAction );
		manager.add( this.clearSearchResultsAction );
		manager.add( this.previousResultsAction );
		manager.add( this.nextResultsAction );
	}

	private void hookDoubleClickAction() {

		this.searchResultsTreeViewer.addDoubleClickListener( new IDoubleClickListener() {

			@Override
			public void doubleClick( DoubleClickEvent event ) {

				// Runs on any node; the open action maps a detail node to its parent item before
				// calling the controller.
				SearchResultsView.this.openSearchResultAction.run();
			}
		} );
	}

	@Override
	public void dispose() {

		// Without this removal the store would keep calling propertyChange on a disposed view.
		Plugin.getDefault().getPreferenceStore().removePropertyChangeListener( this );
		super.dispose();
	}

	@Override
	public void setFocus() {

		// Gives focus to the tree; the part listener moves it to the keyword field on activation.
		this.searchResultsTreeViewer.getControl().setFocus();
	}

	public AbstractTreeViewer getSearchResultsTreeViewer() {

		return this.searchResultsTreeViewer;
	}

	/**
	 * obtainViewer reuses whatever viewer is set here instead of creating one, but hooks added
	 * during createPartControl stay on the earlier viewer.
	 */
	public void setSearchResultsTree( TreeViewer searchResultsTree ) {

		this.searchResultsTreeViewer = searchResultsTree;
	}

	/**
	 * Depending on the existence of results the different controls should be according set up.
	 */
	public void updateSearchResultsControls() {

		// Uses the same three toggles as the search action's run(); the two places must stay in
		// step.
		boolean hasFoundResults = SearchController.getHasFoundResults();
		this.nextResultsAction.setEnabled( hasFoundResults );
		this.previousResultsAction.setEnabled( hasFoundResults );
		this.clearSearchResultsAction.setEnabled( hasFoundResults );
	}

	private void createActions() {

		// Search Action
		this.searchAction = new Action() {

			@Override
			public void run() {

				// Only the raw length is checked here, not the trimmed one.
				if (SearchResultsView.this.searchField.getText().length() > 0) {

					// The results flag is read after triggerAction returns, so the enabled states
					// reflect the controller's state at that point.
					SearchController.triggerAction( SearchController.Action.SEARCH_EXECUTION, SearchResultsView.this );

					boolean hasFoundResults = SearchController.getHasFoundResults();
					SearchResultsView.this.nextResultsAction.setEnabled( hasFoundResults );
					SearchResultsView.this.previousResultsAction.setEnabled( hasFoundResults );
					SearchResultsView.this.clearSearchResultsAction.setEnabled( hasFoundResults );
				}
			}
		};
		Plugin plugin = Plugin.getDefault();
		this.searchAction.setText( Plugin.getResourceString( "search-action-text" ) );
		this.searchAction.setToolTipText( Plugin.getResourceString( "search-action-tooltip" ) );
		this.searchAction.setImageDescriptor( Utilities.getImageDescriptor(
				Plugin.getResourceString( "search-action-icon" ),
				plugin ) );
		// The key and button listeners call run() directly, which does not check this enabled
		// flag.
		this.searchAction.setEnabled( false );

		// Open Search Result Action
		this.openSearchResultAction = new Action() {

			@Override
			public void run() {

				ISelection selection = SearchResultsView.this.searchResultsTreeViewer.getSelection();
				Object obj = ((IStructuredSelection) selection).getFirstElement();

				// A detail node is replaced by its parent item; any other object, or null on an
				// empty selection, goes to the controller unchanged.
				if (!(obj instanceof SearchResultItem)) {
					if (obj instanceof SearchResultDetail) {
						obj = ((SearchResultDetail) obj).getParent();
					}
				}

				SearchController.triggerAction(
						SearchController.Action.OPEN_SEARCH_RESULT,
						SearchResultsView.this,
						obj );
			}
		};
		this.openSearchResultAction.setText( Plugin.getResourceString( "open-action-text" ) );
		this.openSearchResultAction.setToolTipText( Plugin.getResourceString( "open-action-tooltip" ) );
		this.openSearchResultAction.setImageDescriptor( Utilities.getImageDescriptor(
				Plugin.getResourceString( "open-action-icon" ),
				plugin ) );

		// Clear Search Results Action
		this.clearSearchResultsAction = new Action() {

			@Override
			public void run() {

				SearchController.triggerAction( SearchController.Action.CLEAR_SEARCH_RESULTS, SearchResultsView.this );
				SearchResultsView.this.nextResultsAction.setEnabled( false );
				SearchResultsView.this.previousResultsAction.setEnabled( false );
				// Unqualified, this targets the anonymous action itself, that is
				// clearSearchResultsAction.
				setEnabled( false );
			}
		};
		this.clearSearchResultsAction.setText( Plugin.getResourceString( "clear-results-action-text" ) );
		this.clearSearchResultsAction.setToolTipText( Plugin.getResourceString( "clear-results-action-tooltip" ) );
		this.clearSearchResultsAction.setImageDescriptor( Utilities.getImageDescriptor(
				Plugin.getResourceString( "clear-results-action-icon" ),
				plugin ) );
		this.clearSearchResultsAction.setEnabled( false );

		// Clear Keywords Action
		this.clearKeywordsAction = new Action() {

			@Override
			public void run() {

				SearchController.triggerAction( SearchController.Action.CLEAR_KEYWORDS, SearchResultsView.this );
				// The key listener enables this action again once the field holds non-blank text.
				SearchResultsView.this.clearKeywordsAction.setEnabled( false );
			}
		};
		this.clearKeywordsAction.setText( Plugin.getResourceString( "clear-keywords-action-text" ) );
		this.clearKeywordsAction.setToolTipText( Plugin.getResourceString( "clear-keywords-action-tooltip" ) );
		this.clearKeywordsAction.setImageDescriptor( Utilities.getImageDescriptor(
				Plugin.getResourceString( "clear-keywords-action-icon" ),
				plugin ) );
		this.clearKeywordsAction.setEnabled( false );

		this.previousResultsAction = new Action() {

			@Override
			public void run() {

				// Enabled only while the last search or updateSearchResultsControls reported
				// results.
				SearchController.triggerAction( SearchController.Action.PREVIOUS_RESULTS, SearchResultsView.this );
			}
		};
		this.previousResultsAction.setText( Plugin.getResourceString( "previous-results-action-text" ) );
		this.previousResultsAction.setToolTipText( Plugin.getResourceString( "previous-results-action-tooltip" ) );
		this.previousResultsAction.setImageDescriptor( Utilities.getImageDescriptor(
				Plugin.getResourceString( "previous-results-action-icon" ),
				plugin ) );

		this.nextResultsAction = new Action() {

			@Override
			public void run() {

				SearchController.triggerAction( SearchController.Action.NEXT_RESULTS, SearchResultsView.this );
			}
		};
		this.nextResultsAction.setText( Plugin.getResourceString( "next-results-action-text" ) );
		this.nextResultsAction.setToolTipText( Plugin.getResourceString( "next-results-action-tooltip" ) );
		this.nextResultsAction.setImageDescriptor( Utilities.getImageDescriptor(
				Plugin.getResourceString( "next-results-action-icon" ),
				plugin ) );
		// Paging stays off until a search reports results.
		this.nextResultsAction.setEnabled( false );
		this.previousResultsAction.setEnabled( false );

		// Offered in the context menu only when the first selected node is an item.
		this.copySearchResultAction = new Action() {

			@Override
			public void run() {

				ISelection selection = SearchResultsView.this.searchResultsTreeViewer.getSelection();
				Object obj = ((IStructuredSelection) selection).getFirstElement();

				if (!(obj instanceof SearchResultItem)) {

					if (obj instanceof SearchResultDetail) {
						obj = ((SearchResultDetail) obj).getParent();
					}
				}

				// The cast holds when the selection is an item or a detail node, since a detail
				// node has just been replaced by its parent.
				SearchResultItem item = (SearchResultItem) obj;
				// The URL property value is cast to String and placed on the clipboard as plain
				// text.
				String url = (String) item.getPropertyValue( SearchResultProperty.URL );
				Utilities.copyTextToClipboard( url );
			}
		};
		this.copySearchResultAction.setText( Plugin.getResourceString( "copy-action-text" ) );
		this.copySearchResultAction.setToolTipText( Plugin.getResourceString( "copy-action-tooltip" ) );
		this.copySearchResultAction.setImageDescriptor( Utilities.getImageDescriptor(
				Plugin.getResourceString( "copy-action-icon" ),
				plugin ) );
	}
}
