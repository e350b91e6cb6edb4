/*
 * Builds a list item from JSON: a required title, an optional icon and color, and an "entry" array
 * of pos/value pairs placed into an int array of the same length. Through LabelSource the color
 * serves as value, the title as hint and the icon as label.
 */
package unnamed;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Screen1Item implements LabelSource {

  public String title;
  public String icon;
  public String color;
  public int[] refEntries;

  public Screen1Item(String title, String icon, String color, int[] refEntries) {
    this.title = title;
    this.icon = icon;
    this.color = color;
    this.refEntries = refEntries;
  }

  public static Screen1Item fromJson(JSONObject item) throws JSONException {

    JSONArray entries = item.getJSONArray("entry");
    int[] refEntries2 = new int[entries.length()];
    String title;
    String icon;
    String color;

    // pos is 1-based, so pos 2 with value 7 fills slot 1; a pos outside 1 to the array length is
    // logged and skipped, leaving that slot 0, and a repeated pos keeps the last value.
    for (int i = 0; i < entries.length(); ++i) {
      JSONObject element = entries.getJSONObject(i);
      int index = element.getInt("pos");
      --index;
      if (index >= 0 && index < refEntries2.length) {
        refEntries2[index] = element.getInt("value");
      } else {
        AppLog.error("Screen1Item", "Ungültige Position des Items: " + element.toString());
      }
    }

    title = item.getString("title");
    // isNull is true for an absent key as well as JSON null, so either gives a null icon or color
    // instead of a JSONException.
    if (item.isNull("icon")) {
      icon = null;
    } else {
      icon = item.getString("icon");
    }

    if (item.isNull("color")) {
      color = null;
    } else {
      color = item.getString("color");
    }

    return new Screen1Item(title, icon, color, refEntries2);
  }

  @Override
  public String getValue() {
    return color;
  }

  @Override
  public String getHint() {
    return title;
  }

  public int[] getRefEntries() {
    return refEntries;
  }

  @Override
  public String toString() {
    return "Screen1Item [m_title=" + title + ", m_icon=" + icon + ", m_color=" + color
        + ", m_refEntriesScreen2=" + Arrays.toString(refEntries) + "]";
  }

  @Override
  public String getLabel() {
    return icon;
  }
}
