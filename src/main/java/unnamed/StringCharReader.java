package unnamed;

/**
 * Wrapper for strings to get an simple implementation like File InputStream or File Reader to read character by character
 * from text.
 */
public class StringCharReader implements CharSource {

	public String text;
	public int pos;

	public StringCharReader(String text) {
		this.text = text;
		this.pos = 0;
	}

	@Override
	public int nextChar() {
		// Returns -1 once all characters are read; each successful call advances pos by one.
		if (pos < text.length()) {
			return text.charAt(pos++);
		}

		return -1;
	}
}
