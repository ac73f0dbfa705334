package xmleditor.tableedit;

import javax.swing.tree.DefaultMutableTreeNode;

/** Tree node of a group (type 0) or a table definition (type 1); shows its title. */
public class PatternTreeNode extends DefaultMutableTreeNode {

	private PatternGroup group = null;
	private PatternFlexible pattern = null;

	public PatternTreeNode(PatternGroup group) {
		this.group = group;
	}

	public PatternTreeNode(PatternFlexible pattern) {
		this.pattern = pattern;
	}

	/** 0 = group, 1 = table definition */
	public int getType() {
		return group != null ? 0 : 1;
	}

	public PatternGroup getGroup() {
		return group;
	}

	public PatternFlexible getPattern() {
		return pattern;
	}

	@Override
	public String toString() {
		return group != null ? group.title : pattern.title;
	}
}
