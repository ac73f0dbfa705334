/*
 * Bundles the references one open document needs, namely its tree manager, views, part panels,
 * dialogs and visualisation windows, as public fields that collaborators set and read directly,
 * plus two listener lists. Tree listeners and misc listeners are each registered at most once. The
 * fire methods walk a copy of the list, so a listener may add or remove itself while it is being
 * notified without disturbing the loop. The frame reference is read from ObjectMasterFrame when
 * the instance is created.
 */
package xmleditor;

import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JSplitPane;

import xmleditor.gui.JDialogQuickAdd;
import xmleditor.gui.JDialogTextedit;
import xmleditor.gui.JFrameStart;
import xmleditor.gui.JPanelAddSimilar;
import xmleditor.gui.JPanelContentContainer;
import xmleditor.gui.JPanelCopyPaste;
import xmleditor.gui.JPanelEdit;
import xmleditor.gui.JPanelFile;
import xmleditor.gui.JPanelHistory;
import xmleditor.gui.JPanelNodes;
import xmleditor.gui.JPanelParts;
import xmleditor.gui.JPanelPatternAssignments;
import xmleditor.gui.JPanelSearch;
import xmleditor.gui.JPanelTableedit;
import xmleditor.gui.JPanelTextedit;
import xmleditor.gui.JPanelTree;
import xmleditor.gui.vizEdit.JComponentVizEdit;
import xmleditor.gui.vizEdit.JFrameVizEdit;
import xmleditor.gui.vizEdit.JPanelVizEdit;
import xmleditor.interfaces.IMiscListener;
import xmleditor.interfaces.ITreeListener;
import xmleditor.tree.FileTreeManager;

/**
 * Holds the views, panels and listeners of one open document. Helper instances (e.g. the
 * clipboard preview) fill only the parts they need.
 */
public class ObjectMaster {

	/**
	 * Copied from the static field once, at construction; if ObjectMasterFrame.jFrameStart is set
	 * later, instances created before keep the old value, which may be null.
	 */
	public JFrameStart jFrameStart = ObjectMasterFrame.jFrameStart;

	// document and main views
	public FileTreeManager fileTreeManager = null;
	public JPanelTree jPanelTree = null;
	public JPanelTextedit jPanelTextedit = null;
	public JPanelFile jPanelFile = null;
	public JPanelContentContainer jPanelContentContainer = null;
	public JSplitPane jSplitPaneCenter = null;		// left/right split: content | right area
	public JPanelParts jPanelBottom = null;
	public JPanelParts jPanelRight = null;

	// parts
	public JPanelEdit jPanelEdit = null;
	public JPanelNodes jPanelAttributes = null;
	public JPanelNodes jPanelElements = null;
	public JPanelSearch jPanelSearch = null;
	public JPanelAddSimilar jPanelAddSimilar = null;
	public JPanelHistory jPanelHistory = null;
	public JPanelCopyPaste jPanelCopyPaste = null;
	public JPanelPatternAssignments jPanelPatternAssignments = null;
	/**
	 * One entry per table edit panel of this document; it starts empty rather than null, so
	 * callers can iterate it without a check.
	 */
	public ArrayList<JPanelTableedit> jPanelsTableedit = new ArrayList<JPanelTableedit>();

	// windows
	public JDialog jDialog = null;
	public JDialogQuickAdd jDialogQuickAdd = null;
	public JDialogTextedit jDialogTextedit = null;
	public JFrameVizEdit jFrameVizEdit = null;
	public JComponentVizEdit jComponentVizEdit = null;
	public JPanelVizEdit jPanelVizEdit = null;

	/** 0 off, 1 names of this document, 2 XSD names, 3 XSL names */
	public int completionListMode = 1;

	/**
	 * The order of registration is the order of notification, since the fire methods iterate a
	 * copy of the list from the front.
	 */
	private ArrayList<ITreeListener> treeListeners = new ArrayList<ITreeListener>();
	private ArrayList<IMiscListener> miscListeners = new ArrayList<IMiscListener>();

	public FileTreeManager getFileTreeManager() {
		return fileTreeManager;
	}

	public void setFileTreeManager(FileTreeManager fileTreeManager) {
		this.fileTreeManager = fileTreeManager;
	}

	public JPanelTree getJPanelTree() {
		return jPanelTree;
	}

	public JPanelTextedit getJPanelTextedit() {
		return jPanelTextedit;
	}

	public void addTreeListener(ITreeListener listener) {
		// contains relies on equals of the listener, so registering the same listener again leaves
		// a single entry and it is notified once per event.
		if (!treeListeners.contains(listener))
			treeListeners.add(listener);
	}

	public void removeTreeListener(ITreeListener listener) {
		// Removing a listener that was never added does nothing.
		treeListeners.remove(listener);
	}

	public void addMiscListener(IMiscListener listener) {
		if (!miscListeners.contains(listener))
			miscListeners.add(listener);
	}

	/** tells the tree listeners that the selection changed (copy: listeners may unregister) */
	public void fireTreeNodeSelectedChanged() {
		for (ITreeListener listener : new ArrayList<ITreeListener>(treeListeners))
			listener.treeNodeSelectedChanged();
	}

	/** tells the tree listeners that the document changed */
	public void fireTreeDataChanged() {
		for (ITreeListener listener : new ArrayList<ITreeListener>(treeListeners))
			listener.treeDataChanged();
	}

	/** tells the misc listeners that the undo history was cleared */
	public void fireHistoryCleared() {
		for (IMiscListener listener : new ArrayList<IMiscListener>(miscListeners))
			listener.historyCleared();
	}
}
