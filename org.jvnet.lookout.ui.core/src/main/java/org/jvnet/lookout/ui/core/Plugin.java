/*
 * Eclipse UI plugin activator that connects UI-side model adapters and label providers to the
 * search adapters owned by the core lookout plugin. On start, it reads every contribution to this
 * bundle's "adapter" extension point. It instantiates the adapter and label-provider classes they
 * name and pairs each one with the core SearchAdapter of the same id. Each pair is registered with
 * SearchController, and the pairs whose ids are in the searchable-adapters preference are also
 * activated. On stop, it unregisters the adapters, runs every registered Cleanable and drops its
 * references. The static instance also serves localized strings and bundle images.
 */
package org.jvnet.lookout.ui.core;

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
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.jvnet.lookout.core.adapter.SearchAdapter;
import org.jvnet.lookout.core.model.SearchResultSource;
import org.jvnet.lookout.core.preference.Preferences;
import org.jvnet.lookout.core.util.Utilities;
import org.jvnet.lookout.ui.core.controller.SearchController;
import org.jvnet.lookout.ui.core.preference.Cleanable;
import org.jvnet.lookout.ui.core.tree.adapter.ModelToUIAdapter;
import org.jvnet.lookout.ui.core.tree.label.SearchResultsLabelProvider;
import org.osgi.framework.BundleContext;

public class Plugin
    extends AbstractUIPlugin
    implements
        ImageDescriptorProvider
{
    private static Plugin plugin;

    private ResourceBundle resourceBundle;
    /**
     * Located UI adapters keyed by the "adapter" attribute of their extension element; a later
     * element with the same id replaces an earlier one.
     */
    private Map<String, ModelToUIAdapter> adapters;
    /**
     * UI adapters keyed by the numeric id of their core search result source, rebuilt on each
     * start from adapters.
     */
    private Map<Integer, ModelToUIAdapter> sourceToAdapter;
    /**
     * Label providers keyed by the core SearchResultSource object of the adapter id they were
     * declared for.
     */
    private Map<SearchResultSource, SearchResultsLabelProvider> sourceToLabelProvider;
    private org.jvnet.lookout.core.Plugin searchPlugin;
    /**
     * Filled through addCleanable and drained in order during stop.
     */
    private List<Cleanable> cleanables;

    /**
     * Resolves to this class's package name, which the resource bundle name and the image lookup
     * are both built from.
     */
    private static final String PLUGIN_ID =
        Plugin.class.getPackage().getName();
    private static final String SEARCH_UI_PLUGIN_ID =
        "org.jvnet.lookout.ui.core";
    /**
     * Local id of the extension point; the full id combines it with SEARCH_UI_PLUGIN_ID in
     * locateAvailableExtensionParts.
     */
    private final static String MODEL_TO_UI_ADAPTER_EXTENTION_POINT_ID =
        "adapter";
    private final static String ADAPTER_ELEMENT =
        "adapter";
    private final static String LABEL_PROVIDER_ELEMENT =
        "label-provider";
    private final static String CLASS_ATTRIBUTE =
        "class";
    private final static String ADAPTER_ATTRIBUTE =
        "adapter";

    public Plugin ()
    {
        super ();

        // Set in the constructor rather than in start so that getDefault already works while start
        // logs extension errors.
        plugin = this;
        // Created here, not in start, so cleanables can be added before the bundle starts.
        this.cleanables =
            new ArrayList<Cleanable> (2);
    }

    @Override
    public void start (final BundleContext context)
    throws Exception
    {
        super.start (context);

        // Must be assigned before the steps below, because locating label providers, registering
        // and indexing all resolve adapter ids through the core plugin.
        this.searchPlugin =
            org.jvnet.lookout.core.Plugin.getDefault ();
        this.adapters =
            new HashMap<String, ModelToUIAdapter> (10);
        this.sourceToLabelProvider =
            new HashMap<SearchResultSource, SearchResultsLabelProvider> (5);


        // 1. Locate all available adapters.
        locateAvailableExtensionParts ();
        // 2. Register adapters and configure activation status.
        registerAdapters ();
        // 3. Index adapters by search result source.
        indexAdaptersBySearchResultSource ();
    }



    /**
     * Each adapter's id is resolved to its core SearchAdapter and re-keyed by the id of that
     * adapter's search result source. If two adapters share a source id, the one visited later in
     * HashMap order wins. Every located adapter id must have a core search adapter here, because
     * the result is dereferenced directly.
     */
    private void indexAdaptersBySearchResultSource () {
        this.sourceToAdapter =
            new HashMap<Integer, ModelToUIAdapter> (this.adapters.size());

        for (Iterator iter = this.adapters.keySet ().iterator (); iter.hasNext (); ) {
            String adapterId =
                (String) iter.next ();
            ModelToUIAdapter modelToUIAdapter =
                this.adapters.get (adapterId);

            this.sourceToAdapter.put (
                this.searchPlugin.getSearchAdapter (adapterId).getSearchResultSource ().getId (),
                modelToUIAdapter);
        }
    }

    /**
     * Returns null when no label provider was contributed for this source.
     */
    public SearchResultsLabelProvider getLabelProviderForSource (final SearchResultSource source) {
        return this.sourceToLabelProvider.get (source);
    }

    /**
     * Every located adapter is registered with SearchController together with its core
     * SearchAdapter. Only activation depends on the SearchableSearchAdapters preference, which is
     * searched for the adapter id with "," as the separator.
     */
    private void registerAdapters () {
        for (Iterator iter = this.adapters.keySet ().iterator (); iter.hasNext (); ) {
            String adapterId =
                (String) iter.next ();
            ModelToUIAdapter modelToUIAdapter =
                this.adapters.get (adapterId);
            SearchAdapter adapter =
                this.searchPlugin.getSearchAdapter (adapterId);

            SearchController.registerSearchAdapter (adapter, modelToUIAdapter);

            // Determine if the adapter must be activated.
            boolean isActive =
                Utilities.containsInList (
                    this.searchPlugin.getPluginPreferences ().getString (
                        Preferences.SearchableSearchAdapters),
                    adapterId,
                    ",");
            if (isActive) {
                SearchController.activeSearchAdapter (adapter);
            }
        }
    }

    /**
     * Undoes the registration done by registerAdapters, so it needs adapters and searchPlugin to
     * still be set; stop calls it before clearing them.
     */
    private void unregisterAdapters() {
        for (Iterator iter = this.adapters.keySet ().iterator (); iter.hasNext (); ) {
            String adapterId =
                (String) iter.next ();
            SearchController.unregisterSearchAdapter (
                this.searchPlugin.getSearchAdapter (adapterId));
        }
    }

    /**
     * Reads the extension point only once and passes the same extensions to both passes. The
     * label-provider pass does not read the adapters map, so a label provider is stored even when
     * its adapter element failed to load.
     */
    private void locateAvailableExtensionParts () {
        IExtensionRegistry extensionRegistry =
            Platform.getExtensionRegistry ();

        // Locate all adapters
        final IExtensionPoint extensionPoint =
            extensionRegistry.getExtensionPoint (
                Plugin.SEARCH_UI_PLUGIN_ID,
                Plugin.MODEL_TO_UI_ADAPTER_EXTENTION_POINT_ID);
        final IExtension [] extensions = extensionPoint.getExtensions ();

        locateAndProcessAdapters (extensions);
        locateAndProcessLabelProviders (extensions);
      }

      private void locateAndProcessAdapters (
        final IExtension [] extensions) {
      for (int i = 0; i < extensions.length; i++) {
        final IExtension extension = extensions [i];
        final IConfigurationElement [] configurationElements =
                extension.getConfigurationElements ();

        for (int j = 0; j < configurationElements.length; j++) {
            final IConfigurationElement element =
                  configurationElements [j];

            // We're only intersted in the adapter elements.
            if (Plugin.ADAPTER_ELEMENT.equals (element.getName ())) {
                // Declared outside the try so that the log message can include the id when reading
                // the attribute succeeded but creating the class failed; otherwise the message
                // shows null.
                Object adapter = null;
                String adapterId = null;
                try {
                    adapterId =
                        element.getAttribute (Plugin.ADAPTER_ATTRIBUTE);
                    adapter =
                        element.createExecutableExtension (
                            Plugin.CLASS_ATTRIBUTE);
                }
                catch (Exception e) {
                    final MultiStatus status =
                        Utilities.createPluginStatus (
                            getDefault (),
                            "Could not locate " +
                                ModelToUIAdapter.class.getName () +
                                ": '" + adapterId + "'",
                                IStatus.WARNING,
                            e);
                    getDefault ().getLog ().log (status);

                    // A failed element is only logged as a warning, and scanning goes on with the
                    // next element.
                    continue;
                }

                // A class that does not implement ModelToUIAdapter is not stored; a warning
                // wrapping an IllegalArgumentException that names the class is logged instead.
                if (adapter instanceof ModelToUIAdapter) {
                    this.adapters.put (
                        adapterId, (ModelToUIAdapter) adapter);
                }
                else {
                    final MultiStatus status =
                        Utilities.createPluginStatus (
                            getDefault (),
                            "Could not locate " +
                                ModelToUIAdapter.class.getName () +
                                ": '" + adapterId + "'",
                                IStatus.WARNING,
                                new IllegalArgumentException (
                                    "Class: '" +
                                    adapter.getClass ().toString () +
                                    "' does not implement " +
                                    ModelToUIAdapter.class.toString ()));
                    getDefault ().getLog ().log (status);
                }
            }
        }
      }
    }

    private void locateAndProcessLabelProviders (
        final IExtension [] extensions) {
        for (int i = 0; i < extensions.length; i++) {
            final IExtension extension = extensions [i];
            final IConfigurationElement [] configurationElements =
                    extension.getConfigurationElements ();

            for (int j = 0; j < configurationElements.length; j++) {
                final IConfigurationElement element =
                      configurationElements [j];

                // We're only intersted in the label provider elements.
                if (Plugin.LABEL_PROVIDER_ELEMENT.equals (element.getName ())) {
                    // Same pattern as the adapter pass: the id is captured first so it can appear
                    // in the warning if instantiation throws.
                    Object labelProvider = null;
                    String adapterId = null;
                    try {
                        adapterId =
                            element.getAttribute (Plugin.ADAPTER_ATTRIBUTE);
                        labelProvider =
                            element.createExecutableExtension (
                                Plugin.CLASS_ATTRIBUTE);
                    }
                    catch (Exception e) {
                        final MultiStatus status =
                            Utilities.createPluginStatus (
                                getDefault (),
                                "Could not locate " +
                                    SearchResultsLabelProvider.class.getName () +
                                    " for adapter with this ID: '" +
                                    adapterId +
                                    "'",
                                IStatus.WARNING,
                                e);
                        getDefault ().getLog ().log (status);

                        continue;
                    }

                    if (labelProvider instanceof SearchResultsLabelProvider) {
                        // The key is the source of the core search adapter named by the element's
                        // adapter id, which is the same source that getLabelProviderForSource is
                        // later queried with.
                        final SearchResultSource source =
                            this.searchPlugin
                                .getSearchAdapter (adapterId).getSearchResultSource ();

                        this.sourceToLabelProvider.put (
                            source, (SearchResultsLabelProvider) labelProvider);
                    }
                    else {
                        final MultiStatus status =
                            Utilities.createPluginStatus (
                                getDefault (),
                                "Could not locate " +
                                    SearchResultsLabelProvider.class.getName () +
                                    ": '" + adapterId + "'",
                                    IStatus.WARNING,
                                    new IllegalArgumentException (
                                        "Class: '" +
                                        labelProvider.getClass ().toString () +
                                        "' does not implement " +
                                        SearchResultsLabelProvider.class.toString ()));
                        getDefault ().getLog ().log (status);
                    }
                }
            }
        }
    }



    /**
     * Cleanables are run once, in insertion order, when the plugin stops.
     */
    public void addCleanable (final Cleanable cleanable) {
        this.cleanables.add (cleanable);
    }

    @Override
    public void stop (final BundleContext context)
    throws Exception
    {
        // Runs first, because the fields it reads are set to null a few lines below.
        unregisterAdapters ();

        for (Iterator iter = this.cleanables.iterator (); iter.hasNext ();) {
            ((Cleanable) iter.next ()).clean ();
        }

        this.searchPlugin = null;
        this.adapters = null;
        // After this, getDefault returns null until a new instance is constructed.
        plugin = null;
        this.resourceBundle = null;

        // Clean up the library
        org.jvnet.lookout.ui.core.util.Utilities.cleanup ();

        // Called last so that the plugin's own state is released while the bundle is still active.
        super.stop (context);
    }



    public static Plugin getDefault ()
    {
        return plugin;
    }

    /**
     * Falls back to the key itself when the bundle is unavailable or has no entry for it; for
     * example, an unknown key "title" returns "title".
     */
    public static String getResourceString (final String key)
    {
        final ResourceBundle bundle = Plugin.getDefault ().getResourceBundle ();
        try
        {
            return (bundle != null) ? bundle.getString (key) : key;
        }
        catch (final MissingResourceException e)
        {
            return key;
        }
    }

    public ResourceBundle getResourceBundle ()
    {
        try
        {
            // Loaded lazily from <package>.PluginResources. A missing bundle leaves the field
            // null, so the load is tried again on the next call.
            if (this.resourceBundle == null)
                this.resourceBundle =
                    ResourceBundle.getBundle (Plugin.PLUGIN_ID + ".PluginResources");
        }
        catch (final MissingResourceException x)
        {
            this.resourceBundle = null;
        }
        return this.resourceBundle;
    }

    /* (non-Javadoc)
     * @see org.jvnet.lookout.ui.core.ImageDescriptorProvider#getImageDescriptor(java.lang.String)
     */
    public ImageDescriptor getImageDescriptor (final String path)
    {
        // The path is resolved inside this bundle, identified by PLUGIN_ID.
        return AbstractUIPlugin.imageDescriptorFromPlugin (Plugin.PLUGIN_ID, path);
    }

}
