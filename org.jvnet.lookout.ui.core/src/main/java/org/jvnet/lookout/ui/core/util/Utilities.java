/*
 * Holds UI helpers shared across the plugin. It keeps one static JFace ImageRegistry that caches
 * images and image descriptors by location, loading them from a caller-supplied provider on first
 * request. cleanup releases that registry at shutdown. The dialog and clipboard helpers all work
 * on the current thread's SWT Display, so they must be called from the UI thread. copy makes a
 * deep copy of an object by serializing it and reading it back.
 */
package org.jvnet.lookout.ui.core.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.jvnet.lookout.ui.core.ImageDescriptorProvider;
import org.jvnet.lookout.ui.core.Plugin;

public class Utilities {
    /**
     * Shared by getImage and getImageDescriptor, keyed by the same location strings.
     */
    private static ImageRegistry imageRegistry;
    /**
     * Each lock serialises only its own method. getImage and getImageDescriptor can therefore
     * reach the registry at the same time.
     */
    private static final ReentrantLock imageLock;
    private static final ReentrantLock imageDescriptorLock;

    static {
        imageLock = new ReentrantLock();
        imageDescriptorLock = new ReentrantLock();

        // The no-argument ImageRegistry binds to the current thread's Display, so this class must
        // first be loaded on a thread that has one.
        imageRegistry = new ImageRegistry();
    }

    public static Image getImage(String imageLocation, ImageDescriptorProvider provider) {
        imageLock.lock();

        // A cached image is returned as is. The registry owns it and disposes it in cleanup, so
        // callers must not dispose it.
        Image image = imageRegistry.get(imageLocation);
        if (image == null) {
            // The provider is consulted only on a cache miss. A null descriptor leaves nothing
            // cached, so a later call with the same location asks the provider again.
            ImageDescriptor imageDescriptor = provider.getImageDescriptor(imageLocation);
            if (imageDescriptor != null) {
                image = imageDescriptor.createImage();
                if (image != null) {
                    imageRegistry.put(imageLocation, image);
                }
            }
        }

        imageLock.unlock();

        return image;
    }

    public static ImageDescriptor getImageDescriptor(String imageLocation, ImageDescriptorProvider provider) {
        imageDescriptorLock.lock();

        // Same cache-on-miss pattern as getImage, except that the descriptor itself is stored and
        // no image is created.
        ImageDescriptor imageDescriptor = imageRegistry.getDescriptor(imageLocation);
        if (imageDescriptor == null) {
            imageDescriptor = provider.getImageDescriptor(imageLocation);
            if (imageDescriptor != null) {
                imageRegistry.put(imageLocation, imageDescriptor);
            }
        }

        imageDescriptorLock.unlock();
         
        return imageDescriptor;
    }

    public static void cleanup() {
        // Disposes every image the registry created. The static registry is not recreated
        // afterwards, so this belongs at plugin shutdown.
        imageRegistry.dispose();
    }

    /**
     * Display.getCurrent() is null off the UI thread, which would fail here and in the other
     * dialog helpers below.
     */
    public static void showInformationMessage(String message) {
        MessageDialog.openInformation(Display.getCurrent().getActiveShell(),
                                      Plugin.getResourceString("message-info-title"),
                                      message);
    }

    public static void showErrorMessage(String message) {
        MessageDialog.openError(Display.getCurrent().getActiveShell(),
                                Plugin.getResourceString("message-error-title"),
                                message);
    }

    public static void showWarningMessage(String message) {
        MessageDialog.openWarning(Display.getCurrent().getActiveShell(),
                                  Plugin.getResourceString("message-warning-title"),
                                  message);
    }

    /**
     * The WARNING display mask chooses which entries of the given status the error dialog shows.
     */
    public static void showWarningDialog(String message, IStatus status) {
        ErrorDialog.openError(Display.getCurrent().getActiveShell(),
                                  Plugin.getResourceString("message-warning-title"),
                                  message,
                                  status,
                                    IStatus.WARNING);
    }

    public static void showErrorDialog(String message, IStatus status) {
        ErrorDialog.openError(Display.getCurrent().getActiveShell(),
                              Plugin.getResourceString("message-error-title"),
                              message,
                              status,
                            IStatus.ERROR);
    }

    /**
     * Blocks until the dialog closes. The result is null when the user cancels, otherwise the
     * entered text. A null validator accepts any input.
     */
    public static String showInputDialog(String title, String message, String defaultValue, IInputValidator validator) {
        InputDialog dialog = new InputDialog(Display.getCurrent().getActiveShell(),
                                             title,
                                             message,
                                             defaultValue,
                                             validator);
        dialog.open();

        return dialog.getValue();
    }

    /**
     * Deep-copies orig by serializing it and reading it back, so orig and everything it references
     * must be Serializable. On any IOException, including a non-serializable member, or
     * ClassNotFoundException, it prints the stack trace and returns null.
     */
    public static Object copy(Object orig) {
        Object obj = null;
        try {
            // Write the object out to a byte array
            FastByteArrayOutputStream fbos = new FastByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(fbos);
            out.writeObject(orig);
            out.flush();
            // Flushing and closing first ensures the full serialized form is in the buffer before
            // it is read back.
            out.close();

            // Make an input stream from the byte array and read
            // a copy of the object back in.
            ObjectInputStream in =
                new ObjectInputStream(fbos.getInputStream());
            obj = in.readObject();
        }
        catch(IOException e) {
            e.printStackTrace();
        }
        catch(ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
        }

        return(obj);
    }

    public static void copyTextToClipboard(String text) {
        // The clipboard holds native resources, so it is disposed in finally even if setContents
        // fails. SWT rejects null or empty text with an exception.
        Clipboard clipboard = new Clipboard(Display.getCurrent());
        TextTransfer textTransfer = TextTransfer.getInstance();
        try {
            clipboard.setContents(new String[]{text}, new Transfer[]{textTransfer});
        } finally {
            clipboard.dispose();
        }
    }
}
