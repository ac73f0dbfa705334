package xmleditor.misc;

/** Two strings, e.g. the description and the name of an encoding. */
public class TwoStrings {
	public String first;
	public String second;

	public TwoStrings(String first, String second) {
		this.first = first;
		this.second = second;
	}
}
