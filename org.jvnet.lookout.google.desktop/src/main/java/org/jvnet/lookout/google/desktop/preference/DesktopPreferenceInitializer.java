/*
 * Sets the plugin's default preferences: search all resource types, the file type "doc", and a
 * server URL and client security token parsed from the output of a Windows registry query. The
 * preference store is fetched once in the constructor through an overridable hook and then used by
 * initializeDefaultPreferences. Both values come from the same command output and default to empty
 * strings when their markers are missing.
 */
package org.jvnet.lookout.google.desktop.preference;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.jvnet.lookout.core.util.Utilities;
import org.jvnet.lookout.google.desktop.Plugin;

public class DesktopPreferenceInitializer extends AbstractPreferenceInitializer {

	private org.eclipse.core.runtime.Preferences sourcePreferences;

	/**
	 * Reads the search_url value under the current user's Google Desktop API registry key.
	 */
	private final static String regCommand = "reg query \"HKCU\\Software\\Google\\Google Desktop\\API\\\" /v search_url";

	// used when parsing the server url and client-side security token from the
	// response of the reg query command
	private static final String httpProtocol = "http://";
	private static final String searchParameter = "search&s=";
	private static final String querySubParameter = "?q=";

	public DesktopPreferenceInitializer() {
		super();
		sourcePreferences = obtainSourcePreference();
	}

	/**
	 * Called from the constructor, so an override runs before the subclass's own field
	 * initialisers have run.
	 */
	protected org.eclipse.core.runtime.Preferences obtainSourcePreference() {
		return Plugin.getDefault().getPluginPreferences();
	}

	protected final org.eclipse.core.runtime.Preferences getSourcePreference() {
		return sourcePreferences;
	}

	/*
	 * just sets the values for the preferences
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences
	 * ()
	 */
	public void initializeDefaultPreferences() {
		getSourcePreference().setDefault(Preferences.ResourceTypeToSearch,
				Preferences.SearchAll);
		getSourcePreference().setDefault(Preferences.FileTypeToSearch, "doc");

		// The command runs once, and both extractions parse this same output.
		String commandOutput = Utilities
				.executeSystemCommand(DesktopPreferenceInitializer.regCommand);
		getSourcePreference().setDefault(Preferences.ServerUrl,
				extractClientServerURL(commandOutput));
		getSourcePreference().setDefault(Preferences.ClientSecurityToken,
				extractClientSecurityToken(commandOutput));
	}

	private String extractClientServerURL(String keyRawValue) {
		String value = "";
		int protocolIndex = keyRawValue
				.indexOf(DesktopPreferenceInitializer.httpProtocol);
		int securityKeyStartIndex = keyRawValue
				.indexOf(DesktopPreferenceInitializer.searchParameter);
		if (protocolIndex >= 0 && securityKeyStartIndex >= protocolIndex) {
			value = keyRawValue.substring(protocolIndex, securityKeyStartIndex);
		}
		return value;
	}

	/**
	 * Takes the text between "search&s=" and "?q=", so "...search&s=abc?q=" gives "abc". It is
	 * empty when either is missing or "?q=" comes before the token.
	 */
	private String extractClientSecurityToken(String keyRawValue) {
		String value = "";
		int securityKeyStartIndex = keyRawValue
				.indexOf(DesktopPreferenceInitializer.searchParameter);
		int securityKeyEndIndex = keyRawValue
				.indexOf(DesktopPreferenceInitializer.querySubParameter);
		// If "?q=" starts exactly where the token would begin, the token is the empty string.
		if (securityKeyStartIndex >= 0 && securityKeyEndIndex >= securityKeyStartIndex
				+ DesktopPreferenceInitializer.searchParameter.length()) {
			value = keyRawValue.substring(securityKeyStartIndex
					+ DesktopPreferenceInitializer.searchParameter.length(),
					securityKeyEndIndex);
		}
		return value;
	}

}
