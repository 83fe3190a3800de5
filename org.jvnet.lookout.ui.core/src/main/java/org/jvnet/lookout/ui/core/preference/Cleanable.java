package org.jvnet.lookout.ui.core.preference;

/**
 * Interface that any cleanable item in Preferences has to implement in order
 * the "clean" buttons work well.
 */

public interface Cleanable {
	/** Brings preference in this cleanup unit to the default state. */
	public void clean();
}
