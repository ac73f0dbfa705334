/*
 * Matches a tree node when the name XmlUtils gives it equals the stored text; setName can change
 * that text after the condition is made.
 */
package xmleditor.modificator;

import xmleditor.ObjectMaster;
import xmleditor.XmlUtils;
import xmleditor.tree.FileTreeNode;

/**
 * Matches elements whose name equals the given text.
 */
public class ConditionNameIs extends Condition {

	private String name;

	public ConditionNameIs(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean matches(ObjectMaster om, FileTreeNode treeNode) {
		String nodeName = XmlUtils.getNodeName(treeNode.getNode());
		// Case-sensitive, and nodes for which getNodeName gives null never match, even when name
		// is null.
		return nodeName != null && nodeName.equals(name);
	}
}
