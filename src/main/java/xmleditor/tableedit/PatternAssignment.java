package xmleditor.tableedit;

import com.obtavio.misc.PathSteps;

/** A table definition assigned to the node found by rootTreeNodeSteps. */
public class PatternAssignment {

	public PathSteps rootTreeNodeSteps;
	public PatternFlexible pattern;

	public PatternAssignment(PathSteps rootTreeNodeSteps, PatternFlexible pattern) {
		this.rootTreeNodeSteps = rootTreeNodeSteps;
		this.pattern = pattern;
	}
}
