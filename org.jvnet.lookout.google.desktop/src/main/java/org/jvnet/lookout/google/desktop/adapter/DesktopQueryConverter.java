package org.jvnet.lookout.google.desktop.adapter;

import org.jvnet.lookout.core.adapter.SearchQueryConverter;
import org.jvnet.lookout.core.model.SearchQuery;
import org.jvnet.lookout.google.desktop.Plugin;
import org.jvnet.lookout.google.desktop.preference.Preferences;

/**
 * Converts queries to the query format of the desktop search engine.
 */
public class DesktopQueryConverter implements SearchQueryConverter {

	private static final String fileTypeParameterName = "filetype:";
	private static final String categoryParameterName = "category:";
	private static final String space = " ";

	private org.eclipse.core.runtime.Preferences searchDesktopPreferences;

	public DesktopQueryConverter() {
		searchDesktopPreferences = Plugin.getDefault().getPluginPreferences();
	}

	/**
	 * The keywords, followed by the restriction that the resource type to search asks for: e.g.
	 * "eclipse filetype:doc" for files or "eclipse category:email" for mails.
	 */
	public String convert(SearchQuery query) {
		return query.getParameters().get(SearchQuery.Parameter.KEYWORDS) + getResourceTypeRestriction();
	}

	private String getResourceTypeRestriction() {
		String resourceType = searchDesktopPreferences.getString(Preferences.ResourceTypeToSearch);
		if (Preferences.SearchFiles.equals(resourceType)) {
			return space + fileTypeParameterName
					+ searchDesktopPreferences.getString(Preferences.FileTypeToSearch);
		} else if (Preferences.SearchEmails.equals(resourceType)) {
			return space + categoryParameterName + "email";
		} else if (Preferences.SearchWebHistory.equals(resourceType)) {
			return space + categoryParameterName + "web";
		} else if (Preferences.SearchChats.equals(resourceType)) {
			return space + categoryParameterName + "chat";
		}
		// SearchAll adds no restriction
		return "";
	}
}
