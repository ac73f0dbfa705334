/*
 * Draws the document's tree as a graph of Box objects and turns mouse gestures and inline edits
 * into changes to the document. rebuild makes a fresh Box tree from the FileTreeManager's root.
 * Because Box objects do not survive a rebuild, the selection and the collapsed set are carried
 * over by FileTreeNode. refresh then lays out positions, places the inline editor, sets the
 * preferred size and repaints. Edits and drops go through FileTreeManager and
 * updateGuiAfterTreeChange, after which the boxes are rebuilt. The constructor stores itself in
 * ObjectMaster, where Box.getRectangle reads the zoom.
 */
package xmleditor.gui.vizEdit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import javax.swing.JComponent;
import javax.swing.JTextField;

import xmleditor.ObjectMaster;
import xmleditor.XmlUtils;
import xmleditor.interfaces.ITreeListener;
import xmleditor.misc.App;
import xmleditor.tree.FileTreeManager;
import xmleditor.tree.FileTreeNode;

/**
 * Draws the document as boxes with lines to their children. Click, shift-click and rubber band
 * select, dragging a box among its siblings moves its node, the marker of a box collapses its
 * children; a single selected box at sufficient zoom is edited inline.
 */
public class JComponentVizEdit extends JComponent implements MouseListener, MouseMotionListener, ITreeListener {

	/** below this zoom boxes are not edited inline */
	public static double EDIT_MODE_MIN_ZOOM = 0.8;

	/**
	 * gap between a parent and its children's column in horizontal mode
	 */
	private static final int GAP_X = 40;
	/**
	 * space added to each sibling's extent; in vertical mode three times this separates the rows
	 * of parents and children
	 */
	private static final int GAP_Y = 12;
	private static final int MARGIN = 10;
	/**
	 * marker size at zoom 1; extent also adds it, so markers at the right or bottom edge stay
	 * inside the preferred size
	 */
	private static final int MARKER = 11;

	/**
	 * kept in the order boxes were selected; it holds only boxes of the current rootBox, as
	 * rebuild replaces them
	 */
	public ArrayList<Box> selectedBoxes = new ArrayList<>();
	public boolean hasDragged = false;
	public Box boxDragged = null;

	private ObjectMaster om;
	private Box rootBox = null;
	private double zoom = 1;
	/** true: children right of their parent (siblings one below the other); false: below it */
	private boolean horizontal = true;
	/** nodes whose children are collapsed, kept across rebuilds */
	private HashSet<FileTreeNode> collapsedNodes = new HashSet<>();
	/**
	 * null outside a press-and-drag gesture, and also after a press on a marker, so drag and
	 * release then do nothing
	 */
	private Point pressPoint = null;
	private Point dragPoint = null;
	private Box boxEdited = null;
	/** the last press hit a collapse marker: its click selects nothing */
	private boolean markerPressed = false;

	public JComponentVizEdit(ObjectMaster om) {
		this.om = om;
		om.jComponentVizEdit = this;
		// no layout manager: updateEditor places the edit fields with setBounds
		setLayout(null);
		setOpaque(true);
		setBackground(Color.WHITE);
		addMouseListener(this);
		addMouseMotionListener(this);
		om.addTreeListener(this);
		// rootBox stays null while there is no tree manager or root node, and painting and mouse
		// handling then do nothing
		rebuild();
	}

	public double getZoom() {
		return zoom;
	}

	public void setZoom(double zoom) {
		this.zoom = zoom;
		refresh();
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
		rebuild();
	}

	public void deselectSelectedBoxes() {
		selectedBoxes.clear();
	}

	/** builds the boxes anew from the document, keeping collapsed nodes and the selection */
	public void rebuild() {
		// the selection is recorded as tree nodes, because buildBox matches nodes to re-select the
		// new boxes
		ArrayList<FileTreeNode> selectedNodes = new ArrayList<>();
		for (Box box : selectedBoxes) selectedNodes.add(box.getTreeNode());
		selectedBoxes.clear();
		// dropped without a commit, since its Box is being discarded
		boxEdited = null;
		rootBox = null;
		if (om.getFileTreeManager() != null && om.getFileTreeManager().getRootTreeNode() != null) {
			rootBox = buildBox(om.getFileTreeManager().getRootTreeNode(), 0, selectedNodes);
		}
		refresh();
	}

	private Box buildBox(FileTreeNode treeNode, int childIndex, ArrayList<FileTreeNode> selectedNodes) {
		Box box = new Box(om, treeNode, childIndex);
		if (selectedNodes.contains(treeNode)) selectedBoxes.add(box);
		// i is the child's position among the valid children, which showHiddenChildren uses to
		// restore document order
		ArrayList<FileTreeNode> children = XmlUtils.getValidChildren(treeNode, om);
		for (int i = 0; i < children.size(); i++) {
			box.addChild(buildBox(children.get(i), i, selectedNodes));
		}
		if (collapsedNodes.contains(treeNode)) {
			// children are built before hiding so a later expand has boxes to show; a copy is
			// iterated so the list may change during the loop
			for (Box child : new ArrayList<>(box.getChildrenBoxes())) VizUtils.hideBoxInParent(box, child);
		}
		return box;
	}

	/** positions the boxes, places the inline editor and repaints */
	public void refresh() {
		if (rootBox != null) {
			layoutBox(rootBox, MARGIN, MARGIN);
		}
		updateEditor();
		// extent works in zoomed component coordinates, and MARGIN is added for the right and
		// bottom border so a scroll pane can reach every box
		Dimension size = new Dimension(0, 0);
		if (rootBox != null) extent(rootBox, size);
		setPreferredSize(new Dimension(size.width + MARGIN, size.height + MARGIN));
		revalidate();
		repaint();
	}

	/** lays out a subtree from (x,y) (unzoomed); returns its extent across the sibling direction */
	private double layoutBox(Box box, double x, double y) {
		// example for horizontal mode: a leaf's own extent is 44 + 12 = 56; a parent of two leaves
		// gets 112 and is placed at y + (112 - 56) / 2 = y + 28, midway between its children at y
		// and y + 56
		double across = 0;
		for (Box child : box.getChildrenBoxes()) {
			if (horizontal) {
				across += layoutBox(child, x + Box.WIDTH + GAP_X, y + across);
			} else {
				// vertical mode: the children's row starts 44 + 36 = 80 units below the parent,
				// and siblings take 150 + 12 = 162 units each
				across += layoutBox(child, x + across, y + Box.HEIGHT + GAP_Y * 3);
			}
		}
		double own = horizontal ? Box.HEIGHT + GAP_Y : Box.WIDTH + GAP_Y;
		if (across < own) across = own;
		// the parent is centred on the span of its children
		if (horizontal) {
			box.setPosition(x, y + (across - own) / 2);
		} else {
			box.setPosition(x + (across - own) / 2, y);
		}
		return across;
	}

	private void extent(Box box, Dimension size) {
		Rectangle rect = box.getRectangle();
		size.width = Math.max(size.width, rect.x + rect.width + MARKER);
		size.height = Math.max(size.height, rect.y + rect.height + MARKER);
		for (Box child : box.getChildrenBoxes()) extent(child, size);
	}

	/** shows the name and value fields in the box edited, if any */
	private void updateEditor() {
		Box edited = null;
		// only a single selected box can be edited
		if (selectedBoxes.size() == 1 && VizUtils.isEdited(om, selectedBoxes.get(0))) edited = selectedBoxes.get(0);
		// fields of a box no longer edited are committed first; boxEdited is cleared before that
		// so focus or action events during the commit don't commit again
		if (boxEdited != null && boxEdited != edited) {
			Box old = boxEdited;
			boxEdited = null;
			// a change rebuilds the boxes, which placed the editor already
			if (commitEdit(old)) return;
		}
		// removes the previous fields, including when no box is edited now
		removeAll();
		boxEdited = edited;
		if (edited == null) return;
		Rectangle rect = edited.getRectangle();
		// the name goes in the top half and the value in the bottom half; at zoom 1 the height 44
		// gives half 22, so each field is 20 pixels high
		int half = rect.height / 2;
		JTextField nameComponent = edited.jTextFieldName;
		if (edited.isNameEditable()) {
			edited.jTextFieldName.setBounds(rect.x + 2, rect.y + 2, rect.width - 4, half - 2);
			add(edited.jTextFieldName);
		} else {
			edited.jLabel.setBounds(rect.x + 4, rect.y + 2, rect.width - 6, half - 2);
			add(edited.jLabel);
			nameComponent = null;
		}
		edited.jTextFieldValue.setBounds(rect.x + 2, rect.y + half, rect.width - 4, rect.height - half - 2);
		add(edited.jTextFieldValue);
		initEditor(edited);
		JTextField focus = edited.getGainFocus();
		// && binds tighter than ||, so this falls back to the value field when no focus was
		// requested or when the requested name field is not shown
		if (focus == null || focus == edited.jTextFieldName && nameComponent == null) focus = edited.jTextFieldValue;
		focus.requestFocusInWindow();
	}

	private void initEditor(Box box) {
		// listeners are added once per Box, marked on the value field; without this each refresh
		// would add another set and commit repeatedly
		if (box.jTextFieldValue.getClientProperty("vizInit") != null) return;
		for (JTextField field : new JTextField[] { box.jTextFieldName, box.jTextFieldValue }) {
			field.putClientProperty("vizInit", Boolean.TRUE);
			field.addActionListener((ActionEvent e) -> {
				// Enter commits, and the boxEdited check ignores events from a box that is no
				// longer edited
				if (boxEdited == box) commitEdit(box);
			});
			field.addFocusListener(new FocusAdapter() {
				public void focusLost(FocusEvent e) {
					if (boxEdited == box) commitEdit(box);
				}
			});
			field.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					// Escape refills both fields from the node without committing
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						box.jTextFieldName.setText(box.getName());
						box.jTextFieldValue.setText(box.getValue());
					}
				}
			});
		}
	}

	/** writes changed name or value of the box through the document model (with undo) */
	private boolean commitEdit(Box box) {
		String name = box.jTextFieldName.getText();
		String value = box.jTextFieldValue.getText();
		boolean changed = false;
		if (box.isNameEditable() && !name.equals(box.getName())) {
			om.getFileTreeManager().rename(box.getTreeNode(), name);
			changed = true;
		}
		// the one-line field shows newlines as spaces: an untouched value must not count as a change
		if (!value.equals(box.getValue().replace('\n', ' '))) {
			om.getFileTreeManager().setValue(box.getTreeNode(), value);
			changed = true;
		}
		if (!changed) return false;
		// if updateGuiAfterTreeChange led to treeDataChanged, rootBox is already a new object and
		// a second rebuild is skipped; returning true tells updateEditor the editor is placed
		Box root = rootBox;
		om.getFileTreeManager().updateGuiAfterTreeChange();
		// rebuild unless a tree listener call did so already
		if (root == rootBox) rebuild();
		return true;
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		if (rootBox == null) return;
		paintBox(g, rootBox);
		// the dragged box stays in place and a gray outline follows the mouse offset
		if (boxDragged != null && hasDragged && pressPoint != null && dragPoint != null) {
			Rectangle rect = boxDragged.getRectangle();
			g.setColor(Color.GRAY);
			VizUtils.drawRect(g, rect.x + dragPoint.x - pressPoint.x, rect.y + dragPoint.y - pressPoint.y, rect.width, rect.height);
		} else if (boxDragged == null && pressPoint != null && dragPoint != null) {
			Rectangle band = VizUtils.getRectangleFrom2Points(pressPoint, dragPoint);
			g.setColor(Color.BLUE);
			VizUtils.drawRect(g, band.x, band.y, band.width, band.height);
		}
	}

	private void paintBox(Graphics g, Box box) {
		Rectangle rect = box.getRectangle();
		// each connecting line and the child's subtree are painted before this box's fill
		for (Box child : box.getChildrenBoxes()) {
			Rectangle c = child.getRectangle();
			g.setColor(Color.GRAY);
			if (horizontal) {
				VizUtils.drawLine(g, new Point(rect.x + rect.width, rect.y + rect.height / 2), new Point(c.x, c.y + c.height / 2));
			} else {
				VizUtils.drawLine(g, new Point(rect.x + rect.width / 2, rect.y + rect.height), new Point(c.x + c.width / 2, c.y));
			}
			paintBox(g, child);
		}
		g.setColor(VizUtils.isSelected(om, box) ? new Color(0xC8DCFF) : new Color(0xF4F4F4));
		g.fillRect(rect.x, rect.y, rect.width, rect.height);
		g.setColor(VizUtils.isSelected(om, box) ? Color.BLUE : Color.DARK_GRAY);
		VizUtils.drawRect(g, rect.x, rect.y, rect.width, rect.height);
		// collapse marker for a box with children
		if (!box.getChildrenBoxes().isEmpty() || box.isCollapsed()) {
			Rectangle m = getMarker(box);
			java.awt.Image image = box.isCollapsed() ? App.imageVizExpand : App.imageVizCollapse;
			g.drawImage(image, m.x, m.y, m.width, m.height, null);
		}
		if (box == boxEdited) return;
		// boxes under 14 pixels high show no text
		if (rect.height < 14) return;
		// 11 points scaled by zoom but capped at zoom 2, so at most 22 points
		g.setFont(getFont().deriveFont((float) (11 * Math.min(zoom, 2))));
		// a clipped graphics inset by 3 pixels cuts long text at the box edges
		Graphics clip = g.create(rect.x + 3, rect.y, rect.width - 6, rect.height);
		int line = clip.getFontMetrics().getHeight();
		clip.setColor(Color.BLACK);
		clip.drawString(box.getCaption(), 0, line);
		clip.setColor(Color.DARK_GRAY);
		clip.drawString(box.getValue().trim(), 0, line * 2);
		clip.dispose();
	}

	/** the collapse marker right of (or below) a box, in component coordinates */
	private Rectangle getMarker(Box box) {
		Rectangle rect = box.getRectangle();
		// at least 6 pixels: zoom 0.5 gives 5, which is raised to 6, while zoom 1 gives 11
		int size = Math.max(6, (int) (MARKER * zoom));
		if (horizontal) return new Rectangle(rect.x + rect.width + 1, rect.y + rect.height / 2 - size / 2, size, size);
		return new Rectangle(rect.x + rect.width / 2 - size / 2, rect.y + rect.height + 1, size, size);
	}

	private Box getMarkerAt(Box box, Point p) {
		// children hidden by collapsing are not in getChildrenBoxes, so their markers are never
		// hit
		if ((!box.getChildrenBoxes().isEmpty() || box.isCollapsed()) && getMarker(box).contains(p)) return box;
		for (Box child : box.getChildrenBoxes()) {
			Box found = getMarkerAt(child, p);
			if (found != null) return found;
		}
		return null;
	}

	/** collapses or expands the children of a box */
	public void toggleCollapsed(Box box) {
		if (box.isCollapsed()) {
			box.showHiddenChildren();
			collapsedNodes.remove(box.getTreeNode());
		} else {
			// hidden boxes are deselected so the selection holds no invisible box
			for (Box child : new ArrayList<>(box.getChildrenBoxes())) {
				VizUtils.hideBoxInParent(box, child);
				deselectSubtree(child);
			}
			// kept by tree node so buildBox collapses the node again after a rebuild
			collapsedNodes.add(box.getTreeNode());
		}
		refresh();
	}

	private void deselectSubtree(Box box) {
		selectedBoxes.remove(box);
		for (Box child : box.getChildrenBoxes()) deselectSubtree(child);
	}

	/** moves the dragged node among its siblings to the place it was dropped at */
	private void dropDragged(Point releasePoint) {
		Box parent = VizUtils.getParentBoxRec(rootBox, boxDragged);
		// the root has no siblings and cannot be moved
		if (parent == null) return;
		ArrayList<Box> siblings = new ArrayList<>(parent.getChildrenBoxes());
		int oldIndex = siblings.indexOf(boxDragged);
		// pixel movement is divided by zoom into layout units, e.g. a 60-pixel drag at zoom 2
		// moves 30 units
		double dx = (releasePoint.x - pressPoint.x) / zoom, dy = (releasePoint.y - pressPoint.y) / zoom;
		boxDragged.setPosition(boxDragged.getX() + dx, boxDragged.getY() + dy);
		Collections.sort(siblings, new VizUtils.BoxPosComparator(horizontal));
		int newIndex = siblings.indexOf(boxDragged);
		if (newIndex != oldIndex) {
			FileTreeNode src = boxDragged.getTreeNode();
			// e.g. siblings A, B, C with C dropped before A sort to C, A, B; newIndex 0 drops C
			// above A, the box now at index 1
			if (newIndex == 0) {
				om.getFileTreeManager().handleDrop(src, siblings.get(1).getTreeNode(), FileTreeManager.DROP_ABOVE, false);
			} else {
				om.getFileTreeManager().handleDrop(src, siblings.get(newIndex - 1).getTreeNode(), FileTreeManager.DROP_BELOW, false);
			}
			om.getFileTreeManager().updateGuiAfterTreeChange();
		}
		// always rebuilt, which also undoes the temporary position of the dragged box
		rebuild();
	}

	// ITreeListener: follow changes made in the tree
	@Override
	public void treeNodeSelectedChanged() {
	}

	@Override
	public void treeDataChanged() {
		rebuild();
	}

	// mouse
	@Override
	public void mouseClicked(MouseEvent e) {
		if (rootBox == null) return;
		// the click that ends a press on a marker selects nothing
		if (markerPressed || getMarkerAt(rootBox, e.getPoint()) != null) return;
		Box box = VizUtils.getBoxAt(rootBox, e.getX(), e.getY());
		if (box != null) {
			// selection is handled as if the box's own label had been clicked
			new MouseListenerSelect(om, box, box.jLabel, box.jTextFieldValue).mouseClicked(e);
		} else if (!e.isShiftDown()) {
			deselectSelectedBoxes();
			refresh();
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// taking focus makes an edit field lose it, so its focusLost commits pending text
		requestFocusInWindow();
		if (rootBox == null) return;
		Box marker = getMarkerAt(rootBox, e.getPoint());
		// remembered for the click that follows this press
		markerPressed = marker != null;
		if (marker != null) {
			toggleCollapsed(marker);
			return;
		}
		pressPoint = e.getPoint();
		dragPoint = null;
		hasDragged = false;
		// null when the press hit empty space, which makes the gesture a rubber band
		boxDragged = VizUtils.getBoxAt(rootBox, e.getX(), e.getY());
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (pressPoint == null) return;
		dragPoint = e.getPoint();
		if (boxDragged != null) hasDragged = true;
		repaint();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (pressPoint == null) return;
		// a press and release on a box without movement drops nothing
		if (boxDragged != null && hasDragged) {
			dropDragged(e.getPoint());
		} else if (boxDragged == null && dragPoint != null) {
			// rubber band
			Rectangle band = VizUtils.getRectangleFrom2Points(pressPoint, e.getPoint());
			// with shift the boxes in the band are added to the selection; duplicates are skipped
			// below
			if (!e.isShiftDown()) deselectSelectedBoxes();
			ArrayList<Box> found = new ArrayList<>();
			VizUtils.addBoxesInRect(rootBox, band, found);
			for (Box box : found) {
				if (!selectedBoxes.contains(box)) selectedBoxes.add(box);
			}
		}
		// the gesture state is cleared before refresh, so the outline or band is no longer drawn
		pressPoint = null;
		dragPoint = null;
		hasDragged = false;
		boxDragged = null;
		refresh();
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}
}
