package xmleditor.interfaces;

/** A dialog that can be closed by Escape (see Utils.enableEscForDialogs). */
public interface ICloseableDialog {
	void onClose();
}
