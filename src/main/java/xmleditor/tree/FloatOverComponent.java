/*
 * Shows the completion items in a scrolling list. The items are copied once into a list model. A
 * mouse click selects the item under the pointer and then calls the handler's useSelected. Callers
 * read the selection through getSelectedIndex and getSelectedValue, and move it with
 * setIndexSelected.
 */
package xmleditor.tree;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

/**
 * The list of a completion popup; a click on an item uses it.
 */
public class FloatOverComponent extends JPanel {

	private CompletionListHandler handler = null;
	private DefaultListModel<String> model = new DefaultListModel<String>();

	/**
	 * The items go into the model first. The model is set on the list only after initComponents,
	 * because jList is null until then.
	 */
	public FloatOverComponent(CompletionListHandler handler, ArrayList<String> items) {
		this.handler = handler;
		for (String item : items) {
			model.addElement(item);
		}
		initComponents();
		jList.setModel(model);
		jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The list cannot take keyboard focus, so clicking an item does not move focus to the
		// list.
		jList.setFocusable(false);
		jList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int index = jList.locationToIndex(e.getPoint());
				// locationToIndex gives -1 only for an empty list. A click below the last row
				// still yields the nearest index, so it picks the last item.
				if (index < 0) {
					return;
				}
				jList.setSelectedIndex(index);
				FloatOverComponent.this.handler.useSelected();
			}
		});
	}

	public ListModel<String> getModel() {
		return model;
	}

	public int getSelectedIndex() {
		return jList.getSelectedIndex();
	}

	public Object getSelectedValue() {
		return jList.getSelectedValue();
	}

	public void setIndexSelected(int index) {
		jList.setSelectedIndex(index);
		// Scrolls the viewport so that a selection moved past the visible rows comes into view.
		jList.ensureIndexIsVisible(index);
	}

	/**
	 * Height of the whole list in pixels
	 */
	public int getListHeight() {
		// Uses the list's preferred size, which covers every row, not just the part visible in the
		// scroll pane.
		return (int) jList.getPreferredSize().getHeight();
	}

	private void initComponents() {
		jScrollPane = new JScrollPane();
		jList = new JList<String>();
		setLayout(new BorderLayout());
		jScrollPane.setViewportView(jList);
		add(jScrollPane, BorderLayout.CENTER);
	}

	private JScrollPane jScrollPane;
	private JList<String> jList;
}
