/*
 * Base label provider for search-result tree nodes. It loads a shared set of icons once, when the
 * class is first initialized. It resolves a node's image by first asking the label provider
 * registered for the result's source, then falling back to the subclass's own getImage overloads.
 * getTypeBasedImage maps a result type to one of the shared icons so subclasses can reuse the same
 * mapping. The icon fields are static, so every instance and subclass sees the same Image objects.
 */
package org.jvnet.lookout.ui.core.tree.label;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.jvnet.lookout.core.model.SearchResultProperty;
import org.jvnet.lookout.core.model.SearchResultSource;
import org.jvnet.lookout.core.model.SearchResultType;
import org.jvnet.lookout.ui.core.Plugin;
import org.jvnet.lookout.ui.core.preference.Preferences;
import org.jvnet.lookout.ui.core.tree.SearchResultDetail;
import org.jvnet.lookout.ui.core.tree.SearchResultItem;
import org.jvnet.lookout.ui.core.util.Utilities;

/**
 * Provides control over images and text displayed in a <code>SearchResultsTreeViewer</code>.
 */
public abstract class AbstractTreeLabelProvider extends LabelProvider implements SearchResultsLabelProvider {
	/**
	 * Icon fields shared by all instances. Each one is assigned once in the static initializer
	 * from a resource key, and subclasses read them directly.
	 */
	protected static Image snippetImage;
	protected static Image powerpointImage;
	protected static Image wordImage;
	protected static Image excelImage;
	protected static Image pdfImage;
	protected static Image htmlImage;
	protected static Image rtfImage;
	protected static Image postscriptImage;
	protected static Image emailImage;
	protected static Image defaultResultImage;
	protected static Image urlDetailImage;
	protected static Image javaImage;
	protected static Image textImage;
	protected static Image iniImage;
	protected static Image imageImage;
	protected static Image audioImage;
	protected static Image videoImage;
	protected static Image javaClassImage;
	
	static {
		// Runs once, the first time the class is initialized, so the plugin instance and its
		// resource strings must already be available before any provider is created.
		Plugin plugin = Plugin.getDefault();
		snippetImage  = Utilities.getImage(Plugin.getResourceString("snippet-detail-icon"), plugin);
		powerpointImage = Utilities.getImage(Plugin.getResourceString("powerpoint-detail-icon"), plugin);
		wordImage = Utilities.getImage(Plugin.getResourceString("word-detail-icon"), plugin);
		excelImage = Utilities.getImage(Plugin.getResourceString("excel-detail-icon"), plugin);
		pdfImage = Utilities.getImage(Plugin.getResourceString("pdf-detail-icon"), plugin);
		htmlImage = Utilities.getImage(Plugin.getResourceString("html-detail-icon"), plugin);
		rtfImage = Utilities.getImage(Plugin.getResourceString("rtf-detail-icon"), plugin);
		postscriptImage = Utilities.getImage(Plugin.getResourceString("postscript-detail-icon"), plugin);
		emailImage  = Utilities.getImage(Plugin.getResourceString("email-detail-icon"), plugin);
		urlDetailImage  = Utilities.getImage(Plugin.getResourceString("url-detail-icon"), plugin);
		javaImage  = Utilities.getImage(Plugin.getResourceString("java-detail-icon"), plugin);
		textImage  = Utilities.getImage(Plugin.getResourceString("text-detail-icon"), plugin);
		iniImage  = Utilities.getImage(Plugin.getResourceString("ini-detail-icon"), plugin);
		// Loaded from the "other-detail-icon" key; it serves as the fallback whenever no specific
		// type or property matches.
		defaultResultImage = Utilities.getImage(Plugin.getResourceString("other-detail-icon"), plugin);
		imageImage = Utilities.getImage(Plugin.getResourceString("image-detail-icon"), plugin);
		audioImage = Utilities.getImage(Plugin.getResourceString("audio-detail-icon"), plugin);
		videoImage  = Utilities.getImage(Plugin.getResourceString("video-detail-icon"), plugin);
		javaClassImage = Utilities.getImage(Plugin.getResourceString("java-class-detail-icon"), plugin);
	}

	/**
	 * Find a suitable image for the node. An image for a node is found by calling <code>getImage(SearchResultItem)</code>
	 * or <code>getImage(SearchResultDetail)</code> internally. The suitable image found for a node depends on whether 
	 * or not an appropriate <code>SearchResultsLabelProvider</code> has been registered. 
	 * 
	 * <p>A default label provider cater for displaying icons for known types of <code>SearchResultItem</code>s or <code>SearchResultDetail</code>s.
	 * If this label provider does not provide a suitable image then the <code>Image</code> will be null.
	 *  
	 * @param obj A <code>SearchResultItem</code> or <code>SearchResultDetail</code> part of a node in the tree
	 */
	public Image getImage(Object obj) {
		// A non-null image from a source-specific provider takes precedence over the built-in
		// icons.
		Image image = lookupFromExtensions(obj);
		
        // Reached when no provider is registered for the source or the provider returned null. An
        // object that is neither an item nor a detail keeps a null image.
        if(image == null) {
        	if (obj instanceof SearchResultItem) {
    			// The cast selects the item overload at compile time, which dispatches to the
    			// subclass implementation, for example the type-based lookup in
    			// DefaultLabelProvider.
    			image = getImage((SearchResultItem) obj);
    		} else if (obj instanceof SearchResultDetail) {
    			image = getImage((SearchResultDetail) obj);
    		}	
        }
        
        return image;
	}

	/**
	 * Precondition: obj must be a SearchResultItem or a SearchResultDetail whose parent is a
	 * SearchResultItem, because the source property is always read from an item.
	 */
	protected Image lookupFromExtensions(Object obj) {
		Image image = null;
		
		// Extract the search result item
		SearchResultItem item = null;
		if (obj instanceof SearchResultDetail) {
			// A detail uses the provider registered for its parent item's source, so item and
			// detail nodes of one result are labelled by the same provider.
			item = (SearchResultItem) ((SearchResultDetail) obj).getParent();
        } else if (obj instanceof SearchResultItem) {
        	item = (SearchResultItem) obj;
        }
		// Query the extension registry
		SearchResultSource itemSource = (SearchResultSource) item.getPropertyValue(SearchResultProperty.SOURCE);
		// A null result means no provider is registered for this source, and the method then
		// returns null.
		SearchResultsLabelProvider labelProvider = Plugin.getDefault().getLabelProviderForSource(itemSource);
		if(labelProvider != null) {
			// Lookup up the image using the node type
			if (obj instanceof SearchResultDetail) {
				image = labelProvider.getImage((SearchResultDetail) obj);
	        } else if (obj instanceof SearchResultItem) {
	        	image = labelProvider.getImage((SearchResultItem) obj);
	        }	
		}
		
		// Null signals the caller, getImage(Object), to fall back to the built-in overloads.
		return image;
	}

	/**
	 * Get an image for a specific search result item type.
	 * 
	 * @param itemType The search result item type e.g. HTML
	 * @return Image The suitable image for the search result item type
	 */
	protected Image getTypeBasedImage(SearchResultType itemType) {
		// Tests the type against each constant in turn, and the first match wins. A null type
		// matches none of the equals calls, so it reaches the final else. The result is therefore
		// one of the shared icon fields rather than null, for example JPEG gives imageImage.
		Image image = null;
		
		if (SearchResultType.HTML.equals(itemType)) {
            image = htmlImage;
		} else if (SearchResultType.PDF.equals(itemType)) {
            image = pdfImage;
		} else if (SearchResultType.DOC.equals(itemType)) {
            image = wordImage;
		} else if (SearchResultType.RTF.equals(itemType)) {
            image = rtfImage;
		} else if (SearchResultType.PS.equals(itemType)) {
            image = postscriptImage;
		} else if (SearchResultType.EMAIL.equals(itemType)) {
            image = emailImage;
		} else if (SearchResultType.PPT.equals(itemType)) {
            image = powerpointImage;
		} else if (SearchResultType.XLS.equals(itemType)) {
            image = excelImage;
		} else if (SearchResultType.JAVA.equals(itemType)) {
            image = javaImage;
		} else if (SearchResultType.TXT.equals(itemType)) {
            image = textImage;
		} else if (SearchResultType.INI.equals(itemType)) {
            image = iniImage;
		} else if (SearchResultType.GIF.equals(itemType)) {
            // GIF, JPEG, PNG and BMP all share the single image icon.
            image = imageImage;
		} else if (SearchResultType.JPEG.equals(itemType)) {
            image = imageImage;
		} else if (SearchResultType.PNG.equals(itemType)) {
            image = imageImage;
		} else if (SearchResultType.BMP.equals(itemType)) {
            image = imageImage;
		} else if (SearchResultType.MP1.equals(itemType)) {
            // Audio formats share one icon. Note that WMA below maps to audio while WMV maps to
            // video.
            image = audioImage;
		} else if (SearchResultType.MP2.equals(itemType)) {
            image = audioImage;
		} else if (SearchResultType.MP3.equals(itemType)) {
            image = audioImage;
		} else if (SearchResultType.M3U.equals(itemType)) {
            image = audioImage;
		} else if (SearchResultType.AVI.equals(itemType)) {
            // Video formats share one icon.
            image = videoImage;
		} else if (SearchResultType.WMA.equals(itemType)) {
            image = audioImage;
		} else if (SearchResultType.WAV.equals(itemType)) {
            image = audioImage;
		} else if (SearchResultType.RAM.equals(itemType)) {
            image = audioImage;
		} else if (SearchResultType.MIDI.equals(itemType)) {
            image = audioImage;
		} else if (SearchResultType.AU.equals(itemType)) {
            image = audioImage;
		} else if (SearchResultType.AIFF.equals(itemType)) {
            image = audioImage;
		} else if (SearchResultType.CDA.equals(itemType)) {
            image = audioImage;
		} else if (SearchResultType.MID.equals(itemType)) {
            image = audioImage;
		} else if (SearchResultType.RMI.equals(itemType)) {
            image = audioImage;
		} else if (SearchResultType.WMV.equals(itemType)) {
            image = videoImage;
		} else if (SearchResultType.MPEG.equals(itemType)) {
            image = videoImage;
		} else if (SearchResultType.MOV.equals(itemType)) {
            image = videoImage;
		} else if (SearchResultType.MPGA.equals(itemType)) {
            image = videoImage;
		} else if (SearchResultType.QT.equals(itemType)) {
            image = videoImage;
		} else if (SearchResultType.JAVA_CLASS.equals(itemType)) {
            image = javaClassImage;
		} else if (SearchResultType.XML.equals(itemType)) {
            // XML and XSD have no icon of their own and use the default image, the same as OTHER.
            image = defaultResultImage;
		} else if (SearchResultType.XSD.equals(itemType)) {
            image = defaultResultImage;
		} else if (SearchResultType.OTHER.equals(itemType)) {
            image = defaultResultImage;
		} else {
            // Catches any type not listed above, including null.
            image = defaultResultImage;
		}
	
		return image;
	}
	
	/**
	 * Reads the grouping mode from the plugin preference store on every call without caching it,
	 * so a changed preference is seen on the next call.
	 */
	protected String getGroupingMode() {
		return Plugin.getDefault().getPreferenceStore().getString(Preferences.GroupingMode);
	}
}
