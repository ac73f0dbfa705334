/*
 * Holds the whole tree of groups under one static root, which readPatterns builds anew from the
 * index file. Each edit method changes that tree in memory and then calls saveIndex, which
 * rewrites the whole index from the tree. A definition's own file is written by savePattern and
 * removed by deletePattern, while PatternFlexible reads it lazily. readPatterns has to run before
 * any edit, because until then the root is an empty placeholder and the next save would write an
 * empty index.
 */
package xmleditor.tableedit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

import xml.LogHandler;
import xmleditor.lang.L;
import xmleditor.misc.App;

/**
 * Keeps the table definitions in groups. They live in the folder "tabledefs" of the config folder:
 * "tabledefs.xml" holds the groups and names each definition's file, which holds its columns.
 * Every change is written at once.
 */
public class PatternManager {

	/**
	 * A placeholder until readPatterns runs. The root's title is never written, because writeGroup
	 * only emits the children of the group it is given.
	 */
	private static PatternGroup rootGroup = new PatternGroup("");

	private static File getDir() {
		return new File(App.getConfigDir(), "tabledefs");
	}

	private static File getIndexFile() {
		return new File(getDir(), "tabledefs.xml");
	}

	public static PatternGroup getRootGroup() {
		return rootGroup;
	}

	/** Reads the groups and the titles of all table definitions. */
	public static void readPatterns() {
		// Each call creates a fresh root, so groups taken from an earlier root are no longer part
		// of the tree. A missing index leaves the root empty.
		rootGroup = new PatternGroup(L.get("TABLEDEFS"));
		File index = getIndexFile();
		if (!index.exists()) {
			return;
		}
		try {
			Document doc = new SAXBuilder().build(index);
			// Errors are logged, not thrown. The root keeps whatever readGroup had added before
			// the failure.
			readGroup(doc.getRootElement(), rootGroup);
		} catch (Exception e) {
			LogHandler.error(e);
		}
	}

	/**
	 * Walks the index depth first and skips any child that is neither group nor tabledef. A
	 * definition gets only its title and file here; its columns stay unread until readData.
	 */
	private static void readGroup(Element e, PatternGroup group) {
		for (Element child : e.getChildren()) {
			if (child.getName().equals("group")) {
				PatternGroup sub = new PatternGroup(child.getAttributeValue("title"));
				group.subgroups.add(sub);
				readGroup(child, sub);
			} else if (child.getName().equals("tabledef")) {
				// The index stores bare file names, which are resolved against the tabledefs
				// folder here.
				group.patterns.add(new PatternFlexible(child.getAttributeValue("title"),
						new File(getDir(), child.getAttributeValue("file"))));
			}
		}
	}

	public static PatternGroup addGroup(PatternGroup parent, String title) {
		PatternGroup group = new PatternGroup(title);
		parent.subgroups.add(group);
		saveIndex();
		return group;
	}

	/** Removes an (empty) group from its parent. */
	public static void deleteGroup(PatternGroup group) {
		// The search starts at the root because a group does not know its parent. The root has no
		// parent, so passing it changes nothing and saves nothing.
		PatternGroup parent = findParent(rootGroup, group);
		if (parent != null) {
			parent.subgroups.remove(group);
			saveIndex();
		}
	}

	private static PatternGroup findParent(PatternGroup in, PatternGroup group) {
		// PatternGroup does not override equals, so contains matches by identity.
		if (in.subgroups.contains(group)) {
			return in;
		}
		for (PatternGroup sub : in.subgroups) {
			PatternGroup found = findParent(sub, group);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public static void deletePattern(PatternGroup parent, PatternFlexible pattern) {
		// The columns are loaded before the file is deleted, so the object keeps them in memory
		// afterwards.
		pattern.readData();
		parent.patterns.remove(pattern);
		if (pattern.file != null) {
			pattern.file.delete();
		}
		saveIndex();
	}

	public static void movePattern(PatternFlexible pattern, PatternGroup from, PatternGroup to) {
		// from has to be the group that holds pattern. Otherwise remove finds nothing, and pattern
		// is only added to to.
		from.patterns.remove(pattern);
		to.patterns.add(pattern);
		saveIndex();
	}

	/** Adds a table definition to a group, or rewrites it where it is when it is in any group. */
	public static void savePattern(PatternGroup group, PatternFlexible pattern) {
		getDir().mkdirs();
		// Takes the lowest free number. For example, with 1.xml and 2.xml present, i stops at 3
		// and the file is 3.xml; a number freed by deletePattern is used again.
		if (pattern.file == null) {
			int i = 1;
			while (new File(getDir(), i + ".xml").exists()) {
				i++;
			}
			pattern.file = new File(getDir(), i + ".xml");
		}
		// The definition file is written before the index, so the index never names a file that
		// has not been created yet.
		write(new Document(pattern.toElement()), pattern.file);
		// Membership is checked over the whole tree. An edited definition that already sits in
		// some group stays there, and group is then ignored.
		if (!getAllPatterns().contains(pattern)) {
			group.patterns.add(pattern);
		}
		saveIndex();
	}

	/** All table definitions of all groups. */
	public static ArrayList<PatternFlexible> getAllPatterns() {
		ArrayList<PatternFlexible> list = new ArrayList<PatternFlexible>();
		// The order is depth first: a group's subgroups come before its own definitions.
		collect(rootGroup, list);
		return list;
	}

	private static void collect(PatternGroup group, ArrayList<PatternFlexible> list) {
		for (PatternGroup sub : group.subgroups) {
			collect(sub, list);
		}
		list.addAll(group.patterns);
	}

	private static void saveIndex() {
		// Creates the folder, which does not exist yet if a group is added before any definition
		// is saved.
		getDir().mkdirs();
		// The root element is named group like the nested ones. readGroup only reads the root's
		// children, so the root's missing title does not matter.
		Element root = new Element("group");
		writeGroup(rootGroup, root);
		write(new Document(root), getIndexFile());
	}

	private static void writeGroup(PatternGroup group, Element e) {
		for (PatternGroup sub : group.subgroups) {
			Element g = new Element("group");
			g.setAttribute("title", sub.title);
			writeGroup(sub, g);
			e.addContent(g);
		}
		for (PatternFlexible p : group.patterns) {
			Element t = new Element("tabledef");
			t.setAttribute("title", p.title);
			if (p.file != null) {
				t.setAttribute("file", p.file.getName());
			}
			e.addContent(t);
		}
	}

	private static void write(Document doc, File file) {
		// A failed write is only logged; the tree in memory keeps the change.
		try (OutputStream out = new FileOutputStream(file)) {
			new XMLOutputter(Format.getPrettyFormat()).output(doc, out);
		} catch (Exception e) {
			LogHandler.error(e);
		}
	}
}
