package xmleditor.modificator;

import java.util.ArrayList;

import xmleditor.ObjectMaster;
import xmleditor.interfaces.ICounterProvider;
import xmleditor.tree.FileTreeNode;

/**
 * Gathers the matching nodes in a list, which JPanelModificator then selects in the tree.
 */
public class ActionSelectInTree extends Action {

	private ArrayList<FileTreeNode> target;

	public ActionSelectInTree(ArrayList<FileTreeNode> target) {
		this.target = target;
	}

	@Override
	public int getType() {
		return TYPE_SELECT_IN_TREE;
	}

	@Override
	public boolean execute(ObjectMaster om, FileTreeNode treeNode, ICounterProvider counter) {
		target.add(treeNode);
		return true;
	}
}
