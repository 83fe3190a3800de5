package org.jvnet.lookout.ui.core.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * A byte array output stream whose bytes can be read back without copying them.
 */
public class FastByteArrayOutputStream extends ByteArrayOutputStream {

    /**
     * Returns a stream over the bytes written so far.
     */
    public InputStream getInputStream() {
        return new ByteArrayInputStream(buf, 0, count);
    }
}
