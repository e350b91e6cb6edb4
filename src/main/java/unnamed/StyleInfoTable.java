package unnamed;

import android.database.Cursor;
import android.graphics.Color;

import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stil-Werte (Farben und Button-Bild) eines Tarifverbundes.
 */
public class StyleInfoTable extends ThemeColors {

	/**
	 * parses xml- elements with key and value
	 */
	public void parseXml(Node styleNode) {
		// Only element children count. Values of 6 or 8 characters are stored as colors under the
		// element name. Any other value goes under "buttonImage", so with several such elements
		// the last one wins.
		NodeList data = styleNode.getChildNodes();

		for (int i = 0; i < data.getLength(); i++) {
			Node item = data.item(i);

			if (item.getNodeType() == Node.ELEMENT_NODE) {
				if (isValidColorLength(item.getTextContent())) {
					colorOverrides.put(item.getNodeName(), toColor(item.getTextContent()));
				} else {
					colorOverrides.put("buttonImage", item.getTextContent());
				}
			}

		}
	}

	/**
	 * Prueft ob der uebergebene Value 6 oder 8 Zeichen hat.
	 *
	 * @param value Der zu pruefende Eintrag
	 * @return boolean
	 */
	public final boolean isValidColorLength(String value) {
		return value.length() == 6 || value.length() == 8;//Color has always 6 or 8 chars because buttonImage has a path
	}

	/**
	 * Konvertiert den uebergebenen String in eine gueltige #0000 RGB Farbangabe.
	 */
	public final String toColor(String xmlColorStr) {

		String hexDigitsRGBA = "#00000000";
		// Input is read as RRGGBB or RRGGBBAA and reordered to the #RRGGBB or #AARRGGBB form
		// Color.parseColor expects, e.g. "FF000080" gives "#80FF0000".
		if (isValidColorLength(xmlColorStr)) {
			// the String `xmlColorStr` is now split into Alpha and RGB
			String rgb = xmlColorStr.substring(0, 6);
			String alpha = xmlColorStr.length() == 8 ? xmlColorStr.substring(6, 8) : "";

			StringBuilder hexStr = new StringBuilder();
			hexStr.append("#");
			hexStr.append(alpha);
			hexStr.append(rgb);

			hexDigitsRGBA = hexStr.toString();
			try {
				// Only validates: an unparsable value is logged and still returned.
				Color.parseColor(hexDigitsRGBA);
			} catch (IllegalArgumentException e) {
				AppLog.error("StyleInfoTable", "IllegalArgumentException when parsing color " + hexDigitsRGBA);
			}
		}
		return hexDigitsRGBA;
	}

	public String deleteStatement(int kvpid) {
		return "DELETE FROM style WHERE id_kvp = " + kvpid;
	}

	public HashMap<String, Vector<String[]>> buildInsertStatements() {
		HashMap<String, Vector<String[]>> statements = new HashMap<>();

		Vector<String[]> strValues = new Vector<>();

		Set<String> keys = colorOverrides.keySet();
		for (String key : keys) {
			String[] value = {key, colorOverrides.get(key)};
			strValues.add(value);
		}
		// One template serves all rows. Each row holds the name, then the value; ##kvp## is not
		// among them.
		statements.put("INSERT INTO style(id_kvp, name, value) VALUES (##kvp##, '##name##', '##value##')", strValues);
		return statements;
	}

	public String selectStatement(int kvpid) {
		return "SELECT * FROM style WHERE id_kvp = " + kvpid;
	}

	public void load(Cursor styleCursor) {
		// A null cursor leaves the current values untouched.
		if (styleCursor == null)
			return;

		// Otherwise all entries are replaced by the cursor rows. The cursor is not closed here.
		colorOverrides.clear();

		while (styleCursor.moveToNext()) {
			String key = styleCursor.getString(styleCursor.getColumnIndex("name"));
			String value = styleCursor.getString(styleCursor.getColumnIndex("value"));
			colorOverrides.put(key, value);
		}
	}

}
