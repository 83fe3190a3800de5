/*
 * Chooses tree icons for desktop search results according to the grouping mode from
 * getGroupingMode. URL details and result items each branch on alphabetical, resource-type or
 * search-engine mode, and any other mode leaves the image null. The desktop icon is loaded once
 * and shared by both getImage methods.
 */
package org.jvnet.lookout.ui.google.desktop.tree;

import org.eclipse.swt.graphics.Image;
import org.jvnet.lookout.core.model.SearchResultProperty;
import org.jvnet.lookout.core.model.SearchResultType;
import org.jvnet.lookout.ui.core.preference.Preferences;
import org.jvnet.lookout.ui.core.tree.SearchResultDetail;
import org.jvnet.lookout.ui.core.tree.SearchResultItem;
import org.jvnet.lookout.ui.core.tree.label.AbstractTreeLabelProvider;
import org.jvnet.lookout.ui.core.util.Utilities;
import org.jvnet.lookout.ui.google.desktop.Plugin;

/**
 * This is an implementation of {@link AbstractTreeLabelProvider} targeted towards
 * desktop labels.
 */
public class DesktopLabelProvider extends AbstractTreeLabelProvider {
	
	private Image desktopImage;
	
	/**
	 * Default constructor.
	 */
	public DesktopLabelProvider() {
		Plugin plugin = Plugin.getDefault();
		// The icon path is read from the plugin's resource strings under the key
		// desktop-result-icon and loaded through Utilities with this plugin.
		desktopImage = Utilities.getImage(Plugin
			.getResourceString("desktop-result-icon"), plugin);
	}

	/**
	 * It returns an image that represents the specified URL detail.
	 * 
	 * @return An {@link Image}.
	 */
	public Image getImage(final SearchResultDetail detail) {
		Image image = null;
		SearchResultProperty property = detail.getProperty();
		
		// Only URL details get an icon; every other detail property falls through to null.
		if (SearchResultProperty.URL.equals(property)) {
			String groupingMode = getGroupingMode();
			if (Preferences.AlphabeticalMode.equals(groupingMode)) {
				image = desktopImage;
			} else if (Preferences.ResourceTypeMode.equals(groupingMode) ||
					Preferences.SearchEngineMode.equals(groupingMode)) {
				image = urlDetailImage;
			}
		}
		
		return image;
	}
	
	/**
	 * It returns an image that represents the specified search result type.
	 * 
	 * @return An {@link Image}.
	 */
	public Image getImage(final SearchResultItem item) {
		String groupingMode = getGroupingMode();
		Image image = null;
		SearchResultType type = (SearchResultType)
			item.getPropertyValue(SearchResultProperty.TYPE);
		
		if (Preferences.AlphabeticalMode.equals(groupingMode)) {
			image = getTypeBasedImage(type);
		} else if (Preferences.ResourceTypeMode.equals(groupingMode)) {
			// In resource-type mode an item nested under another SearchResultItem shows the
			// desktop icon, while a top-level item shows its type icon.
			if (item.getParent() instanceof SearchResultItem) {
				image = desktopImage;
			} else {
				image = getTypeBasedImage(type);
			}
		} else if (Preferences.SearchEngineMode.equals(groupingMode)) {
			// Search-engine mode reverses the resource-type rule: nested items show their type
			// icon and top-level items show the desktop icon.
			if (item.getParent() instanceof SearchResultItem) {
				image = getTypeBasedImage(type);
			} else {
				image = desktopImage;
			}
		}
		
		return image;
	}
}
