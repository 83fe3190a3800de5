package org.jvnet.lookout.ui.core.preference;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.jvnet.lookout.ui.core.util.Utilities;

/**
 * This is an abstract basis for preference initializers that needs
 * synchronization of details between the <i>core </i> bundle preferences or the
 * GUI broker bundle pregerences.
 * <p>
 * The idea is that each time a default is requested, an initial set of values
 * has to be set based on the current value in the Preference.Page (and hence
 * its wrapping around our bundle preferences). This class takes care of that
 * tasks generically.
 */

public abstract class SynchronizedPreferenceInitializer extends AbstractPreferenceInitializer
		implements IPropertyChangeListener, Cleanable {

	/** Handy reference to the GUI preference store */
	private IPreferenceStore uiPreferenceStore;

	/** Handy reference to a preference store */
	private org.eclipse.core.runtime.Preferences sourcePreferences;

	/**
	 * Constructor
	 * 
	 */
	public SynchronizedPreferenceInitializer() {
		// Both stores are fetched from abstract methods during construction, before subclass
		// fields are initialised, so implementations must not rely on their own instance state.
		uiPreferenceStore = obtainPreferenceStore();
		sourcePreferences = obtainSourcePreference();
		// This instance hears changes to the UI store from construction on.
		connectListener();
	}

	/**
	 * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
	 * 
	 * <p>
	 * CONTRACT: This implementation should ALWAYS be final. Any implementation
	 * requiring default values should rather only use
	 * actuallyInitializeDefaultPreferences() However, we cannot make this
	 * method final because of API constraints.
	 */
	public void initializeDefaultPreferences() {
		// Detach first so that the defaults and values written by the subclass do not trigger
		// propertyChange and get copied back to the source. The listener is attached again
		// afterwards.
		disconnectListener();
		actuallyInitializeDefaultPreferences();
		connectListener();
	}

	/**
	 * Returns the preference store. This is the preference store that is
	 * actually used in the UI.
	 */
	protected final IPreferenceStore getPreferenceStore() {
		// This is fixed at construction time, so a later change of the plugin's store is not
		// picked up.
		return uiPreferenceStore;
	}

	/**
	 * Returns the core source preferences from which default and normal values
	 * are taken.
	 */
	protected final org.eclipse.core.runtime.Preferences getSourcePreference() {
		return sourcePreferences;
	}

	/**
	 * Adds this class as a listener of property changes in the preference page.
	 * 
	 */
	protected void connectListener() {
		uiPreferenceStore.addPropertyChangeListener(this);
	}

	/**
	 * Removes this class as a listener of property changes in the preference
	 * page.
	 */
	protected void disconnectListener() {
		uiPreferenceStore.removePropertyChangeListener(this);
	}

	/**
	 * Obtains the preference store that is actually used in GUI.
	 * <p>
	 * Note: this implementation has to use the Search UI Plugin instance
	 * (org.jvnet.lookout.ui.core.Plugin), not the core
	 * (org.jvnet.lookout.core.Plugin) preference store.
	 * 
	 * @return the preference store that is actually used in GUI.
	 */
	protected abstract IPreferenceStore obtainPreferenceStore();

	/**
	 * Obtains the core preference store bound to a source "standard" bundle
	 * preference notion.
	 * <p>
	 * Note: this implementation has to use the Search Core Plugin instance
	 * (org.jvnet.lookout.core.Plugin).
	 * 
	 * @return the source preferences of the core plugin.
	 */
	protected abstract org.eclipse.core.runtime.Preferences obtainSourcePreference();

	/**
	 * This method will be called when default preferences have changed and the
	 * GUI requests any value. Thus we can be assured that defaults are always
	 * consistent.
	 * 
	 * @see org.jvnet.lookout.ui.core.preference.SynchronizedPreferenceInitializer#initializeDefaultPreferences()
	 */
	public abstract void actuallyInitializeDefaultPreferences();

	/**
	 * Synchronizes the value of the preference parameter (passed in by
	 * String-object) value between source and destination. The synchronization
	 * is done in this class by obtaining a value in the source, and setting it
	 * to the detination.
	 * 
	 * @param preference
	 * @param type
	 */
	protected void synchPropertyWithSource(String preference, Class type) {
		// Copies from the source to the UI store, the default first and then the current value.
		// The type is matched by identity with the four wrapper classes only, so a primitive class
		// such as int.class ends at the warning.
		if (String.class == type) {
			// Synch the value based on whether it is non-default or a default
			// string
			String defaultValue = getSourcePreference().getDefaultString(preference);
			// Setting the default first means the value written next is compared against the
			// source's own default.
			getPreferenceStore().setDefault(preference, defaultValue);
			String value = getSourcePreference().getString(preference);
			getPreferenceStore().setValue(preference, value);
		} else if (Boolean.class == type) {
			Boolean defaultValue = getSourcePreference().getDefaultBoolean(preference);
			getPreferenceStore().setDefault(preference, defaultValue.booleanValue());
			Boolean value = getSourcePreference().getBoolean(preference);
			getPreferenceStore().setValue(preference, value.booleanValue());
		} else if (Integer.class == type) {
			// The int returned by the source preferences is boxed and then unboxed again.
			Integer defaultValue = getSourcePreference().getDefaultInt(preference);
			getPreferenceStore().setDefault(preference, defaultValue.intValue());
			Integer value = getSourcePreference().getInt(preference);
			getPreferenceStore().setValue(preference, value.intValue());
		} else if (Double.class == type) {
			Double defaultValue = getSourcePreference().getDefaultDouble(preference);
			getPreferenceStore().setDefault(preference, defaultValue.doubleValue());
			Double value = getSourcePreference().getDouble(preference);
			getPreferenceStore().setValue(preference, value.doubleValue());
		} else {
			// For an unhandled type, the UI store is left unchanged.
			Utilities.showWarningMessage("Unaccounted synch for preference: " + preference);
		}
	}

	/**
	 * Synchronizes the value of the preference parameter in the store
	 * (passed in by String-object) value between source and destination.
	 * 
	 * 
	 * @param preference
	 * @param type
	 */
	protected void synchPropertyWithStore(String preference, Class type) {
		// This is the reverse direction: only the current UI value is copied into the source, and
		// the source defaults are untouched.
		if (String.class == type) {
			// Synch the value based on whether it is non-default or a default
			// string
			String value = getPreferenceStore().getString(preference);
			getSourcePreference().setValue(preference, value);
		} else if (Boolean.class == type) {
			Boolean value = getPreferenceStore().getBoolean(preference);
			getSourcePreference().setValue(preference, value.booleanValue());
		} else if (Integer.class == type) {
			Integer value = getPreferenceStore().getInt(preference);
			getSourcePreference().setValue(preference, value.intValue());
		} else if (Double.class == type) {
			Double value = getPreferenceStore().getDouble(preference);
			getSourcePreference().setValue(preference, value.doubleValue());
		} else {
			// For an unhandled type, the source is left unchanged.
			Utilities.showWarningMessage("Unaccounted synch for preference: " + preference);
		}
	}

}
