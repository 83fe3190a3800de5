package org.jvnet.lookout.ui.core.preference;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.swt.widgets.Composite;
import org.jvnet.lookout.ui.core.util.Utilities;

/**
 * A comma separated list editor for resource types.
 */

public class ResourceTypeListEditor extends CommaSeparatedListEditor {

	/**
	 * The validator keeps no state, so one instance serves every dialog.
	 */
	private static final IInputValidator VALIDATOR = new ResourceTypeValidator();

	public ResourceTypeListEditor(String name, String labelText, Composite parent) {
		super(name, labelText, parent);
	}

	/**
	 * The dialog starts empty and runs each keystroke through VALIDATOR.
	 */
	protected String getNewInputObject() {

		// Open an input dialog providing our new validator
		return Utilities
				.showInputDialog(
						"New Resource Type",
						"Enter a new resource type to include in the search. \n\nEnter either a file extension (like ppt, xsl, doc...) or one of: chat, web or email",
						"", VALIDATOR);
	}

	static class ResourceTypeValidator implements IInputValidator {

		/**
		 * Returns null to accept. Empty or blank text is rejected, and so is any text containing a
		 * period. For example "ppt" passes and ".ppt" is refused.
		 */
		public String isValid(String newText) {
			String message = null;
			if (newText == null || newText.trim().length() == 0) {
				message = "Please enter a resource type (it cannot be empty)";
			} 
			if (newText != null && newText.indexOf('.') != -1) {
				message = "Resource type should not include periods '.'";
			}
			// A null message means the value is acceptable
			return message;
		}
	}
}
