package org.jvnet.lookout.ui.core.preference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.jvnet.lookout.core.Plugin;
import org.jvnet.lookout.core.adapter.SearchAdapter;
import org.jvnet.lookout.core.util.Utilities;

/**
 * Common Preferences page providing values for properties that any search UI
 * plugin must provide.
 * <p>
 * Main preferences are not cached, they are called directly on the
 * <code>Plugin</code> instance, because some may change outside the influence
 * of the page.
 */

public class CommonPreferencePage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {

	private RadioGroupFieldEditor groupingModeEditor;
	
	/** Convenience reference to the core plugin */
	private Plugin coreSearchPlugin;

	/**
	 * The GRID layout style arranges the field editors in a grid.
	 */
	public CommonPreferencePage() {
		super(FieldEditorPreferencePage.GRID);
		// The field editors load from and store to this UI store, so it must be set before
		// createFieldEditors runs.
		setPreferenceStore(org.jvnet.lookout.ui.core.Plugin.getDefault().getPreferenceStore());
		coreSearchPlugin = Plugin.getDefault();
		setDescription("Common Search Engine Preferences");
	}

	/**
	 * Fields appear in the order they are added: result count, grouping mode, then one checkbox
	 * per adapter.
	 */
	public void createFieldEditors() {

		// UI part of the number of hits retrieved; it comes first because
		// more fields are shown after it
		IntegerFieldEditor numberOfResultsEditor = new IntegerFieldEditor(
				org.jvnet.lookout.core.preference.Preferences.NumberOfResults,
				"&Number of Results to Display:", getFieldEditorParent());
		addField(numberOfResultsEditor);

		// Each radio value must match a Preferences constant. The initializer's default for this
		// key is SearchEngineMode.
		groupingModeEditor = new RadioGroupFieldEditor(Preferences.GroupingMode,
				"Search Results Grouping Mode:", 1, new String[][] {
						{ "By &Search Engine:", Preferences.SearchEngineMode },
						{ "By &Resource Type:", Preferences.ResourceTypeMode },
						{ "&No grouping (alphabetical):", Preferences.AlphabeticalMode } },
				getFieldEditorParent(), true);
		addField(groupingModeEditor);

		// This label acts as a caption for the editors immediately after it
		Label enableSearchEngineLabel = new Label(getFieldEditorParent(), SWT.FLAT);
		enableSearchEngineLabel.setText("Available Search Engines:");
		// Create the enable/disable boolean fields
		List<SearchAdapter> searchAdapters = coreSearchPlugin.getSearchAdapters();
		Iterator iter = searchAdapters.iterator();
		while (iter.hasNext()) {
			SearchAdapter adapter = (SearchAdapter) iter.next();
			// The key is the adapter id, the same key the initializer gives a default of false.
			BooleanFieldEditor searchAdapterEditor = new BooleanFieldEditor(coreSearchPlugin
					.getSearchAdapterId(adapter), coreSearchPlugin.getSearchAdapterName(adapter),
					getFieldEditorParent());
			addField(searchAdapterEditor);
		}
	}

	public void init(IWorkbench workbench) {
	}

	/**
	 * This implementation is also overriden to store the set of searchable
	 * adapters in the preferences.
	 */
	public boolean performOk() {

		// super.performOk stores the field editors first, so the isDefault checks below see the
		// values just applied.
		boolean result = super.performOk();
		if (result) {
			// If the apply button was hit
			// Each search adapter is a string
			// The manner in which they are stored is a concatenated comma
			// separated string
			List<SearchAdapter> searchAdapters = coreSearchPlugin.getSearchAdapters();
			List<String> activeAdaptersIds = new ArrayList<String>();
			Iterator iter = searchAdapters.iterator();
			while (iter.hasNext()) {
				SearchAdapter adapter = (SearchAdapter) iter.next();
				String adapterId = coreSearchPlugin.getSearchAdapterId(adapter);
				// Just retain those searchable
				if (!getPreferenceStore().isDefault(adapterId)) {
					activeAdaptersIds.add(adapterId);
				}
			}
			// If no adapter is checked, an empty list is stored.
			String stringList = Utilities.createString(activeAdaptersIds, ",");
			coreSearchPlugin.getPluginPreferences().setValue(
					org.jvnet.lookout.core.preference.Preferences.SearchableSearchAdapters,
					stringList);
			// Finally, store these settings to disk
			Utilities.saveSearchCorePreferences();
		}
		return result;
	}
}
