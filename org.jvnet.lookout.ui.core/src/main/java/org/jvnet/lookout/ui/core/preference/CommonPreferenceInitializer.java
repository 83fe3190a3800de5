package org.jvnet.lookout.ui.core.preference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.jvnet.lookout.core.adapter.SearchAdapter;
import org.jvnet.lookout.core.util.Utilities;
import org.jvnet.lookout.ui.core.Plugin;

/**
 * Initializes some default preferences set by the particular UI search engine
 * and also exposed by the core search engine.
 */

public class CommonPreferenceInitializer extends SynchronizedPreferenceInitializer {

	/**
	 * The superclass constructor has already fetched both stores and attached the property
	 * listener before this registration runs.
	 */
	public CommonPreferenceInitializer() {
		super();
		// Register ourselves with Plugin 
		// so we can get control when cleaning preferences
		Plugin.getDefault().addCleanable(this);
	}

	/**
	 * @see org.jvnet.lookout.ui.core.preference.SynchronizedPreferenceInitializer#obtainPreferenceStore()
	 */
	protected IPreferenceStore obtainPreferenceStore() {
		return Plugin.getDefault().getPreferenceStore();
	}

	/**
	 * @see org.jvnet.lookout.ui.core.preference.SynchronizedPreferenceInitializer#obtainSourcePreference()
	 */
	protected org.eclipse.core.runtime.Preferences obtainSourcePreference() {
		org.jvnet.lookout.core.Plugin coreSearchPlugin = org.jvnet.lookout.core.Plugin.getDefault();
		return coreSearchPlugin.getPluginPreferences();
	}

	/**
	 * This runs with the listener detached, so the setValue calls below do not come back through
	 * propertyChange.
	 */
	public void actuallyInitializeDefaultPreferences() {

		// Synch the "number of hits to return" propery with the one in the
		// core plugin
		synchPropertyWithSource(org.jvnet.lookout.core.preference.Preferences.NumberOfResults, Integer.class);
		// Set the default result grouping based on search engine
		getPreferenceStore().setDefault(Preferences.GroupingMode,
				Preferences.SearchEngineMode);

		org.jvnet.lookout.core.Plugin coreSearchPlugin = org.jvnet.lookout.core.Plugin.getDefault();
		List<SearchAdapter> searchAdapters = coreSearchPlugin.getSearchAdapters();
		List<String> allIds = new ArrayList<String>();
		String id;
		// Every adapter gets a boolean key named by its id, with false as the default.
		Iterator iter = searchAdapters.iterator();
		while (iter.hasNext()) {
			SearchAdapter adapter = (SearchAdapter) iter.next();
			id = coreSearchPlugin.getSearchAdapterId(adapter);
			allIds.add(id);
			// Set to false the default of the booleans associated with search
			// adapters
			getPreferenceStore().setDefault(id, false);
		}
		String searchableAdaptersIds = coreSearchPlugin.getPluginPreferences().getString(
				org.jvnet.lookout.core.preference.Preferences.SearchableSearchAdapters);
		// Ids in this core list that match no adapter are ignored, because only allIds are written
		// below.
		List<String> activeIds = Utilities.createList(searchableAdaptersIds, ",");

		// Enable exactly the adapters listed as searchable in the core plugin
		List<String> inactiveIds = new ArrayList<String>(allIds);
		// With adapters a, b and c and a core list of "a,c", inactiveIds is [b], so a=true,
		// b=false and c=true.
		inactiveIds.removeAll(activeIds);
		for (int i = 0; i < allIds.size(); i++) {
			id = allIds.get(i);
			getPreferenceStore().setValue(id, !inactiveIds.contains(id));
		}
	}

	/**
	 * Only NumberOfResults is pushed from the UI store to the core here. The adapter flags reach
	 * the core in CommonPreferencePage.performOk.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		String property = event.getProperty();
		if (org.jvnet.lookout.core.preference.Preferences.NumberOfResults.equals(property)) {
			// The value is read from the store, because the event carries an Integer when a value is
			// set but a String when the value is reset to its default.
			getSourcePreference().setValue(property, getPreferenceStore().getInt(property));
		}
	}

	/**
	 * Brings preference in this cleanup unit to the default state.
	 * 
	 * @see org.jvnet.lookout.ui.core.preference.Cleanable#clean()
	 */
	public void clean() {
		// Resets the number of hits to return
		getPreferenceStore().setToDefault(
				org.jvnet.lookout.core.preference.Preferences.NumberOfResults);
		// Resets all search engines specific preferences to their defaults
		org.jvnet.lookout.core.Plugin coreSearchPlugin = org.jvnet.lookout.core.Plugin.getDefault();
		List<SearchAdapter> searchAdapters = coreSearchPlugin.getSearchAdapters();
		Iterator iter = searchAdapters.iterator();
		while (iter.hasNext()) {
			SearchAdapter adapter = (SearchAdapter) iter.next();
			String adapterId = coreSearchPlugin.getSearchAdapterId(adapter);
			// Only keys that hold a non-default value are reset.
			if (!getPreferenceStore().isDefault(adapterId)) {
				getPreferenceStore().setToDefault(adapterId);
			}
		}
	}
}
