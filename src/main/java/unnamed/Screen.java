/*
 * Holds a title and a list of Screen1Item entries parsed from JSON. fromJson reads "title" and
 * then each object of the "screenItem" array in order, passing each one to Screen1Item.fromJson; a
 * missing key or wrong type throws JSONException.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Screen
{
	public String m_title;
	public List<Screen1Item> m_items = new ArrayList<Screen1Item>();

	/**
	 * @param title
	 */
	public Screen(String title)
	{
		super();
		m_title = title;
	}

	/**
	 * @param object
	 * @return
	 * @throws JSONException
	 */
	public static Screen fromJson(JSONObject object) throws JSONException
	{
		Screen tab1 = new Screen(object.getString("title"));

		JSONArray screenItems = object.getJSONArray("screenItem");
		for (int ix = 0; ix < screenItems.length(); ++ix)
		{
			Screen1Item item = Screen1Item.fromJson(screenItems.getJSONObject(ix));
			tab1.addItem(item);
		}

		return tab1;
	}

	/**
	 * @return the m_items
	 */
	public List<Screen1Item> getItems()
	{
		// Returns the field itself, so changes by callers affect this screen.
		return m_items;
	}

	/**
	 * @param item
	 *            the item to add to m_items
	 */
	public final void addItem(Screen1Item item)
	{
		this.m_items.add(item);
	}

	@Override
	public String toString()
	{
		return "Screen1 [m_title=" + m_title + ", m_items=" + m_items + "]";
	}
}
