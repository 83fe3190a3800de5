/*
 * Connects six Google web search preference keys between the UI plugin's preference store and the
 * core web plugin's preferences. Default initialization passes each key to synchPropertyWithSource
 * with its value type, and store change events for the same keys go to synchPropertyWithStore with
 * the same type. The constructor registers the instance with the UI plugin as a cleanable, and
 * clean() resets all six keys to their defaults.
 */
package org.jvnet.lookout.ui.google.web.preference;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.jvnet.lookout.ui.core.preference.SynchronizedPreferenceInitializer;
import org.jvnet.lookout.ui.google.web.Plugin;

/**
 * Class used to initialize default preference values.
 */
public class WebPreferenceInitializer extends SynchronizedPreferenceInitializer {

    public WebPreferenceInitializer() {
        // Registers with the UI plugin's cleanables so that clean() can be invoked on this
        // instance.
        Plugin.getDefault().addCleanable(this);
    }

    /**
     * The store returned here belongs to the UI plugin, while obtainSourcePreference reads from
     * the core web plugin, a different class also named Plugin.
     */
    protected IPreferenceStore obtainPreferenceStore() {
        return Plugin.getDefault().getPreferenceStore();
    }

    protected Preferences obtainSourcePreference() {
        return org.jvnet.lookout.google.web.Plugin.getDefault().getPluginPreferences();
    }

    /**
     * Each key is paired with the class of its value: DateToSearchFrom is Integer, SearchAllFiles
     * is Boolean and the rest are String; propertyChange must use the same pairings.
     */
    public void actuallyInitializeDefaultPreferences() {

        synchPropertyWithSource(org.jvnet.lookout.google.web.preference.Preferences.Key, String.class);

        synchPropertyWithSource(org.jvnet.lookout.google.web.preference.Preferences.PartOfResourceToSearch,
                                String.class);

        synchPropertyWithSource(org.jvnet.lookout.google.web.preference.Preferences.SiteToSearch, String.class);

        synchPropertyWithSource(org.jvnet.lookout.google.web.preference.Preferences.DateToSearchFrom, Integer.class);

        synchPropertyWithSource(org.jvnet.lookout.google.web.preference.Preferences.SearchableFileTypes, String.class);

        synchPropertyWithSource(org.jvnet.lookout.google.web.preference.Preferences.SearchAllFiles, Boolean.class);
    }

    public void propertyChange(PropertyChangeEvent event) {

        String property = event.getProperty();

        // The four String keys share one branch, and any property not listed here is ignored, so a
        // new key has to be added here, in actuallyInitializeDefaultPreferences and in clean.
        if (org.jvnet.lookout.google.web.preference.Preferences.Key.equals(property) ||
            org.jvnet.lookout.google.web.preference.Preferences.PartOfResourceToSearch.equals(property) ||
            org.jvnet.lookout.google.web.preference.Preferences.SiteToSearch.equals(property) ||
            org.jvnet.lookout.google.web.preference.Preferences.SearchableFileTypes.equals(property)) {

            synchPropertyWithStore(property, String.class);
        }
        else if (org.jvnet.lookout.google.web.preference.Preferences.DateToSearchFrom.equals(property)) {
            synchPropertyWithStore(property, Integer.class);
        }
        else if (org.jvnet.lookout.google.web.preference.Preferences.SearchAllFiles.equals(property)) {
            synchPropertyWithStore(property, Boolean.class);
        }
    }

    /**
     * All six keys are reset in the UI plugin store.
     */
    public void clean() {

        getPreferenceStore().setToDefault(org.jvnet.lookout.google.web.preference.Preferences.Key);
        getPreferenceStore().setToDefault(org.jvnet.lookout.google.web.preference.Preferences.PartOfResourceToSearch);
        getPreferenceStore().setToDefault(org.jvnet.lookout.google.web.preference.Preferences.SiteToSearch);
        getPreferenceStore().setToDefault(org.jvnet.lookout.google.web.preference.Preferences.DateToSearchFrom);
        getPreferenceStore().setToDefault(org.jvnet.lookout.google.web.preference.Preferences.SearchableFileTypes);
        getPreferenceStore().setToDefault(org.jvnet.lookout.google.web.preference.Preferences.SearchAllFiles);
    }
}
