package xmleditor;

import java.util.ArrayList;
import java.util.List;

import com.obtavio.misc.PathSteps;

import xmleditor.interfaces.IGuiListener;
import xmleditor.tree.FileTreeNode;

/**
 * Tells the registered GUI listeners of tab changes, and a file's tree listeners of selection
 * changes.
 */
public class Shoutcast {

	public static List<IGuiListener> guiListeners = new ArrayList<IGuiListener>();

	public static void reportFileTabChanged() {
		for (IGuiListener listener : new ArrayList<IGuiListener>(guiListeners))
			listener.fileTabChanged();
	}

	public static void reportPartTabChanged() {
		for (IGuiListener listener : new ArrayList<IGuiListener>(guiListeners))
			listener.partTabChanged();
	}

	public static void reportViewTabChanged() {
		for (IGuiListener listener : new ArrayList<IGuiListener>(guiListeners))
			listener.viewTabChanged();
	}

	/**
	 * Tells the file's tree listeners; with "select in text" on, the selected node is also
	 * selected in the text view.
	 */
	public static void reportTreeNodeSelectedChanged(ObjectMaster om) {
		om.fireTreeNodeSelectedChanged();
		if (om.getJPanelTextedit() != null && om.getJPanelTextedit().getSelectInText() && om.getJPanelTree() != null) {
			ArrayList<FileTreeNode> nodes = om.getJPanelTree().getSelectedTreeNodes();
			if (nodes.size() > 0 && om.jPanelContentContainer != null && om.jPanelContentContainer.isTexteditVisible())
				om.getJPanelTextedit().requestSelectSteps(new PathSteps(nodes.get(0).getNode()));
		}
	}
}
