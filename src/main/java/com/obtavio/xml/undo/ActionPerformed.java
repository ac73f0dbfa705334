package com.obtavio.xml.undo;

import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Namespace;

import com.obtavio.misc.Pair;

import xmleditor.lang.L;
import xmleditor.tree.FileTreeNode;

/**
 * One recorded change of the document, with what undo and redo need.
 */
public class ActionPerformed {

	public static final int TYPE_RENAME = 0;
	public static final int TYPE_VALUE = 1;
	public static final int TYPE_ADD = 2;
	public static final int TYPE_DELETE = 3;
	public static final int TYPE_MOVE = 4;
	public static final int TYPE_ATTRIBUTES = 5;
	public static final int TYPE_NAMESPACES = 6;

	final int type;

	/** the node changed, added, deleted or moved */
	final FileTreeNode treeNode;

	/** rename and value: the old and the new text (labels of rename) */
	String oldValue;
	String newValue;

	/** rename: old and new (name, namespace) */
	Pair<String, Namespace> oldName;
	Pair<String, Namespace> newName;

	/** attributes: copies of the attributes before and after */
	List<Attribute> oldAttributes;
	List<Attribute> newAttributes;

	/** namespaces: the element's namespace, then its additional declarations, before and after */
	List<Namespace> oldNamespaces;
	List<Namespace> newNamespaces;

	/** add, delete and move: where the node was (old) and is (new) */
	FileTreeNode oldParent;
	int oldTreeIndex;
	int oldContentIndex;
	FileTreeNode newParent;
	int newTreeIndex;
	int newContentIndex;

	/** true while the action is undone (it can be redone) */
	boolean undone = false;

	ActionPerformed(int type, FileTreeNode treeNode) {
		this.type = type;
		this.treeNode = treeNode;
	}

	public Content getContent() {
		return treeNode.getNode();
	}

	public String getTypeString() {
		String[] keys = { "ACTION_RENAME", "ACTION_VALUE", "ACTION_ADD", "ACTION_DELETE", "ACTION_MOVE", "ACTION_ATTRIBUTES", "ACTION_NAMESPACES" };
		String s = L.get(keys[type]);
		if (undone)
			s = L.get("ACTION_UNDONE", s);
		return s;
	}

	public String getAffectedString() {
		return limit(treeNode.getLabelText());
	}

	public String getOldValueLabel() {
		if (type == TYPE_ATTRIBUTES)
			return attributesText(oldAttributes);
		if (type == TYPE_NAMESPACES)
			return namespacesText(oldNamespaces);
		if (type == TYPE_MOVE)
			return oldParent == null ? "" : limit(oldParent.getLabelText());
		return oldValue == null ? "" : limit(oldValue);
	}

	public String getNewValueLabel() {
		if (type == TYPE_ATTRIBUTES)
			return attributesText(newAttributes);
		if (type == TYPE_NAMESPACES)
			return namespacesText(newNamespaces);
		if (type == TYPE_MOVE)
			return newParent == null ? "" : limit(newParent.getLabelText());
		return newValue == null ? "" : limit(newValue);
	}

	private static String attributesText(List<Attribute> attributes) {
		StringBuilder sb = new StringBuilder();
		if (attributes != null) {
			for (Attribute a : attributes) {
				if (sb.length() > 0)
					sb.append(' ');
				sb.append(a.getQualifiedName()).append("=\"").append(a.getValue()).append('"');
			}
		}
		return limit(sb.toString());
	}

	private static String namespacesText(List<Namespace> namespaces) {
		StringBuilder sb = new StringBuilder();
		for (Namespace ns : namespaces) {
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(ns.getPrefix()).append("=\"").append(ns.getURI()).append('"');
		}
		return limit(sb.toString());
	}

	private static String limit(String s) {
		s = s.replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ');
		if (s.length() > 100)
			s = s.substring(0, 100) + "...";
		return s;
	}
}
