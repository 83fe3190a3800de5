package org.jvnet.lookout.core.preference;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.jvnet.lookout.core.Plugin;

public class CorePreferenceInitializer extends AbstractPreferenceInitializer {
	/**
	 * Runs during construction, before subclass fields are set, so an override of
	 * obtainSourcePreference cannot use its own fields.
	 */
	private org.eclipse.core.runtime.Preferences sourcePreferences = obtainSourcePreference();
	
	/**
	 * obtain the source preferences provide by this plugin
	 * sub class may override this method to used other Preference source
	 * @see org.jvnet.lookout.core.Plugin#getPluginPreferences()
	 */
	protected org.eclipse.core.runtime.Preferences obtainSourcePreference(){
	    return Plugin.getDefault().getPluginPreferences();
	}

	final protected org.eclipse.core.runtime.Preferences getSourcePreference(){
	    return sourcePreferences;
	}
	
    @Override
    public void initializeDefaultPreferences() {
        // Defaults apply only where no explicit value is stored.
        getSourcePreference().setDefault(Preferences.NumberOfResults, 10 );
        getSourcePreference().setDefault(Preferences.SearchableSearchAdapters, "");
    }

}
