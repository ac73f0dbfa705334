/*
 * Shows a JPanelTableedit for the given root node in a window of its own, restoring its size and
 * position from the config at start and saving them when it closes. When the window is closed it
 * is disposed, and the windowClosed handler then stores the bounds and closes the panel.
 */
package xmleditor.gui;

import java.awt.BorderLayout;

import javax.swing.JFrame;

import xmleditor.ObjectMaster;
import xmleditor.misc.Config;
import xmleditor.tree.FileTreeNode;

/** A table edit panel detached into a window of its own. */
public class JFrameTableedit extends JFrame {

	private ObjectMaster om = null;
	private JPanelTableedit jPanelTableedit = null;

	public JFrameTableedit(ObjectMaster om, FileTreeNode rootTreeNode) {
		this.om = om;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setIconImage(new javax.swing.ImageIcon(Config.iconUrlMain).getImage());
		jPanelTableedit = new JPanelTableedit(om, this, rootTreeNode);
		getContentPane().add(jPanelTableedit, BorderLayout.CENTER);
		Config.restoreWindowBounds(this, "TABLEEDIT_WINDOW", 700, 400);
		// windowClosed fires only after the window is disposed, which DISPOSE_ON_CLOSE does when
		// the user closes it.
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosed(java.awt.event.WindowEvent e) {
				Config.storeWindowBounds(getBounds(), "TABLEEDIT_WINDOW");
				jPanelTableedit.close();
			}
		});
	}

	public ObjectMaster getOm() {
		return om;
	}
}
