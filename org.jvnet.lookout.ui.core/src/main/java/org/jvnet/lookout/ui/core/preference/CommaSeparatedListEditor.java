package org.jvnet.lookout.ui.core.preference;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.ListEditor;
import org.eclipse.swt.widgets.Composite;
import org.jvnet.lookout.core.util.Utilities;

/**
 * A list editor that fulfills our Comma Separated List(of Strings) need
 */

public abstract class CommaSeparatedListEditor extends ListEditor {
	/**
	 * The same separator joins items in createList and splits them in parseString.
	 */
	private static final String SEPARATOR = ",";
	/**
	 * Kept so setButtonVisible can find the button box that was created under this parent.
	 */
	private Composite parent;

	public CommaSeparatedListEditor(String name, String labelText, Composite parent) {
		super(name, labelText, parent);
		this.parent = parent;

	}

	/**
	 * @see org.eclipse.jface.preference.ListEditor#createList(String[])
	 */
	protected String createList(String[] items) {
		// Create a list with the array of items passed
		List<String> list = new ArrayList<String>(items.length);
		// An empty array gives an empty list.
		for (int i = 0; i < items.length; i++) {
			list.add(items[i]);
		}
		// Return a string with a comma separating each item in the list
		return Utilities.createString(list, SEPARATOR);
	}

	/**
	 * @see org.eclipse.jface.preference.ListEditor#parseString(String)
	 */
	protected String[] parseString(String stringList) {
		// Create a list based on the comma separated string
		List<String> list = Utilities.createList(stringList, SEPARATOR);
		// Convert it into a string array
		String[] stringArray = new String[list.size()];
		for (int i = 0; i < stringArray.length; i++) {
			stringArray[i] = list.get(i);
		}
		return stringArray;
	}

	/**
	 * Shows or hides one of the buttons of this list editor.
	 */
	public void setButtonVisible(Button button, boolean visible) {

		switch (button) {
		case New:
			// The child indexes follow the order in which ListEditor creates its buttons (add,
			// remove, up, down), which the Button enum mirrors.
			getButtonBoxControl(parent).getChildren()[0].setVisible(visible);
			break;
		case Remove:
			getButtonBoxControl(parent).getChildren()[1].setVisible(visible);
			break;
		case Up:
			getButtonBoxControl(parent).getChildren()[2].setVisible(visible);
			break;
		case Down:
			getButtonBoxControl(parent).getChildren()[3].setVisible(visible);
			break;
		}
	}
	
	/** An enumeration type for the 4 buttons of this list editor. */
	public static enum Button { New, Remove, Up, Down };
}
