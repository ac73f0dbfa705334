package xmleditor.misc;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.util.List;

import javax.swing.JFrame;

import xml.LogHandler;
import xmleditor.ObjectMasterFrame;

/**
 * Opens files dropped on the main window (and, through TreeDragDropListener, on a tree).
 */
public class FileDropHandler implements DropTargetListener {

	public FileDropHandler(JFrame frame) {
		new DropTarget(frame, this);
		new DropTarget(frame.getRootPane(), this);
	}

	/** true if the dragged data are files */
	public static boolean canHandle(DataFlavor[] flavors) {
		for (DataFlavor flavor : flavors) {
			if (flavor.equals(DataFlavor.javaFileListFlavor))
				return true;
		}
		return false;
	}

	/**
	 * Opens the dropped files; false if the drop holds no files (it is then left to the caller).
	 */
	@SuppressWarnings("unchecked")
	public static boolean handleDrop(DropTargetDropEvent e) {
		if (!canHandle(e.getCurrentDataFlavors()))
			return false;
		e.acceptDrop(DnDConstants.ACTION_COPY);
		try {
			List<File> files = (List<File>) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			for (File file : files)
				ObjectMasterFrame.jPanelFiletabs.openFile(file.getAbsolutePath());
			e.dropComplete(true);
		}
		catch (Exception ex) {
			LogHandler.error("Cannot open dropped files", ex);
			e.dropComplete(false);
		}
		return true;
	}

	public void dragEnter(DropTargetDragEvent e) {
		dragOver(e);
	}

	public void dragOver(DropTargetDragEvent e) {
		if (canHandle(e.getCurrentDataFlavors()))
			e.acceptDrag(DnDConstants.ACTION_COPY);
		else
			e.rejectDrag();
	}

	public void dropActionChanged(DropTargetDragEvent e) {
	}

	public void dragExit(DropTargetEvent e) {
	}

	public void drop(DropTargetDropEvent e) {
		if (!handleDrop(e))
			e.rejectDrop();
	}
}
