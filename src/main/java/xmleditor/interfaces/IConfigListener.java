package xmleditor.interfaces;

/** Told when GUI settings (fonts, sizes, colours) have changed. */
public interface IConfigListener {
	void updateForGuiSettings();
}
