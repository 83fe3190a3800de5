/*
 * Holds the preference key names whose defaults CorePreferenceInitializer sets.
 */
package org.jvnet.lookout.core.preference;

public class Preferences {
	/**
	 * Key whose default value is 10.
	 */
	public static String NumberOfResults = "NumberOfResults";
	public static String SearchableSearchAdapters = "SearchableSearchAdapters";
}
