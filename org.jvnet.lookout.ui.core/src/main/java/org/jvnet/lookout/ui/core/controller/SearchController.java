package org.jvnet.lookout.ui.core.controller;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Preferences.IPropertyChangeListener;
import org.eclipse.core.runtime.Preferences.PropertyChangeEvent;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.eclipse.ui.ide.IDE;
import org.jvnet.lookout.core.Plugin;
import org.jvnet.lookout.core.adapter.SearchAdapter;
import org.jvnet.lookout.core.model.SearchQuery;
import org.jvnet.lookout.core.model.SearchQuery.Parameter;
import org.jvnet.lookout.core.model.SearchResultLocation;
import org.jvnet.lookout.core.model.SearchResultProperty;
import org.jvnet.lookout.core.model.SearchResultType;
import org.jvnet.lookout.core.preference.Preferences;
import org.jvnet.lookout.ui.core.controller.job.SearchJob;
import org.jvnet.lookout.ui.core.controller.job.SearchJobListener;
import org.jvnet.lookout.ui.core.search.SearchResultsView;
import org.jvnet.lookout.ui.core.tree.SearchResultItem;
import org.jvnet.lookout.ui.core.tree.SearchResultsContentProvider;
import org.jvnet.lookout.ui.core.tree.adapter.ModelToUIAdapter;
import org.jvnet.lookout.ui.core.util.Utilities;

/**
 * Provides the main functionality of the plugin. All of its members are
 * static.
 */

public class SearchController {

	private static List<SearchAdapter> searchAdapters = null;

	private static final String BROWSER_ID_SUFFIX = "_BROWSER_ID";

	private static int CURRENT_BROWSER_ID = 1;

	private static final String SEPARATOR = ",";

	private static Map<SearchAdapter, ModelToUIAdapter> searchToUIAdapters = null;

	private static List<SearchAdapter> activeSearchAdapters = null;

	/**
	 * The current result batch which is requested (it is passed as the batch
	 * parameter of the search query), so is directly related to the paging.
	 */
	private static int currentResultBatch = 1;

	/**
	 * Found results from a previous search execution. If a search has not be
	 * executed, then it will be false.
	 */
	private static boolean hasFoundResults = false;

	/**
	 * Mapping between the supported file types and editors. (See the enum
	 * FileType for the supported file types.)
	 */
	private static Map<FileType, String> fileTypeToEditorIds;

	private static PropertyChangeListener propertyChangeListener = null;

	private static Plugin searchCorePlugin = null;
	
	static {
		// findEditors runs before the preference listener is registered. It only fills
		// fileTypeToEditorIds when the workbench is running, and otherwise leaves the field null.
		int defaultSize = 2;
		searchAdapters = new ArrayList<SearchAdapter>(defaultSize);
		searchToUIAdapters = new HashMap<SearchAdapter, ModelToUIAdapter>(
				defaultSize);
		activeSearchAdapters = new ArrayList<SearchAdapter>(defaultSize);
		findEditors();
		propertyChangeListener = new PropertyChangeListener();
		
		// activeSearchAdapters starts empty. It is filled only by activeSearchAdapter or by a
		// later change of the SearchableSearchAdapters preference, which this listener picks up.
		searchCorePlugin = Plugin.getDefault();
		searchCorePlugin.getPluginPreferences().addPropertyChangeListener(propertyChangeListener);
	}

	private static void updateActiveSearchAdapterList(List<String> adapterIds) { 
		// The list is cleared and refilled in place rather than replaced, so the reference
		// returned by getActiveSearchAdapters stays current.
		activeSearchAdapters.clear();
		Iterator iter = adapterIds.iterator();
		while(iter.hasNext()) {
			String adapterId = (String) iter.next();
			activeSearchAdapters.add(searchCorePlugin.getSearchAdapter(adapterId));
		}
	}
	/**
	 * Maps each supported file type to the id of its default editor, falling
	 * back to the system external or in-place editor.
	 */
	private static void findEditors() {
		if (PlatformUI.isWorkbenchRunning()) {
			IWorkbench bench = PlatformUI.getWorkbench();
			IEditorRegistry workbenchRegistry = bench.getEditorRegistry();
			fileTypeToEditorIds = new HashMap<FileType, String>(FileType
					.values().length);
			IEditorDescriptor editorDescriptor;
			for (FileType fileType : FileType.values()) {
				// The enum constant name serves as the extension, so FileType.PDF is looked up as
				// "dummy.PDF". Renaming a FileType constant changes which editor is found.
				String dummyFile = new StringBuilder("dummy").append(".")
						.append(fileType).toString();
				// The lookup tries the registry default for the extension first, then the system
				// external editor, then the system in-place editor.
				editorDescriptor = workbenchRegistry
						.getDefaultEditor(dummyFile);
				if (editorDescriptor == null) {
					editorDescriptor = workbenchRegistry
							.findEditor("org.eclipse.ui.systemExternalEditor");
				}
				if (editorDescriptor == null) {
					editorDescriptor = workbenchRegistry
							.findEditor("org.eclipse.ui.systemInPlaceEditor");
				}
				// A type with no editor is left out of the map, so opening such a result later
				// reports "no-editor-found" instead of opening anything.
				if (editorDescriptor == null) {
					StringBuilder errorMessage = new StringBuilder();
					errorMessage.append(org.jvnet.lookout.ui.core.Plugin.getResourceString("no-editor-found"));
					errorMessage.append(fileType);
					Utilities.showWarningMessage(errorMessage.toString());
				} else {
					fileTypeToEditorIds.put(fileType, editorDescriptor.getId());
				}
			}
		}
	}

	/**
	 * The main entry point to the controller of the plugin.
	 * 
	 * @param action
	 *            the action which needs to be executed
	 * @param searchResultsView
	 *            the caller view
	 */
	public static void triggerAction(Action action,
			SearchResultsView searchResultsView) {
		triggerAction(action, searchResultsView, null);
	}

	
	/**
	 * The main entry point to the controller of the plugin.
	 * 
	 * @param action
	 *            the action which needs to be executed
	 * @param searchResultsView
	 *            the caller view
	 * @param arguments
	 *            the arguments for the current action
	 */

	public static void triggerAction(Action action,
			SearchResultsView searchResultsView, Object arguments) {
		switch (action) {
		case NEXT_RESULTS:
			// There is no upper bound here. A batch past the last page is simply requested from
			// the engines.
			currentResultBatch++;
			triggerSearchExecution(searchResultsView);
			break;
		case PREVIOUS_RESULTS:
			// The batch never drops below 1, but the search is still re-run when already on the
			// first batch.
			if (currentResultBatch > 1) {
				currentResultBatch--;
			}
			triggerSearchExecution(searchResultsView);
			break;
		case SEARCH_EXECUTION:
			currentResultBatch = 1;
			triggerSearchExecution(searchResultsView);
			break;
		case OPEN_SEARCH_RESULT:
			// Arguments that are not a SearchResultItem are ignored without any message.
			if (arguments instanceof SearchResultItem) {
				triggerOpenSearchResult((SearchResultItem) arguments);
			}
			break;
		case OPEN_PREFERENCES_PAGE:
			triggerOpenPreferencesPage(searchResultsView);
			break;
		case OPEN_DOCUMENTATION_PAGE:
			triggerOpenDocumentationPage(searchResultsView);
			break;
		case CLEAR_SEARCH_RESULTS:
			triggerClearSearchResults(searchResultsView);
			break;
		case CLEAR_KEYWORDS:
			triggerClearKeywords(searchResultsView);
			break;
		default:
			Utilities.showWarningMessage(org.jvnet.lookout.ui.core.Plugin.getResourceString(new StringBuilder(
					"unknown-controller-action").append(action).toString()));
		}
	}

	/**
	 * Executes a search operation. It spans a job for each search engine. A
	 * listener is registered so that it can update the UI when the search
	 * results of each search engine arrives.
	 * 
	 * @param searchResultsView
	 *            the UI view that is associated with the job; aka the search
	 *            results view
	 */
	private static void triggerSearchExecution(
			SearchResultsView searchResultsView) {
		// On this early return the caller has already changed currentResultBatch, and
		// hasFoundResults keeps its previous value.
		if (activeSearchAdapters.isEmpty()) {
			Utilities.showInformationMessage("There are no Search Engines " +
					"activated. See the preferences section to activate the " +
					"available Search Engines.");
			return;
		}
		// Reset before any job is scheduled so that a value from an earlier search does not carry
		// over. setHasFoundResults is the only other writer.
		hasFoundResults = false;
		SearchQuery query = createSearchQuery(searchResultsView);
		// The batch is sent as text, so batch 3 becomes the parameter "3".
		query.addParameter(Parameter.BATCH, new StringBuilder().append(
				currentResultBatch).toString());
		// One listener is shared by every job and is told how many jobs to expect.
		SearchJobListener searchJobListener = new SearchJobListener(
				searchResultsView, activeSearchAdapters.size());
		// All jobs share the same query object. They run asynchronously, so this method returns
		// before any results arrive.
		for (SearchAdapter searchAdapter : activeSearchAdapters) {
			SearchJob searchJob = new SearchJob(searchCorePlugin
					.getSearchAdapterName(searchAdapter), searchAdapter,
					searchToUIAdapters.get(searchAdapter), query);
			searchJob.addJobChangeListener(searchJobListener);
			searchJob.schedule();
		}
	}

	public static boolean getHasFoundResults() {
		return hasFoundResults;
	}

	public static void setHasFoundResults(boolean foundResults) {
		hasFoundResults = foundResults;
	}

	/**
	 * It removes the search results from the main SearchResultsView.
	 * 
	 * @param searchResultsView
	 *            the search results view
	 */
	@SuppressWarnings("unchecked")
	private static void triggerClearSearchResults(
			SearchResultsView searchResultsView) {
		SearchResultsContentProvider contentProvider = (SearchResultsContentProvider) searchResultsView
				.getSearchResultsTreeViewer().getContentProvider();
		// A raw ArrayList is passed, which is why unchecked warnings are suppressed on this
		// method.
		contentProvider.setContent(new ArrayList());
	}

	private static void triggerClearKeywords(SearchResultsView searchResultsView) {
		searchResultsView.getKeywords().setText("");
	}

	/**
	 * Checks the type of the search result item and then it opens or renders it
	 * according to its type. Remote results, websites and e-mails are opened in
	 * a browser; other results are handled as local files.
	 * 
	 * @param item
	 *            the search result item to open
	 */
	private static void triggerOpenSearchResult(SearchResultItem item) {
		// Catching Exception also covers ClassCastException if a property holds an unexpected
		// type.
		try {
			String urlToBeOpened = (String) item
					.getPropertyValue(SearchResultProperty.URL);
			SearchResultLocation itemLocation = (SearchResultLocation) item
					.getPropertyValue(SearchResultProperty.LOCATION);
			SearchResultType itemType = (SearchResultType) item
					.getPropertyValue(SearchResultProperty.TYPE);
			// The type check comes before the location check, so a REMOTE result of an unlisted
			// type such as RTF is refused as well.
			if (canBeOpened(item)) {
				if (SearchResultLocation.REMOTE.equals(itemLocation)
						|| SearchResultType.HTML.equals(itemType)
						|| SearchResultType.EMAIL.equals(itemType)) {
					String itemName = (String) item
							.getPropertyValue(SearchResultProperty.NAME);
					openSearchResultInBrowser(itemName, urlToBeOpened);
				} else {
					openSearchResultInEditor(urlToBeOpened, item);
				}
			} else { // cannot be opened
				Utilities.showInformationMessage(org.jvnet.lookout.ui.core.Plugin
						.getResourceString("cannot-open-file-type"));
			}
		} catch (Exception e) {
			StringBuilder errorMessage = new StringBuilder();
			errorMessage.append(org.jvnet.lookout.ui.core.Plugin
					.getResourceString("cannot-open-search-result"));
			errorMessage.append(e.getLocalizedMessage());
			Utilities.showErrorMessage(errorMessage.toString());
		}
	}

	/**
	 * Only the listed types can be opened. A null type matches none of them and yields false.
	 */
	private static boolean canBeOpened(SearchResultItem item) {
		boolean canOpen = false;
		SearchResultType itemType = (SearchResultType) item
				.getPropertyValue(SearchResultProperty.TYPE);
		if (SearchResultType.C.equals(itemType)
				|| SearchResultType.CPP.equals(itemType)
				|| SearchResultType.DOC.equals(itemType)
				|| SearchResultType.EMAIL.equals(itemType)
				|| SearchResultType.HTML.equals(itemType)
				|| SearchResultType.INI.equals(itemType)
				|| SearchResultType.JAVA.equals(itemType)
				|| SearchResultType.PDF.equals(itemType)
				|| SearchResultType.PPT.equals(itemType)
				|| SearchResultType.PROPERTIES.equals(itemType)
				|| SearchResultType.TXT.equals(itemType)
				|| SearchResultType.XML.equals(itemType)
				|| SearchResultType.XSD.equals(itemType)) {
			canOpen = true;
		}
		return canOpen;
	}

	/**
	 * Shows a message about opening the documentation.
	 */
	private static void triggerOpenDocumentationPage(
			SearchResultsView searchResultsView) {
		Utilities.showInformationMessage("Opening Search Documentation right now...");
	}

	/**
	 * Shows a message about opening the preferences page.
	 */
	private static void triggerOpenPreferencesPage(
			SearchResultsView searchResultsView) {
		Utilities.showInformationMessage("Opening Search Preferences right now...");
	}

	/**
	 * Opens a search result in a browser.
	 * 
	 * @param name
	 *            the name
	 * @param url
	 *            the url of the search result
	 */
	private static void openSearchResultInBrowser(String name, String url) {
		boolean shouldOpenExternalBrowser = false;
		boolean shouldOpenNewBrowser = false;
		// Both flags are fixed to false, so every result opens in the internal browser under the
		// single id BROWSER_ID_SUFFIX. The browser support reuses the browser already created with
		// that id.
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWebBrowser browser = null;
		try
		{
			if (shouldOpenExternalBrowser) {
				browser = workbench.getBrowserSupport().getExternalBrowser();
			} else {
				// If a new browser were requested, CURRENT_BROWSER_ID 1 would give "1_BROWSER_ID"
				// and advance the counter to 2.
				String browserId = shouldOpenNewBrowser ? new StringBuilder(
						String.valueOf(CURRENT_BROWSER_ID++)).append(
						BROWSER_ID_SUFFIX).toString() : BROWSER_ID_SUFFIX;
				browser = workbench.getBrowserSupport().createBrowser(
						IWorkbenchBrowserSupport.AS_EDITOR
								| IWorkbenchBrowserSupport.LOCATION_BAR
								| IWorkbenchBrowserSupport.NAVIGATION_BAR, browserId, name,
						name);
			}
			// An invalid URL is first passed through makeUrlValid, and a null result falls through
			// to the error branch.
			String validUrl = url;
			if (!org.jvnet.lookout.core.util.Utilities.isValidUrl(url)) {
				validUrl = org.jvnet.lookout.core.util.Utilities
						.makeUrlValid(url);
			}
			if (validUrl != null) {
				// A string that is still not a well-formed URL throws MalformedURLException, which
				// is caught below.
				browser.openURL(new URL(validUrl));
			} else {
				StringBuilder errorMessage = new StringBuilder();
				errorMessage
						.append("Cannot open search result as the URL below is not valid:")
						.append("\n").append(url);
				Utilities.showErrorMessage(errorMessage.toString());
			}
		} catch (PartInitException e) {
			StringBuilder errorMessage = new StringBuilder();
			errorMessage.append(org.jvnet.lookout.ui.core.Plugin.getResourceString("cannot-open-browser"));
			errorMessage.append(e.getLocalizedMessage());
			Utilities.showErrorMessage(errorMessage.toString());
		} catch (MalformedURLException e) {
			StringBuilder errorMessage = new StringBuilder();
			errorMessage.append(org.jvnet.lookout.ui.core.Plugin.getResourceString("malformed-url"));
			errorMessage.append(e.getLocalizedMessage());
			Utilities.showErrorMessage(errorMessage.toString());
		}
	}

	/**
	 * TODO_LP: consider a mechanism which will render the files which are
	 * opened in Eclipse by default (DOC, PDF, ...)
	 * 
	 * Opens the search result in the editor known for its file type, on the
	 * active workbench page, and warns when the file no longer exists.
	 * 
	 * @param url
	 *            the url
	 * @param item
	 *            the search result item
	 */
	private static void openSearchResultInEditor(String url,
			SearchResultItem item) throws PartInitException {
		FileType fileType = getFileTypeForSearchResultItem(item);
		// The type is resolved through getFileTypeForSearchResultItem, so unrecognised types are
		// looked up as TXT.
		String editorId = fileTypeToEditorIds.get(fileType);
		if (editorId == null) {
			StringBuilder errorMessage = new StringBuilder();
			errorMessage.append(org.jvnet.lookout.ui.core.Plugin.getResourceString("no-editor-found"));
			errorMessage.append(fileType);
			Utilities.showErrorMessage(errorMessage.toString());
			return;
		}
		File file = new File(url);
		// A missing file only produces a warning. It does not stop the method.
		if (!file.exists()) { // sometimes search engines, mainly desktop ones,
			// maintain reference to a cache of the locally available
			// resources; when those resources are deleted or moved to a
			// different path the cache is not updated
			StringBuilder errorMessage = new StringBuilder();
			errorMessage.append("The file: ").append(url).append(
					" no longer exists. \n\nIt is probably cached by the underlying search engine.");
			Utilities.showWarningMessage(errorMessage.toString());
		}
		IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage(), file.toURI(), editorId, true);
	}

	/**
	 * Maps the type of a search result item to a file type; unrecognized types
	 * are logged and fall back to TXT.
	 * 
	 * @param item
	 *            the search result item
	 * @return the file type
	 */
	private static FileType getFileTypeForSearchResultItem(
			SearchResultItem item) {
		SearchResultType itemType = (SearchResultType) item
				.getPropertyValue(SearchResultProperty.TYPE);
		if (SearchResultType.DOC.equals(itemType)) {
			return FileType.DOC;
		} else if (SearchResultType.HTML.equals(itemType)) {
			return FileType.HTML;
		} else if (SearchResultType.PDF.equals(itemType)) {
			return FileType.PDF;
		} else if (SearchResultType.PPT.equals(itemType)) {
			return FileType.PPT;
		} else if (SearchResultType.RTF.equals(itemType)) {
			return FileType.RTF;
		} else if (SearchResultType.PS.equals(itemType)) {
			return FileType.PS;
		} else if (SearchResultType.JAVA.equals(itemType)) {
			return FileType.JAVA;
		} else if (SearchResultType.JAVA_CLASS.equals(itemType)) {
			return FileType.CLASS;
		} else if (SearchResultType.XML.equals(itemType)) {
			return FileType.XML;
		} else if (SearchResultType.XSD.equals(itemType)) {
			return FileType.XSD;
		} else if (SearchResultType.TXT.equals(itemType)) {
			return FileType.TXT;
		} else if (SearchResultType.C.equals(itemType)) {
			return FileType.C;
		} else if (SearchResultType.CPP.equals(itemType)) {
			return FileType.CPP;
		} else if (SearchResultType.INI.equals(itemType)) {
			return FileType.INI;
		} else if (SearchResultType.PROPERTIES.equals(itemType)) {
			return FileType.PROPERTIES;
		} else if (SearchResultType.OTHER.equals(itemType)) {
			return FileType.TXT;
		} else {
			// A null type also reaches this branch and is logged as 'null' before the method falls
			// back to TXT.
			MultiStatus status = org.jvnet.lookout.core.util.Utilities
					.createPluginStatus(org.jvnet.lookout.ui.core.Plugin.getDefault(),
							"Using default text editor for unrecognized file type",
							IStatus.WARNING, new IllegalArgumentException(
							new StringBuilder("The following file type is not recognonized: '").
							append(itemType).append("'").toString()));
			org.jvnet.lookout.ui.core.Plugin.getDefault().getLog().log(status);
			return FileType.TXT;
		}
	}

	/* possible types of file: TODO_LP: support more types of files */
	private static enum FileType {
		/**
		 * These names double as the file extensions probed in findEditors.
		 */
		HTML, PDF, DOC, XSL, PPT, PS, RTF, TXT, JAVA, CLASS, XML, XSD, CPP, C, PROPERTIES, INI, 
		PNG, GIF, JPEG, JPG, BMP, WMV, MPEG, MOV, QT, MPGA, MP1, MP2, MP3, M3U, AVI, WMA,RAM,
		MIDI,AU, AIFF, CDA, MID, RMI,
	}

	/** Controller actions. */
	public static enum Action {
		NEXT_RESULTS, PREVIOUS_RESULTS, SEARCH_EXECUTION, OPEN_SEARCH_RESULT, OPEN_PREFERENCES_PAGE, OPEN_DOCUMENTATION_PAGE, CLEAR_SEARCH_RESULTS, CLEAR_KEYWORDS
	}

	/* === Preferences Management Section === */
	
	public static List<SearchAdapter> getActiveSearchAdapters() {
		// This is the live list, not a copy, so changes made by a caller affect the next search.
		return activeSearchAdapters;
	}

	/**
	 * Activates a registered search adapter and adds it to the searchable
	 * adapters preference.
	 * 
	 * @param searchAdapter
	 *            the search adapter
	 */
	public static void activeSearchAdapter(SearchAdapter searchAdapter) {
		// Only registered adapters can be activated, and an adapter already active is not added
		// twice.
		if (searchAdapters.contains(searchAdapter)
				&& !activeSearchAdapters.contains(searchAdapter)) {
			activeSearchAdapters.add(searchAdapter);
			String adapterId = searchCorePlugin.getSearchAdapterId(searchAdapter);
			// Setting the preference below fires PropertyChangeListener. That listener clears
			// activeSearchAdapters and rebuilds it from the stored id list, so the stored list is
			// what finally decides the active set.
			String searchableAdapters = searchCorePlugin.getPluginPreferences()
					.getString(Preferences.SearchableSearchAdapters);
			// The id is appended only if absent, which keeps the comma-separated preference free
			// of duplicates.
			if (!org.jvnet.lookout.core.util.Utilities.containsInList(
					searchableAdapters, adapterId, SEPARATOR)) {
				String updateList = org.jvnet.lookout.core.util.Utilities.
						addToList(searchableAdapters, adapterId, SEPARATOR);
				searchCorePlugin.getPluginPreferences().setValue(
						Preferences.SearchableSearchAdapters, updateList);
			}
		}
	}

	/**
	 * Deactivates a registered search adapter and removes it from the
	 * searchable adapters preference.
	 * 
	 * @param searchAdapter
	 *            the search adapter
	 */
	public static void deactiveSearchAdapter(SearchAdapter searchAdapter) {
		if (searchAdapters.contains(searchAdapter)
				&& activeSearchAdapters.contains(searchAdapter)) {
			activeSearchAdapters.remove(searchAdapter);
			String adapterId = searchCorePlugin.getSearchAdapterId(searchAdapter);
			// As in activeSearchAdapter, writing the preference triggers a rebuild of
			// activeSearchAdapters from the updated id list.
			String searchableAdapters = searchCorePlugin.getPluginPreferences()
					.getString(Preferences.SearchableSearchAdapters);
			if (org.jvnet.lookout.core.util.Utilities.containsInList(
					searchableAdapters, adapterId, SEPARATOR)) {
				String updateList = org.jvnet.lookout.core.util.Utilities.
						removeFromList(searchableAdapters, adapterId, SEPARATOR);
				searchCorePlugin.getPluginPreferences().setValue(
						Preferences.SearchableSearchAdapters, updateList);
			}
		}
	}

	/**
	 * Registers search a engine to be used for searching.
	 * 
	 * @param searchAdapter
	 *            the search adapter
	 * @param adapter
	 *            the adapter which will be used in order to visualize the
	 *            search results
	 */
	public static void registerSearchAdapter(SearchAdapter searchAdapter,
			ModelToUIAdapter adapter) {
		// Registering the same adapter twice adds a second entry to searchAdapters, while the map
		// keeps a single entry holding the last UI adapter.
		searchAdapters.add(searchAdapter);
		searchToUIAdapters.put(searchAdapter, adapter);
	}

	/**
	 * Unregisters a search adapter and its UI adapter.
	 * 
	 * @param searchAdapter
	 *            the search adapter
	 */
	public static void unregisterSearchAdapter(SearchAdapter searchAdapter) {
		// List.remove drops only the first occurrence of a twice-registered adapter.
		searchAdapters.remove(searchAdapter);
		searchToUIAdapters.remove(searchAdapter);
	}

	/**
	 * Creates a search query which will be passed to the search engines.
	 * 
	 * @param searchResultsView
	 *            the search results view which contains all the needed
	 *            information in order to create the search query
	 * @return the search query
	 */
	private static SearchQuery createSearchQuery(
			SearchResultsView searchResultsView) {
		SearchQuery query = new SearchQuery();
		// The keyword text is passed unchanged, so an empty field still produces a query.
		String searchKeywords = searchResultsView.getKeywords().getText();
		query.addParameter(Parameter.KEYWORDS, searchKeywords);
		return query;
	}

	/* === End Of Preferences Management Section === */

	/**
	 * Updates the active search adapters whenever the searchable search
	 * adapters preference changes.
	 */
	private static class PropertyChangeListener implements
			IPropertyChangeListener {

		public void propertyChange(PropertyChangeEvent event) {
			String property = event.getProperty();
			// Changes to other preferences are ignored.
			if (Preferences.SearchableSearchAdapters.equals(property)) {
				// The new value is cast to String and split on SEPARATOR, so "a,b" yields the ids
				// a and b.
				List<String> adapterIds = org.jvnet.lookout.core.util.Utilities.
					createList((String) event.getNewValue(), SEPARATOR);
				updateActiveSearchAdapterList(adapterIds);
			} 
		}

	}

}
