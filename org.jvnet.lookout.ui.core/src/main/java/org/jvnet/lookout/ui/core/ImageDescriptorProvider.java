/*
 * Declares a source of JFace image descriptors looked up by path.
 */
package org.jvnet.lookout.ui.core;

import org.eclipse.jface.resource.ImageDescriptor;

public interface ImageDescriptorProvider {

    public abstract ImageDescriptor getImageDescriptor (final String path);

}
