package org.jvnet.lookout.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Platform;
import org.jvnet.lookout.core.adapter.SearchAdapter;
import org.jvnet.lookout.core.model.SearchResultSource;
import org.jvnet.lookout.core.util.Utilities;
import org.osgi.framework.BundleContext;

/**
 * The core plugin for the workbench
 */
public class Plugin extends org.eclipse.core.runtime.Plugin {

  /** name of extension point id for search adapters */
  private static final String SEARCH_ADAPTER_EXTENTION_POINT_ID = "adapter";

  /** xml markup for an identifying class */
  private static final String CLASS_ATTRIBUTE = "class";

  /** xml markup for an identifier */
  private static final String ID_ATTRIBUTE = "id";

  /** xml markup for the name of a search engine */
  private static final String SEARCH_ENGINE_NAME_ATTRIBUTE = "search-engine-name";

  /** plugin id */
  private static final String SEARCH_PLUGIN_ID = "org.jvnet.lookout.core";

  /**
   * Creates a new instance
   */
  public Plugin() {
    // The constructor publishes this instance for getDefault(). getDefault() returns null before
    // the platform constructs the plugin and again after stop().
    super();
    Plugin.plugin = this;
  }

  public void start(final BundleContext context) throws Exception {
    super.start(context);
    // The adapter maps are built only here. Until start() runs they are null, so every adapter
    // lookup throws NullPointerException.
    locateAvailableSearchAdapters();
  }

  /**
   * returns a search adapter given its id
   * 
   * @param searchAdapterId
   *            id of the search adapter
   * @return search adapter if the adapter exists, otherwise null
   */
  public SearchAdapter getSearchAdapter(String searchAdapterId) {
    // Returns null for an unknown id, and for an id that no contribution declared.
    return adapters.get(searchAdapterId);
  }
  
  /**
   * Given a search adapter this method returns its search engine name
   * @param adapter
   * @return name of search engine
   */
  public String getSearchAdapterName(SearchAdapter adapter) {
    // Keyed by the adapter instance, so only an adapter returned by this plugin finds its name.
    return adaptersToNames.get(adapter);
  }
  
  /**
   * Given a search adapter this method returns its id
   * @param adapter
   * @return id of the search adapter
   */
  public String getSearchAdapterId(SearchAdapter adapter) {
    return adaptersToIds.get(adapter);
  }
  
  

  /**
   * returns a search adapter given its search result source
   * 
   * @param searchResultSource
   *            source of the search adapter's results
   * @return search adapter if the adapter exists, otherwise null
   */
  public SearchAdapter getSearchAdapter(SearchResultSource searchResultSource) {
    // Linear scan in HashMap order. If two adapters report an equal source, either one may be
    // returned.
    for (Iterator iter = adapters.keySet().iterator(); iter.hasNext();) {
      String searchAdapterId = (String) iter.next();
      SearchAdapter searchAdapter = adapters
          .get(searchAdapterId);
      // The given source is the receiver, so a null argument throws NullPointerException. An
      // adapter whose source is null simply does not match.
      if (searchResultSource.equals(searchAdapter.getSearchResultSource())) {
        return searchAdapter;
      }
    }
    return null;
  }

  /**
   * returns a collection of all available search adapters
   * 
   * @return collection of all available search adapters
   */
  public List<SearchAdapter> getSearchAdapters() {
    // A copy, so callers can change the list without touching the registry.
    return new ArrayList<SearchAdapter>(adapters.values());
  }

  /**
   * attempts to locate all of the adapters needed to perform searches
   */
  private void locateAvailableSearchAdapters() {
    int defaultSize = 10;
    // The three maps are kept in step: an accepted adapter is entered into all of them, and a
    // rejected one into none.
    adapters = new HashMap<String, SearchAdapter>(defaultSize);
    adaptersToNames = new HashMap<SearchAdapter, String>(defaultSize);
    adaptersToIds = new HashMap<SearchAdapter, String>(defaultSize);
    // Get the extentsion registry
    IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
    // get the search adapter extension point for this plugin
    IExtensionPoint extensionPoint = extensionRegistry.getExtensionPoint(
        SEARCH_PLUGIN_ID, SEARCH_ADAPTER_EXTENTION_POINT_ID);
    // get the list of all contributions to the search adapter extension point
    IExtension[] extensions = extensionPoint.getExtensions();
    // get the list of all search adapters contributed
    for (int i = 0; i < extensions.length; i++) {
      IExtension extension = extensions[i];
      IConfigurationElement[] configurationElement = extension
          .getConfigurationElements();
      for (int j = 0; j < configurationElement.length; j++) {
        IConfigurationElement element = configurationElement[j];
        Object adapter = null;
        String searchAdapterId = null; 
        String searchEngineName = null; 
        try {
          // The id is read first so the warning below can name the failing contribution. If
          // reading it throws, the message shows null.
          searchAdapterId = element.getAttribute(ID_ATTRIBUTE);
          adapter = element.createExecutableExtension(CLASS_ATTRIBUTE);
          searchEngineName = element.getAttribute(SEARCH_ENGINE_NAME_ATTRIBUTE);
        } catch (Exception e) {
          // A contribution whose class cannot be created is logged as a warning and skipped, so
          // one bad contribution does not stop the others from loading.
          MultiStatus status = Utilities.createPluginStatus(getDefault(),
              "Could not locate " + SearchAdapter.class.getName() + ": '"
                  + searchAdapterId + "'", IStatus.WARNING, e);
          getDefault().getLog().log(status);
          continue;
        }
        if (adapter instanceof SearchAdapter) {
          SearchAdapter searchAdapter = (SearchAdapter) adapter;
          // A repeated id replaces the earlier adapter in this map.
          adapters.put(searchAdapterId, searchAdapter);
          adaptersToNames.put(searchAdapter, searchEngineName);
          adaptersToIds.put(searchAdapter, searchAdapterId);
        } else {
          // log a warning for contributions that are not search adapters
          MultiStatus status = Utilities.createPluginStatus(getDefault(),
              "Could not locate " + SearchAdapter.class.getName() + ": '"
                  + searchAdapterId + "'", IStatus.WARNING,
              new IllegalArgumentException("Class: '" + adapter.getClass().toString()
                      + "' does not implement " + SearchAdapter.class.toString()));
          getDefault().getLog().log(status);
        }

      }
    }
  }

  public void stop(BundleContext bundleContext) throws Exception {
    // After stop, lookups by id throw NullPointerException, and getDefault() returns null.
    adapters = null;
    plugin = null;
    resourceBundle = null;
    super.stop(bundleContext);
  }

  /**
   * Returns the single instance of this class.
   * 
   * @return the single instance of this class.
   */
  public static Plugin getDefault() {
    return plugin;
  }

  /**
   * Returns the string from the plugin's resource bundle, or 'key' if not
   * found.
   */
  public static String getResourceString(String key) {
    // Depends on the singleton, so calling this before construction or after stop throws
    // NullPointerException.
    ResourceBundle bundle = getDefault().getResourceBundle();
    try {
      return (bundle != null) ? bundle.getString(key) : key;
    } catch (MissingResourceException e) {
      return key;
    }
  }

  /**
   * Returns the plugin's resource bundle,
   */
  public ResourceBundle getResourceBundle() {
    try {
      // Loaded lazily under the package name plus ".PluginResources". If it is missing, the field
      // stays null and loading is tried again on the next call.
      if (resourceBundle == null)
        resourceBundle = ResourceBundle.getBundle(PLUGIN_ID
            + ".PluginResources");
    } catch (MissingResourceException x) {
      resourceBundle = null;
    }
    return resourceBundle;
  }

  /** The single instance of this class */
  private static Plugin plugin;

  /** Resource bundle */
  private ResourceBundle resourceBundle;

  /** mapping of search adapter ids to search adapters */
  private Map<String, SearchAdapter> adapters;

  /** name of the plugin */
  private static final String PLUGIN_ID = Plugin.class.getPackage().getName();

  private Map<SearchAdapter, String> adaptersToNames;
  private Map<SearchAdapter, String> adaptersToIds;

}
