package xmleditor.modificator;

import xmleditor.ObjectMaster;
import xmleditor.tree.FileTreeNode;

/**
 * A test the modificator applies to each element it scans.
 */
public abstract class Condition {

	/** true if the node fulfils this condition */
	public abstract boolean matches(ObjectMaster om, FileTreeNode treeNode);
}
