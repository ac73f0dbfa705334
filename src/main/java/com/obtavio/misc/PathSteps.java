package com.obtavio.misc;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.CDATA;
import org.jdom2.Comment;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.EntityRef;
import org.jdom2.Parent;
import org.jdom2.ProcessingInstruction;
import org.jdom2.Text;

/**
 * The path of a node from the document down, each step with the node's name and its index
 * (1-based) among the siblings of the same name, e.g. "/root[1]/item[2]/text()[1]".
 */
public class PathSteps {

	/** One step: name of the node (elements: qualified name, others e.g. "text()") and index. */
	public static class Step {
		public String name;
		public int index;

		public Step(String name, int index) {
			this.name = name;
			this.index = index;
		}

		@Override
		public boolean equals(Object o) {
			return (o instanceof Step) && ((Step) o).name.equals(name) && ((Step) o).index == index;
		}

		@Override
		public int hashCode() {
			return name.hashCode() * 31 + index;
		}
	}

	private final ArrayList<Step> steps = new ArrayList<Step>();

	/** The path of the content, from the top of its document (or detached tree). */
	public PathSteps(Content content) {
		Content current = content;
		while (current != null) {
			steps.add(0, new Step(getStepName(current), getIndex(current)));
			Parent parent = current.getParent();
			current = (parent instanceof Element) ? (Element) parent : null;
		}
	}

	public List<Step> getSteps() {
		return steps;
	}

	/** The name of a step for this content. */
	public static String getStepName(Content content) {
		if (content instanceof Element)
			return ((Element) content).getQualifiedName();
		if (content instanceof CDATA)  // before Text: CDATA extends Text
			return "cdata()";
		if (content instanceof Text)
			return "text()";
		if (content instanceof Comment)
			return "comment()";
		if (content instanceof ProcessingInstruction)
			return "processing-instruction()";
		if (content instanceof EntityRef)
			return "entity-ref()";
		return "node()";
	}

	/** 1-based index of the content among the siblings of the same step name. */
	private static int getIndex(Content content) {
		Parent parent = content.getParent();
		if (parent == null)
			return 1;
		String name = getStepName(content);
		int index = 0;
		for (Content sibling : parent.getContent()) {
			if (getStepName(sibling).equals(name))
				index++;
			if (sibling == content)
				break;
		}
		return index;
	}

	/** The content at the index'th (1-based) child of parent with the step name, or null. */
	public static Content findChild(Parent parent, Step step) {
		int index = 0;
		for (Content child : parent.getContent()) {
			if (getStepName(child).equals(step.name)) {
				index++;
				if (index == step.index)
					return child;
			}
		}
		return null;
	}

	/** e.g. "/root[1]/item[2]". */
	public String getPathStringWithIndices() {
		StringBuilder sb = new StringBuilder();
		for (Step step : steps)
			sb.append('/').append(step.name).append('[').append(step.index).append(']');
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof PathSteps) && ((PathSteps) o).steps.equals(steps);
	}

	@Override
	public int hashCode() {
		return steps.hashCode();
	}
}
