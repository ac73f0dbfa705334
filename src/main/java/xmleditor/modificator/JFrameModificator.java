package xmleditor.modificator;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;

import xmleditor.ObjectMaster;
import xmleditor.gui.JFrameStart;
import xmleditor.interfaces.IConfigListener;
import xmleditor.lang.L;
import xmleditor.misc.Config;

/**
 * Window around JPanelModificator; works on the file of the selected tab.
 */
public class JFrameModificator extends JFrame implements IConfigListener {

	private static String WINDOW_KEY = "MODIFICATOR_WINDOW";

	public ObjectMaster om = null;
	public JFrameStart jFrameStart = null;
	private JPanelModificator jPanelModificator = null;

	public JFrameModificator(JFrameStart jFrameStart, ObjectMaster om) {
		this.jFrameStart = jFrameStart;
		// set before the panel is built, which reads the tree selection through om
		this.om = om;
		initComponents();
		jPanelModificator = new JPanelModificator(this);
		getContentPane().add(jPanelModificator, BorderLayout.CENTER);
		if (Config.iconUrlMain != null) setIconImage(Toolkit.getDefaultToolkit().getImage(Config.iconUrlMain));
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		Config.restoreWindowBounds(this, WINDOW_KEY, 1000, 420);
		updateTitle();
	}

	public ObjectMaster getCurrentObjectMaster() {
		return om;
	}

	/** retargets the modificator to another file; null when no file is left */
	public void setObjectMaster(ObjectMaster om) {
		this.om = om;
		updateTitle();
	}

	/** title with the name of the current file */
	public void updateTitle() {
		String fileName = L.get("FILE_NEW");
		if (om != null && om.getFileTreeManager() != null) {
			File file = om.getFileTreeManager().getFileOpened();
			if (file != null) fileName = file.getName();
		}
		setTitle(L.get("MODIFICATOR_TITLE") + ": " + fileName);
	}

	@Override
	public void updateForGuiSettings() {
		jPanelModificator.updateForGuiSettings();
	}

	private void initComponents() {
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				formWindowClosing(evt);
			}
		});
		getContentPane().setLayout(new BorderLayout());
		pack();
	}

	private void formWindowClosing(WindowEvent evt) {
		jPanelModificator.handleClose();
		Config.storeWindowBounds(getBounds(), WINDOW_KEY);
	}
}
