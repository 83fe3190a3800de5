package org.jvnet.lookout.ui.core.preference;

/**
 * Constants for the Search engine preferences.
 * 
 * These prefs are stored in the search-ui-plugin broker's bundle preference
 * store.
 */

public class Preferences {

	/** Mode in which search results are grouped */
	public static String GroupingMode = "GroupingMode";

	/** Values for the GroupingMode preference property */
	public static String SearchEngineMode = "SearchEngineMode";

	/**
	 * Value for grouping results by resource type.
	 */
	public static String ResourceTypeMode = "ResourceTypeMode";

	/**
	 * Value for no grouping, where results are listed alphabetically.
	 */
	public static String AlphabeticalMode = "AlphabeticalMode";

}
