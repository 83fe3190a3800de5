package org.jvnet.lookout.ui.google.web;

import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.jvnet.lookout.ui.core.ImageDescriptorProvider;
import org.jvnet.lookout.ui.core.preference.Cleanable;
import org.osgi.framework.BundleContext;

/**
 * The UI plugin of the web search engine.
 */
public class Plugin extends AbstractUIPlugin implements ImageDescriptorProvider {

    /** The single instance of this class */
    private static Plugin plugin;

    /** package of this class, which names its resource bundle and its bundle */
    private static final String PLUGIN_ID = Plugin.class.getPackage().getName();

    private ResourceBundle resourceBundle;

    private List<Cleanable> cleanables = new ArrayList<Cleanable>(2);

    /**
     * Creates a new instance
     */
    public Plugin() {
        super();
        plugin = this;
    }

    /**
     * Cleanables run in the order they were added when the plugin stops.
     */
    public void addCleanable(final Cleanable cleanable) {
        cleanables.add(cleanable);
    }

    public void removeCleanable(final Cleanable cleanable) {
        cleanables.remove(cleanable);
    }

    public void stop(BundleContext context) throws Exception {
        for (Cleanable cleanable : cleanables) {
            cleanable.clean();
        }
        plugin = null;
        resourceBundle = null;
        super.stop(context);
    }

    /**
     * Returns the single instance of this class.
     */
    public static Plugin getDefault() {
        return plugin;
    }

    /**
     * Returns the string from the plugin's resource bundle, or 'key' if not found.
     */
    public static String getResourceString(String key) {
        ResourceBundle bundle = getDefault().getResourceBundle();
        try {
            return (bundle != null) ? bundle.getString(key) : key;
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /**
     * Returns the plugin's resource bundle.
     */
    public ResourceBundle getResourceBundle() {
        try {
            if (resourceBundle == null)
                resourceBundle = ResourceBundle.getBundle(PLUGIN_ID + ".PluginResources");
        } catch (MissingResourceException x) {
            resourceBundle = null;
        }
        return resourceBundle;
    }

    public ImageDescriptor getImageDescriptor(final String path) {
        return imageDescriptorFromPlugin(PLUGIN_ID, path);
    }
}
