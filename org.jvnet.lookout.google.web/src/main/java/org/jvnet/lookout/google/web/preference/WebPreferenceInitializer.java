package org.jvnet.lookout.google.web.preference;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.jvnet.lookout.core.util.Utilities;
import org.jvnet.lookout.google.web.Plugin;

/**
 * Initializes the default preferences of the Google web search plugin
 */
public class WebPreferenceInitializer extends AbstractPreferenceInitializer
{
    private org.eclipse.core.runtime.Preferences sourcePreferences;

    /**
     * Default constructor
     */
    public WebPreferenceInitializer()
    {
        // The store is resolved once, here, through an overridable method. An override runs before
        // the subclass's own fields are initialized.
        sourcePreferences = obtainSourcePreference();
    }

    /**
     * Obtain a preference store for WebPreferenceInitializer. 
     *
     * @return Preferences store for this initializer
     */
    protected org.eclipse.core.runtime.Preferences obtainSourcePreference()
    {
        return Plugin.getDefault().getPluginPreferences();
    }

    /**
     * Get the preference store for WebPreferenceInitializer.
     * Preference store gotten with this method is obtained from obtainSourcePreference.
     *
     * @return Preferences store for this initializer
     */
    final protected org.eclipse.core.runtime.Preferences getSourcePreference()
    {
        return sourcePreferences;
    }

    /**
     * Initializes default preferences
     */
    public void initializeDefaultPreferences()
    {
        // These defaults are what isDefault compares against elsewhere. While the key stays empty,
        // the executor refuses to search.
        getSourcePreference().setDefault(Preferences.Key, "");
        getSourcePreference().setDefault(Preferences.PartOfResourceToSearch, Preferences.AnyPart);
        getSourcePreference().setDefault(Preferences.SiteToSearch, "");
        // While the start date stays at this zero-date default, no daterange term is added.
        getSourcePreference().setDefault(Preferences.DateToSearchFrom, Utilities.getJulianDate(Utilities.getZeroDate()));
        getSourcePreference().setDefault(Preferences.SearchableFileTypes, "");
        // The default is true, so SearchableFileTypes has no effect until the user turns this
        // setting off.
        getSourcePreference().setDefault(Preferences.SearchAllFiles, true);
    }
}
