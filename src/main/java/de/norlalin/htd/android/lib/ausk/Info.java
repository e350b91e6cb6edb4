/*
 * Holds the text and link of a connection notice read from an optional, lenient "info" XML
 * element. Each field stays null when its child element is absent, and the getters return it
 * unchanged.
 */
package de.norlalin.htd.android.lib.ausk;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import unnamed.SerializableModel;

/**
 * Holds a connection information.
 */
@SuppressWarnings("UtilityClass")
@Root(name = "info", strict = false)
public final class Info extends SerializableModel {
	@Element(name = "infoText", required = false)
	public String infoText;
	@Element(name = "infoURL", required = false)
	public String infoURL;

	@SuppressWarnings("UnusedDeclaration")
	public Info() {
		// Needed from serialization class.
	}

	public final String getInfoText() {
		return infoText;
	}

	public final String getInfoURL() {
		return infoURL;
	}

	@SuppressWarnings({"InnerClassTooDeeplyNested", "UtilityClass"})
	public static final class InfoBuilder {
	}
}
