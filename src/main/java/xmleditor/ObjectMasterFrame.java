package xmleditor;

import xmleditor.gui.JDialogLicense;
import xmleditor.gui.JFrameStart;
import xmleditor.gui.JPanelFiletabs;

/**
 * References to the single main frame and its parts.
 */
public class ObjectMasterFrame {

	public static JFrameStart jFrameStart = null;
	public static JPanelFiletabs jPanelFiletabs = null;
	public static JDialogLicense jDialogLicense = null;

	/** weight of a file operation (save, exit) for the licence reminder */
	public static int FILE_OPERATION = 1;
	/** weight of an edit action; raised by JDialogLicense once the trial has expired */
	public static int EDIT_ACTION = 1;

	/** counts an operation into the licence reminder */
	public static void incLicenseAccount(int count) {
		if (jDialogLicense != null)
			jDialogLicense.incAccount(count);
	}
}
