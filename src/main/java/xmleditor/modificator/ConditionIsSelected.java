package xmleditor.modificator;

import java.util.ArrayList;

import xmleditor.ObjectMaster;
import xmleditor.tree.FileTreeNode;

/**
 * Matches the nodes that were selected when the condition was made.
 */
public class ConditionIsSelected extends Condition {

	private ArrayList<FileTreeNode> nodes;

	public ConditionIsSelected(ArrayList<FileTreeNode> nodes) {
		// a copy, so later changes of the tree selection do not change the condition
		this.nodes = new ArrayList<>(nodes);
	}

	public ArrayList<FileTreeNode> getNodes() {
		return nodes;
	}

	@Override
	public boolean matches(ObjectMaster om, FileTreeNode treeNode) {
		return nodes.contains(treeNode);
	}
}
