package xmleditor.gui.vizEdit;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.ProcessingInstruction;
import org.jdom2.Text;

import com.obtavio.xml.raw.content.ContentUtils;

import xmleditor.ObjectMaster;
import xmleditor.XmlUtils;
import xmleditor.lang.L;
import xmleditor.tree.FileTreeNode;

/**
 * One box of the graph: a shown node of the tree with its children boxes. Positions are kept
 * unzoomed; getRectangle gives the zoomed rectangle in component coordinates.
 */
public class Box {

	/** size of a box at zoom 1 */
	public static final int WIDTH = 150;
	public static final int HEIGHT = 44;

	private ObjectMaster om;
	private FileTreeNode treeNode;
	/** index of the node among the valid children of its parent's node */
	private int childIndex;
	private ArrayList<Box> childrenBoxes = new ArrayList<>();
	/** collapsed children: they leave childrenBoxes */
	private ArrayList<Box> hiddenBoxes = new ArrayList<>();
	private double x = 0, y = 0;

	// inline editing
	JLabel jLabel = new JLabel();
	JTextField jTextFieldName = new JTextField();
	JTextField jTextFieldValue = new JTextField();
	private JTextField gainFocus = null;

	public Box(ObjectMaster om, FileTreeNode treeNode, int childIndex) {
		this.om = om;
		this.treeNode = treeNode;
		this.childIndex = childIndex;
		jLabel.setText(getCaption());
		jTextFieldName.setText(getName());
		jTextFieldValue.setText(getValue());
		jLabel.addMouseListener(new MouseListenerSelect(om, this, jLabel, jTextFieldName));
		jTextFieldName.addMouseListener(new MouseListenerSelect(om, this, jLabel, jTextFieldName));
		jTextFieldValue.addMouseListener(new MouseListenerSelect(om, this, jLabel, jTextFieldValue));
	}

	public FileTreeNode getTreeNode() {
		return treeNode;
	}

	public List<Box> getChildrenBoxes() {
		return childrenBoxes;
	}

	public void addChild(Box child) {
		childrenBoxes.add(child);
	}

	public void removeChild(Box child) {
		childrenBoxes.remove(child);
		hiddenBoxes.remove(child);
	}

	/** collapses a child: it leaves getChildrenBoxes until showHiddenChildren */
	public void hideChild(Box child) {
		if (childrenBoxes.remove(child)) hiddenBoxes.add(child);
	}

	/** expands the hidden children again, in document order */
	public void showHiddenChildren() {
		childrenBoxes.addAll(hiddenBoxes);
		hiddenBoxes.clear();
		childrenBoxes.sort((a, b) -> a.childIndex - b.childIndex);
	}

	public boolean isCollapsed() {
		return !hiddenBoxes.isEmpty();
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public void setPosition(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/** the zoomed rectangle in component coordinates */
	public Rectangle getRectangle() {
		double zoom = om.jComponentVizEdit.getZoom();
		return new Rectangle((int) (x * zoom), (int) (y * zoom), (int) (WIDTH * zoom), (int) (HEIGHT * zoom));
	}

	/** the text field that gets the focus when the box is next shown in edit mode */
	public void setGainFocus(JTextField jTextField) {
		gainFocus = jTextField;
	}

	public JTextField getGainFocus() {
		return gainFocus;
	}

	public String getName() {
		String name = XmlUtils.getNodeName(treeNode.getNode());
		return name == null ? "" : name;
	}

	/** the name, or the kind of a node without name */
	public String getCaption() {
		if (getName().length() > 0) return getName();
		if (XmlUtils.isComment(treeNode)) return L.get("COMMENT");
		if (XmlUtils.isCDATA(treeNode)) return L.get("CDATA");
		return L.get("TEXT");
	}

	/** true if the node has a name that can be changed (element, processing instruction) */
	public boolean isNameEditable() {
		Content node = treeNode.getNode();
		return node instanceof Element || node instanceof ProcessingInstruction;
	}

	/** an element's first text (as ChangeContentUtils.setValue sets it), else the node's value */
	public String getValue() {
		Content node = treeNode.getNode();
		if (node instanceof Element) {
			Text text = ContentUtils.getFirstText((Element) node);
			return text == null ? "" : text.getText();
		}
		return node.getValue();
	}
}
