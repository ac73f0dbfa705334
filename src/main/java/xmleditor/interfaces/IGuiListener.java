package xmleditor.interfaces;

/** Told when tabs of the main window change. */
public interface IGuiListener {
	void viewTabChanged();
	void fileTabChanged();
	void partTabChanged();
}
