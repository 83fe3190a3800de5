/*
 * Picks tree icons for Google web search results according to the tree's current grouping mode.
 * Detail rows get an icon only for the URL property, either the plugin's web icon or the inherited
 * URL detail image. Result items get either the web icon or a type-based icon, depending on the
 * grouping mode and on whether their parent is another item. Any grouping mode other than the
 * three handled yields no image.
 */
package org.jvnet.lookout.ui.google.web.tree;

import org.eclipse.swt.graphics.Image;
import org.jvnet.lookout.core.model.SearchResultProperty;
import org.jvnet.lookout.core.model.SearchResultType;
import org.jvnet.lookout.ui.core.preference.Preferences;
import org.jvnet.lookout.ui.core.tree.SearchResultDetail;
import org.jvnet.lookout.ui.core.tree.SearchResultItem;
import org.jvnet.lookout.ui.core.tree.label.AbstractTreeLabelProvider;
import org.jvnet.lookout.ui.core.util.Utilities;
import org.jvnet.lookout.ui.google.web.Plugin;

public class WebLabelProvider extends AbstractTreeLabelProvider {

    private Image webImage;

    public WebLabelProvider() {
        Plugin plugin = Plugin.getDefault();
        // The web icon is loaded once per provider from the image path named by the plugin's
        // resource string.
        webImage = Utilities.getImage(Plugin.getResourceString("web-result-icon"), plugin);
    }

    public Image getImage(SearchResultDetail detail) {
        Image image = null;
        
        SearchResultProperty property = detail.getProperty();
        
        // Details other than URL get no image.
        if (SearchResultProperty.URL.equals(property)) {
            String groupingMode = getGroupingMode();
            
            if (Preferences.AlphabeticalMode.equals(groupingMode)) {
                image = webImage;
            }
            else if (Preferences.ResourceTypeMode.equals(groupingMode) ||
                     Preferences.SearchEngineMode.equals(groupingMode)) {

                image = urlDetailImage;
            }
        }

        return image;
    }

    public Image getImage(SearchResultItem item) {
        String groupingMode = getGroupingMode();
        
        Image image = null;
        
        // The cast expects the TYPE property to hold a SearchResultType.
        SearchResultType type = (SearchResultType) item.getPropertyValue(SearchResultProperty.TYPE);
        
        if (Preferences.AlphabeticalMode.equals(groupingMode)){
            image = getTypeBasedImage(type);
        }
        else if (Preferences.ResourceTypeMode.equals(groupingMode)) {
            // In resource type mode an item nested under another item gets the web icon and a
            // top-level item gets its type icon; search engine mode below does the reverse.
            if (item.getParent() instanceof SearchResultItem) {
                image = webImage;
            }
            else {
                image = getTypeBasedImage(type);
            }
        }
        else if (Preferences.SearchEngineMode.equals(groupingMode)) {
            if (item.getParent() instanceof SearchResultItem) {
                image = getTypeBasedImage(type);
            }
            else {
                image = webImage;
            }
        }
        
        // Null when the grouping mode matches none of the three modes.
        return image;
    }
}
