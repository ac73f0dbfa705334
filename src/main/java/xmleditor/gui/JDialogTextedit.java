package xmleditor.gui;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

import xmleditor.ObjectMaster;
import xmleditor.ObjectMasterFrame;
import xmleditor.lang.L;
import xmleditor.misc.Config;

/**
 * The text view of a file in its own window (view mode "text in window"). Closing the window
 * goes back to the split view.
 */
public class JDialogTextedit extends JDialog {
	private static final String WINDOW_KEY = "TEXTEDIT_WINDOW";
	private ObjectMaster om;

	public JDialogTextedit(ObjectMaster om) {
		super(ObjectMasterFrame.jFrameStart, false);
		this.om = om;
		initComponents();
		getContentPane().add(om.getJPanelTextedit(), BorderLayout.CENTER);
		Config.restoreWindowBounds(this, WINDOW_KEY, 700, 600);
		updateTitle();
	}

	/**
	 * Title: file name, with "*" while the text holds changes not applied to the tree.
	 */
	public void updateTitle() {
		File file = om.getFileTreeManager().getFileOpened();
		String name = (file == null) ? L.get("FILE_NEW") : file.getName();
		setTitle(L.get("XML_TEXT") + " - " + name + (om.getJPanelTextedit().isDirty ? " *" : ""));
	}

	private void initComponents() {
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent evt) {
				formWindowClosing(evt);
			}
		});
	}

	private void formWindowClosing(WindowEvent evt) {
		Config.storeWindowBounds(getBounds(), WINDOW_KEY);
		om.jPanelContentContainer.initMode(JPanelContentContainer.MODE_SPLIT, -1);
	}
}
