package org.jvnet.lookout.ui.google.desktop.preference;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.jvnet.lookout.google.desktop.preference.Preferences;
import org.jvnet.lookout.ui.google.desktop.Plugin;

/**
 * This is an {@link IWorkbenchPreferencePage} implementation for Google Desktop plugin.
 * 
 * <p>
 * It uses the preference in Google Desktop plugin, so that both preference pages (Google
 * Desktop plugin and this plugin) are synchronized.
 */
public class DesktopPreferencePage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage, IPropertyChangeListener {
	
	private RadioGroupFieldEditor resourceTypeEditor;
	
	private StringFieldEditor fileTypeToSearchEditor;
	
	/**
	 * Default constructor.
	 */
	public DesktopPreferencePage() {
		// GRID lays each field editor out as a label followed by its control.
		super(FieldEditorPreferencePage.GRID);

		// Set plugin preference store
		setPreferenceStore(Plugin.getDefault().getPreferenceStore());
		setDescription("Google Desktop Search Engine Preferences");
	}

	public void createFieldEditors() {
		resourceTypeEditor = new RadioGroupFieldEditor(Preferences.ResourceTypeToSearch,
			"Resource type to search:", 1,
			new String[][] {
				{ "Search &All Resources", Preferences.SearchAll },
				{ "Search &Emails", Preferences.SearchEmails },
				{ "Search Web &History", Preferences.SearchWebHistory },
				{ "Search &Files", Preferences.SearchFiles }	
			}, getFieldEditorParent(), true);
		addField(resourceTypeEditor);
		resourceTypeEditor.setPreferenceStore(getPreferenceStore());
		resourceTypeEditor.load();
		// The listener is attached only after load(), so no change event can reach
		// updateStateOfFileTypeField while fileTypeToSearchEditor is still null.
		resourceTypeEditor.setPropertyChangeListener(this);
		getPreferenceStore().addPropertyChangeListener(this);
		
		fileTypeToSearchEditor = new StringFieldEditor(Preferences.FileTypeToSearch,
			"&File Type To Search (only 1 extension):", getFieldEditorParent());
		addField(fileTypeToSearchEditor);
		// Initialize state of the file type field
		updateStateOfFileTypeField();
		
		StringFieldEditor serverURLEditor = new StringFieldEditor(Preferences.ServerUrl, 
			"&Server URL", getFieldEditorParent());
		addField(serverURLEditor);
		
		StringFieldEditor securityTokenEditor = new StringFieldEditor(Preferences.ClientSecurityToken, 
			"Security &Token", getFieldEditorParent());
		addField(securityTokenEditor);
	}
	
	public void init(final IWorkbench workbench) {
		// do nothing here
	}
	
	@Override
	public void dispose() {
		getPreferenceStore().removePropertyChangeListener(this);
		super.dispose();
	}
	
	@Override
	protected void performDefaults() {
		super.performDefaults();
		// Restoring defaults can change the radio selection, so the enabled state is recomputed
		// from it.
		updateStateOfFileTypeField();
	}
	
	@Override
	public boolean performOk() {
		boolean result = super.performOk();
		// The Google Desktop plugin preferences are saved only when the page accepted its values.
		if (result) {
			updateStateOfFileTypeField();
			// Save changes to Google Desktop plugin preference store
			org.jvnet.lookout.google.desktop.Plugin.getDefault().savePluginPreferences();
		}
		return result;
	}
	
	public void propertyChange(final PropertyChangeEvent event) {
		String property = event.getProperty();
		Object source = event.getSource();
	
		// Only value changes from the resource type radio group matter; events from other editors
		// or from the store pass through untouched.
		if (FieldEditor.VALUE.equals(property) && resourceTypeEditor == source) {
			updateStateOfFileTypeField();
		}
	}
	
	/**
	 * Reads both editors, so it must not run before createFieldEditors has created the file type
	 * editor.
	 */
	private void updateStateOfFileTypeField() {
		// Enable file type field when user want to search files only
        // Child index 3 is the fourth radio choice, "Search &Files"; reordering the choices in
        // createFieldEditors changes which selection enables the file type field.
        Button button = (Button)resourceTypeEditor.getRadioBoxControl(getFieldEditorParent()).getChildren()[3];
		fileTypeToSearchEditor.setEnabled(button.getSelection(), getFieldEditorParent());
	}
}
