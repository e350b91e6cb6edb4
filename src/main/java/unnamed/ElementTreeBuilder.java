/*
 * Builds a tree of XmlElement nodes from parser callbacks. onElement hangs a new node under the
 * current tail and makes it the tail, and onText climbs back to the parent. onChar buffers
 * characters, which onCode attaches to the tail as text. head keeps the root, and reset clears all
 * of this for reuse.
 */
package unnamed;

import java.util.Hashtable;

public class ElementTreeBuilder implements TextHandler {
	// attributes

	public StringBuffer text = new StringBuffer();
	public XmlElement head;
	public XmlElement tail;

	// constructor

	public ElementTreeBuilder() {
		reset();
	}

	// methods

	/* override */

	@Override
	public void onStart() {
	}

	@Override
	public void onEnd() {
	}

	@Override
	public void onChar(char ch) {
		text.append(ch);
	}

	@Override
	public void onCode(int frames) {
		// Buffered text is attached only when it is longer than frames, after its last frames
		// characters are cut off. For example, "hello" with frames 2 becomes "hel". The buffer is
		// emptied in every case.
		if (tail != null) {
			int length = text.length();
			if (length > frames) {
				if (frames > 0) {
					text.setLength(length - frames);
				}
				tail.setText(text.toString());
			}
		}
		text.setLength(0);
	}

	@Override
	public void onElement(String name, Hashtable attrs) {
		XmlElement element = new XmlElement(name, attrs, tail);
		if (head == null) {
			head = element;
		} else {
			tail.addChild(element);
		}
		tail = element;
	}

	@Override
	public void onText(String str) { // steps back up to the parent element
		tail = tail.getParent();
	}

	/* other */

	public XmlElement getHead() {
		return head;
	}

	public void reset() {
		head = null;
		tail = null;
		text.setLength(0);
	}

	// END classElementTreeBuilder
}
