package xmleditor;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Transferable token of a drag inside the tree; the dragged nodes themselves stay with the drag
 * listener.
 */
public class PersonalInfo implements Transferable {

	/** a JVM-local flavor, so the token is handed over without serialisation */
	public static final DataFlavor INFO_FLAVOR = new DataFlavor(
			DataFlavor.javaJVMLocalObjectMimeType + ";class=" + PersonalInfo.class.getName(), "Tree node drag");

	private static final DataFlavor[] FLAVORS = { INFO_FLAVOR };

	public PersonalInfo(String name, boolean active) {
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return FLAVORS.clone();
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return INFO_FLAVOR.equals(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		return this;
	}
}
