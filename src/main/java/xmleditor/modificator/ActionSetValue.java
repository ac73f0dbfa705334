package xmleditor.modificator;

import xmleditor.ObjectMaster;
import xmleditor.interfaces.ICounterProvider;
import xmleditor.tree.FileTreeNode;

/**
 * Sets the value of each matching node; COUNTER in the value is replaced by the counter's next
 * value. Goes through the document model, so it can be undone.
 */
public class ActionSetValue extends Action {

	/** stands for the counter's next value in the value given */
	public static final String COUNTER = "[COUNTER]";

	private String value;

	public ActionSetValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public int getType() {
		return TYPE_SET_VALUE;
	}

	@Override
	public boolean execute(ObjectMaster om, FileTreeNode treeNode, ICounterProvider counter) {
		String newValue = value;
		if (newValue.contains(COUNTER)) {
			newValue = newValue.replace(COUNTER, counter.getNextValue());
		}
		return om.getFileTreeManager().setValue(treeNode, newValue);
	}
}
