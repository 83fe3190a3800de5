package org.jvnet.lookout.google.desktop;

import org.osgi.framework.BundleContext;

/**
 * The plugin of the desktop search engine. Its plugin preferences hold the engine's settings.
 */
public class Plugin extends org.eclipse.core.runtime.Plugin {

	/** The single instance of this class */
	private static Plugin plugin;

	/**
	 * Creates a new instance
	 */
	public Plugin() {
		super();
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the single instance of this class.
	 */
	public static Plugin getDefault() {
		return plugin;
	}
}
