/*
 * A titled node of the definition tree whose subgroup and definition lists start empty and are
 * filled and changed directly by PatternManager.
 */
package xmleditor.tableedit;

import java.util.ArrayList;

/** A group of table definitions, with subgroups. */
public class PatternGroup {

	public String title;
	public ArrayList<PatternGroup> subgroups = new ArrayList<PatternGroup>();
	public ArrayList<PatternFlexible> patterns = new ArrayList<PatternFlexible>();

	public PatternGroup(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return title;
	}
}
