package xmleditor.interfaces;

/** Told when the selection or the data of a document tree changes. */
public interface ITreeListener {
	void treeNodeSelectedChanged();
	void treeDataChanged();
}
