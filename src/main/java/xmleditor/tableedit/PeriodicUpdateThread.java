/*
 * Runs an endless daemon loop that sleeps two seconds and then asks every table edit panel
 * currently on screen, in every open file, to refresh if its data changed. The check runs on the
 * Swing event thread. Only an interrupt ends the loop; other errors are logged and the loop
 * continues.
 */
package xmleditor.tableedit;

import javax.swing.SwingUtilities;

import xml.LogHandler;
import xmleditor.ObjectMasterFrame;
import xmleditor.gui.JPanelFile;
import xmleditor.gui.JPanelTableedit;

/** Refreshes the visible table edit panels from time to time. */
public class PeriodicUpdateThread extends Thread {

	static final int INTERVAL_MS = 2000;

	public PeriodicUpdateThread() {
		setDaemon(true);
		setName("tableedit update");
	}

	@Override
	public void run() {
		while (true) {
			try {
				Thread.sleep(INTERVAL_MS);
				// invokeAndWait blocks until the refresh has run, so refreshes never queue up. The
				// panel lists are read only on the event thread.
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						refreshVisibleTables();
					}
				});
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				LogHandler.error(e);
			}
		}
	}

	static void refreshVisibleTables() {
		if (ObjectMasterFrame.jPanelFiletabs == null) {
			return;
		}
		for (JPanelFile file : ObjectMasterFrame.jPanelFiletabs.getFilePanes()) {
			for (JPanelTableedit tableedit : file.om.jPanelsTableedit) {
				if (tableedit.isShowing()) {
					tableedit.refreshIfChanged();
				}
			}
		}
	}
}
