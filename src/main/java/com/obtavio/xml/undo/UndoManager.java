/*
 * Keeps a linear undo history of one document's edits as ActionPerformed records. Each record
 * method fills an action with its before and after state and appends it, dropping any redoable
 * tail. Undo and redo move position back or forward and apply the stored state to the node, then
 * call the manager's changed() once per public call. Actions in actions[0, position) are done; the
 * rest are undone.
 */
package com.obtavio.xml.undo;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.Namespace;

import com.obtavio.misc.Pair;
import com.obtavio.xml.raw.content.ChangeContentUtils;

import xmleditor.tree.FileTreeManager;
import xmleditor.tree.FileTreeNode;

/**
 * Records the changes of one document. The list holds every action, oldest first; the actions from
 * the position on are undone and can be redone. A new action drops them.
 */
public class UndoManager {

	/**
	 * Carries out the structural steps (remove, attach, detach, move) and is told through
	 * changed() after each undo or redo call.
	 */
	private final FileTreeManager manager;

	private final ArrayList<ActionPerformed> actions = new ArrayList<ActionPerformed>();

	/** number of actions done (not undone) */
	private int position = 0;

	public UndoManager(FileTreeManager manager) {
		this.manager = manager;
	}

	public boolean canUndo() {
		return position > 0;
	}

	public boolean canRedo() {
		return position < actions.size();
	}

	public boolean hasActions() {
		return !actions.isEmpty();
	}

	/**
	 * Returns the internal list itself, so changes to it also change the history.
	 */
	public ArrayList<ActionPerformed> getActionsPerformed() {
		return actions;
	}

	public int getActionsCount() {
		return actions.size();
	}

	public ActionPerformed getActionAt(int index) {
		return actions.get(index);
	}

	public static Content getContentOfAction(ActionPerformed action) {
		return action.getContent();
	}

	public void undo() {
		if (!canUndo())
			return;
		undoOne();
		manager.changed();
	}

	public void redo() {
		if (!canRedo())
			return;
		redoOne();
		manager.changed();
	}

	public void undoAll() {
		if (!canUndo())
			return;
		// Steps one action at a time and calls changed() only once, at the end.
		while (canUndo())
			undoOne();
		manager.changed();
	}

	public void redoAll() {
		if (!canRedo())
			return;
		while (canRedo())
			redoOne();
		manager.changed();
	}

	public void clear() {
		actions.clear();
		position = 0;
	}

	private void undoOne() {
		// Pre-decrement: with position 3, actions[2] is undone and position becomes 2.
		ActionPerformed a = actions.get(--position);
		a.undone = true;
		apply(a, true);
	}

	private void redoOne() {
		// Post-increment: with position 2, actions[2] is redone and position becomes 3.
		ActionPerformed a = actions.get(position++);
		a.undone = false;
		apply(a, false);
	}

	/** sets the node to the state before (undo) or after the action */
	private void apply(ActionPerformed a, boolean undo) {
		Content c = a.treeNode.getNode();
		switch (a.type) {
		case ActionPerformed.TYPE_RENAME:
			FileTreeManager.setName(c, undo ? a.oldName : a.newName);
			break;
		case ActionPerformed.TYPE_VALUE:
			ChangeContentUtils.setValue(c, undo ? a.oldValue : a.newValue);
			break;
		// A fresh copy is applied each time, since the same stored list serves every later undo or
		// redo.
		case ActionPerformed.TYPE_ATTRIBUTES:
			((Element) c).setAttributes(FileTreeManager.cloneAttributes(undo ? a.oldAttributes : a.newAttributes));
			break;
		case ActionPerformed.TYPE_NAMESPACES:
			List<Namespace> namespaces = undo ? a.oldNamespaces : a.newNamespaces;
			// Index 0 is the element's own namespace and the rest are its extra declarations, so
			// the list needs at least one entry.
			FileTreeManager.setNamespacesRaw((Element) c, namespaces.get(0), namespaces.subList(1, namespaces.size()));
			break;
		case ActionPerformed.TYPE_ADD:
			// Undoing an add removes the node; redoing it attaches the node again at the recorded
			// tree and content indices.
			if (undo)
				manager.remove(a.treeNode);
			else
				manager.attach(a.treeNode, a.newParent, a.newTreeIndex, a.newContentIndex);
			break;
		case ActionPerformed.TYPE_DELETE:
			if (undo)
				manager.attach(a.treeNode, a.oldParent, a.oldTreeIndex, a.oldContentIndex);
			else
				manager.detach(a.treeNode);
			break;
		case ActionPerformed.TYPE_MOVE:
			if (undo)
				manager.move(a.treeNode, a.oldParent, a.oldTreeIndex, a.oldContentIndex);
			else
				manager.move(a.treeNode, a.newParent, a.newTreeIndex, a.newContentIndex);
			break;
		}
		// Every action type marks the node dirty after applying.
		a.treeNode.makeDirty();
	}

	private void record(ActionPerformed a) {
		// A new action after undos drops the undone tail; e.g. 5 actions at position 3 keep 3, the
		// new one makes 4, and position becomes 4.
		while (actions.size() > position)
			actions.remove(actions.size() - 1);
		actions.add(a);
		position = actions.size();
	}

	public void recordRename(FileTreeNode treeNode, Pair<String, Namespace> oldName, Pair<String, Namespace> newName, String oldLabel,
			String newLabel) {
		ActionPerformed a = new ActionPerformed(ActionPerformed.TYPE_RENAME, treeNode);
		a.oldName = oldName;
		a.newName = newName;
		// The labels go into oldValue and newValue, which the history shows for a rename.
		a.oldValue = oldLabel;
		a.newValue = newLabel;
		record(a);
	}

	public void recordValue(FileTreeNode treeNode, String oldValue, String newValue) {
		ActionPerformed a = new ActionPerformed(ActionPerformed.TYPE_VALUE, treeNode);
		a.oldValue = oldValue;
		a.newValue = newValue;
		record(a);
	}

	public void recordAttributes(FileTreeNode treeNode, List<Attribute> oldAttributes, List<Attribute> newAttributes) {
		ActionPerformed a = new ActionPerformed(ActionPerformed.TYPE_ATTRIBUTES, treeNode);
		a.oldAttributes = oldAttributes;
		a.newAttributes = newAttributes;
		record(a);
	}

	/** namespaces: the element's namespace first, then its additional declarations */
	public void recordNamespaces(FileTreeNode treeNode, List<Namespace> oldNamespaces, List<Namespace> newNamespaces) {
		ActionPerformed a = new ActionPerformed(ActionPerformed.TYPE_NAMESPACES, treeNode);
		a.oldNamespaces = oldNamespaces;
		a.newNamespaces = newNamespaces;
		record(a);
	}

	public void recordAdd(FileTreeNode treeNode, FileTreeNode parent, int treeIndex, int contentIndex) {
		ActionPerformed a = new ActionPerformed(ActionPerformed.TYPE_ADD, treeNode);
		// An add has no old place; only the new place is needed to redo it.
		a.newParent = parent;
		a.newTreeIndex = treeIndex;
		a.newContentIndex = contentIndex;
		record(a);
	}

	public void recordDelete(FileTreeNode treeNode, FileTreeNode parent, int treeIndex, int contentIndex) {
		ActionPerformed a = new ActionPerformed(ActionPerformed.TYPE_DELETE, treeNode);
		// A delete keeps only its old place, which undo uses to attach the node again.
		a.oldParent = parent;
		a.oldTreeIndex = treeIndex;
		a.oldContentIndex = contentIndex;
		record(a);
	}

	public void recordMove(FileTreeNode treeNode, FileTreeNode oldParent, int oldTreeIndex, int oldContentIndex, FileTreeNode newParent,
			int newTreeIndex, int newContentIndex) {
		ActionPerformed a = new ActionPerformed(ActionPerformed.TYPE_MOVE, treeNode);
		a.oldParent = oldParent;
		a.oldTreeIndex = oldTreeIndex;
		a.oldContentIndex = oldContentIndex;
		a.newParent = newParent;
		a.newTreeIndex = newTreeIndex;
		a.newContentIndex = newContentIndex;
		record(a);
	}
}
