package xmleditor.interfaces;

/** Told of other changes to a document, e.g. a cleared history. */
public interface IMiscListener {
	void historyCleared();
}
