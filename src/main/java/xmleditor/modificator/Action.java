package xmleditor.modificator;

import xmleditor.ObjectMaster;
import xmleditor.interfaces.ICounterProvider;
import xmleditor.lang.L;
import xmleditor.misc.App;
import xmleditor.tree.FileTreeNode;

/**
 * Something the modificator does with each matching node.
 */
public abstract class Action {

	/** action types in the order JPanelAction offers them */
	public static final int TYPE_SELECT_IN_TREE = 0;
	public static final int TYPE_SET_VALUE = 1;

	/** localized descriptions of the action types, index = TYPE_* */
	public static String[] descriptions = new String[2];

	/** refreshes the localized descriptions of the action types */
	public static void updateAllDesc() {
		descriptions[TYPE_SELECT_IN_TREE] = L.get("ACTION_SELECT_IN_TREE");
		descriptions[TYPE_SET_VALUE] = L.get("ACTION_SET_VALUE");
	}

	/**
	 * Licence gate: an unlicensed copy may only use actions that change no data.
	 */
	public static boolean unregisteredMayUse(Class<?> actionClass) {
		if (App.validLicense) return true;
		return actionClass == ActionSelectInTree.class;
	}

	/** the TYPE_* of this action */
	public abstract int getType();

	/**
	 * Applies the action to one node; the counter gives numbers for the values set.
	 * @return true if the node was handled
	 */
	public abstract boolean execute(ObjectMaster om, FileTreeNode treeNode, ICounterProvider counter);
}
