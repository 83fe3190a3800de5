package org.jvnet.lookout.ui.google.desktop.preference;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.jvnet.lookout.ui.core.preference.SynchronizedPreferenceInitializer;
import org.jvnet.lookout.ui.google.desktop.Plugin;

/**
 * This is an implementation of {@link SynchronizedPreferenceInitializer} that initializes
 * preferences from Google Desktop plugin preference.
 * 
 * <p>
 * To synchronize both preferences, it listens to property changes of the preference store.
 */
public class DesktopPreferenceInitializer extends
		SynchronizedPreferenceInitializer {
	/**
	 * Registering here means clean() runs for every instance, so Plugin.getDefault() must already
	 * return the plugin when this is constructed.
	 */
	public DesktopPreferenceInitializer() {
		// Register to be cleaned up when uninstalled
  		Plugin.getDefault().addCleanable(this);
	}

	/**
	 * Obtain plugin preference store.
	 */
	protected IPreferenceStore obtainPreferenceStore() {
		return Plugin.getDefault().getPreferenceStore();
	}

	/**
	 * Obtain Google Desktop plugin preferences.
	 */
	protected Preferences obtainSourcePreference() {
		return org.jvnet.lookout.google.desktop.Plugin.getDefault()
				.getPluginPreferences();
	}

	/**
	 * Initialize supported default preferences.
	 */
	public void actuallyInitializeDefaultPreferences() {
		// The same four keys, all as String, appear in propertyChange and clean; a new key must be
		// added in all three places.
		synchPropertyWithSource(org.jvnet.lookout.google.desktop.preference.Preferences.ServerUrl, String.class);
		synchPropertyWithSource(org.jvnet.lookout.google.desktop.preference.Preferences.ClientSecurityToken, String.class);
		synchPropertyWithSource(org.jvnet.lookout.google.desktop.preference.Preferences.FileTypeToSearch, String.class);
		synchPropertyWithSource(org.jvnet.lookout.google.desktop.preference.Preferences.ResourceTypeToSearch, String.class);
	}

	/**
	 * This method is invoked when preferences are changed from UI.
	 * 
	 * <p>
	 * We will only pick up the supported preferences.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		String property = event.getProperty();

		// Events for any other property are ignored, so only keys listed here are synchronized
		// from the store.
		if (org.jvnet.lookout.google.desktop.preference.Preferences.ClientSecurityToken.equals(property)
				|| org.jvnet.lookout.google.desktop.preference.Preferences.ServerUrl.equals(property)
				|| org.jvnet.lookout.google.desktop.preference.Preferences.FileTypeToSearch.equals(property)
				|| org.jvnet.lookout.google.desktop.preference.Preferences.ResourceTypeToSearch.equals(property)) {
			synchPropertyWithStore(property, String.class);
		}
	}

	/**
	 * When Google Desktop Plugin is uninstalled, clean up its properties from
	 * preference store (our plugin).
	 */
	public void clean() {
		// Keys are reset to their defaults rather than removed, so lookups after uninstall return
		// the default value.
		getPreferenceStore().setToDefault(org.jvnet.lookout.google.desktop.preference.Preferences.ServerUrl);
		getPreferenceStore().setToDefault(org.jvnet.lookout.google.desktop.preference.Preferences.ClientSecurityToken);
		getPreferenceStore().setToDefault(org.jvnet.lookout.google.desktop.preference.Preferences.FileTypeToSearch);
		getPreferenceStore().setToDefault(org.jvnet.lookout.google.desktop.preference.Preferences.ResourceTypeToSearch);
	}
}
