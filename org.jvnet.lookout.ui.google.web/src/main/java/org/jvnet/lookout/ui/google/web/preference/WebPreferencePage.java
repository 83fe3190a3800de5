/*
 * Builds the preference page for Google web search: key, site, document part, searchable file
 * types, an all-files switch and a time range, all bound to the UI plugin's preference store. The
 * file type list is enabled only while the all-files checkbox is unchecked. That state is
 * recomputed when the page is built, after OK, after Restore Defaults and whenever the checkbox
 * value changes. Time range choices are stored as Julian date strings computed from the current
 * date when the page is built. The page registers with the plugin as a cleanable on creation and
 * unregisters on dispose.
 */
package org.jvnet.lookout.ui.google.web.preference;

import java.util.Calendar;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.jvnet.lookout.core.util.Utilities;
import org.jvnet.lookout.google.web.preference.Preferences;
import org.jvnet.lookout.ui.core.preference.Cleanable;
import org.jvnet.lookout.ui.core.preference.ResourceTypeListEditor;
import org.jvnet.lookout.ui.google.web.Plugin;

/**
 * This class represents a preference page that is contributed to the
 * Preferences dialog. By sub-classing FieldEditorPreferencePage, we
 * can use the field support built into JFace that allows us to create
 * a page that is small and knows how to save, restore and apply
 * itself.
 * <p>
 * This page is used to modify preferences only. They are stored in the
 * preference store that belongs to the Plugin class. That way,
 * preferences can be accessed directly via the preference store.
 */
public class WebPreferencePage
    extends FieldEditorPreferencePage
    implements IWorkbenchPreferencePage, Cleanable {

    /**
     * Kept as a field so its enabled state can be toggled after creation.
     */
    private ResourceTypeListEditor resourceTypeListEditor;

    /**
     * Kept as a field because it is the event source compared in propertyChange and the value read
     * by isSearchingForAllFiles.
     */
    private BooleanFieldEditor filesSearchScope;
    
    /**
     * Creates a new preference page.
     */
    public WebPreferencePage() {

        // GRID lays out each field editor in its own row of a shared grid.
        super(FieldEditorPreferencePage.GRID);

        // The store is set before the field editors are created, so every editor binds to the UI
        // plugin's store.
        setPreferenceStore(Plugin.getDefault().getPreferenceStore());
        Plugin.getDefault().addCleanable(this);

        setDescription("Google Web Search Engine Preferences");
    }

    /**
     * Creates the field editors. Field editors are abstractions of
     * the common GUI blocks needed to manipulate various types of
     * preferences. Each field editor knows how to save and restore
     * itself.
     */
    public void createFieldEditors() {

        StringFieldEditor webApiLicenseEditor = new StringFieldEditor(Preferences.Key,
                                                                      "Web API &Key:",
                                                                      getFieldEditorParent());
        addField(webApiLicenseEditor);

        StringFieldEditor siteEditor = new StringFieldEditor(Preferences.SiteToSearch,
                                                             "&Site to search (only 1 site e.g www.eclipse.org):",
                                                             getFieldEditorParent());
        addField(siteEditor);

        // Five columns hold the four choices on one row; each pair is a visible label and the
        // value stored for it, and the final true draws the choices inside a group box.
        RadioGroupFieldEditor partToSearchEditor = new RadioGroupFieldEditor(Preferences.PartOfResourceToSearch,
                                                                             "Document &Part to search:",
                                                                             5,
                                                                             new String[][] {
                                                                                {"&Title:", Preferences.TitlePart},
                                                                                {"&Body:", Preferences.BodyPart},
                                                                                {"&URL:", Preferences.UrlPart},
                                                                                {"&Any:", Preferences.AnyPart}},
                                                                             getFieldEditorParent(),
                                                                             true);
        addField(partToSearchEditor);

        resourceTypeListEditor = new ResourceTypeListEditor(Preferences.SearchableFileTypes, "Searchable File Types:",
                                                            getFieldEditorParent());
        addField(resourceTypeListEditor);

        filesSearchScope = new BooleanFieldEditor(Preferences.SearchAllFiles, "Search All Files Types:",
                                                            getFieldEditorParent());
        addField(filesSearchScope);

        // The checkbox is loaded here, ahead of the page's own loading of its field editors, so
        // that isSearchingForAllFiles reads the stored value; otherwise the checkbox would still
        // hold its unloaded state when the list's enablement is set just below.
        filesSearchScope.setPreferenceStore(getPreferenceStore());
        filesSearchScope.load();

        resourceTypeListEditor.setEnabled(!isSearchingForAllFiles(), getFieldEditorParent());

        // Each value is the date that lies the given span before now, so the stored value changes
        // with the day on which the page was built.
        RadioGroupFieldEditor timeRangeEditor = new RadioGroupFieldEditor(Preferences.DateToSearchFrom,
                                                                          "Time range to search:",
                                                                          3,
                                                                          new String[][] {
                                                                                {"1 &Day", getDate(PredefinedDate.OneDay)},
                                                                                {"1 &Week", getDate(PredefinedDate.OneWeek)},
                                                                                {"2 Week", getDate(PredefinedDate.TwoWeeks)},
                                                                                {"1 &Month", getDate(PredefinedDate.OneMonth)},
                                                                                {"6 Month", getDate(PredefinedDate.SixMonths)},
                                                                                {"1 &Year", getDate(PredefinedDate.OneYear)},
                                                                                {"2 Year", getDate(PredefinedDate.TwoYears)},
                                                                                {"5 Year", getDate(PredefinedDate.FiveYears)},
                                                                                {"10 Year", getDate(PredefinedDate.TenYears)},
                                                                                {"&Since Dinosaur's Age", getDate(PredefinedDate.BeginingOfTime)}},
                                                                          getFieldEditorParent(),
                                                                          true);
        addField(timeRangeEditor);
    }

    /**
     * Subtracts the chosen span from the current time with Calendar arithmetic, or jumps to
     * Utilities.getZeroDate for BeginingOfTime, then converts the result to a Julian date.
     * Calendar clamps overflowing days: from March 31, OneMonth gives the last day of February.
     */
    private String getDate(PredefinedDate date) {

        Calendar cal = Calendar.getInstance();

        switch(date) {
          case OneDay:
              cal.add(Calendar.DAY_OF_YEAR, -1);
              break;
          case OneWeek:
              cal.add(Calendar.WEEK_OF_YEAR, -1);
              break;
          case TwoWeeks:
              cal.add(Calendar.WEEK_OF_YEAR, -2);
              break;
          case OneMonth:
              cal.add(Calendar.MONTH, -1);
              break;

          case SixMonths:
              cal.add(Calendar.MONTH, -6);
              break;

          case OneYear:
              cal.add(Calendar.YEAR, -1);
              break;

          case TwoYears:
              cal.add(Calendar.YEAR, -2);
              break;
  
          case FiveYears:
              cal.add(Calendar.YEAR, -5);
              break;

          case TenYears:
              cal.add(Calendar.YEAR, -10);
              break;

          case BeginingOfTime:
              cal.setTime(Utilities.getZeroDate());
              break;
        }

        // String concatenation turns the Julian date into text, because radio group values are
        // strings.
        return "" + Utilities.getJulianDate(cal.getTime());
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.FieldEditorPreferencePage#performOk()
     */
    @Override
    public boolean performOk() {

        // Extra work happens only when the base class accepts the values.
        boolean result = super.performOk();

        if (result) {

            adjustStateOfResourceTypeListEditor();

            // The core web plugin's preferences are saved, not the UI plugin's store that the
            // editors wrote to.
            org.jvnet.lookout.google.web.Plugin.getDefault().savePluginPreferences();
        }

        return result;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.FieldEditorPreferencePage#performDefaults()
     */
    @Override
    protected void performDefaults() {

        // Restoring defaults may change the checkbox, so the list's enablement is refreshed
        // afterwards.
        super.performDefaults();

        adjustStateOfResourceTypeListEditor();
    }

    public void propertyChange(PropertyChangeEvent event) {

        String property = event.getProperty();
        Object source = event.getSource();

        // Only value changes coming from the all-files checkbox matter here; they enable or
        // disable the type list while the user clicks, before anything is stored.
        if (FieldEditor.VALUE.equals(property)) {

            if (filesSearchScope == source) {
                adjustStateOfResourceTypeListEditor();
            }
        }
    }

    private void adjustStateOfResourceTypeListEditor() {
        // The list is disabled while all file types are searched, because its selection then has
        // no use.
        resourceTypeListEditor.setEnabled(!isSearchingForAllFiles(), getFieldEditorParent());
    }

    private boolean isSearchingForAllFiles() {
        // Reads the checkbox as currently shown, which may differ from the stored value until OK
        // is pressed.
        return filesSearchScope.getBooleanValue();
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
     */
    public void init(IWorkbench workbench) {
    }

    /**
     * A closed page is no longer cleaned when the plugin stops.
     */
    @Override
    public void dispose() {
        // Unregistering first keeps the plugin from calling clean() on a page that is already
        // disposed.
        Plugin.getDefault().removeCleanable(this);
        super.dispose();
    }

    public void clean() {
        // Only the all-files flag is reset here; the other keys are reset by the preference
        // initializer's clean().
        getPreferenceStore().setToDefault(Preferences.SearchAllFiles);
    }

    /**
     * Each constant has its own case in getDate.
     */
    private enum PredefinedDate {
        OneDay, OneWeek, TwoWeeks, OneMonth, SixMonths, OneYear, TwoYears, FiveYears, TenYears, BeginingOfTime;
    }
}
