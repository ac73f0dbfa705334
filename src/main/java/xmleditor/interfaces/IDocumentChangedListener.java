package xmleditor.interfaces;

/** A view of a document tree, told when the root of the document changes. */
public interface IDocumentChangedListener {
	void updateTreeRoot();
	void updateTree();
}
