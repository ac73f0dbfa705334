package xmleditor.interfaces;

/** Gives the next value of a counter. */
public interface ICounterProvider {
	String getNextValue();
}
