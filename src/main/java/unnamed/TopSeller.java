package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the ticket configuration's "topseller" list: a preset ticket with a filter per
 * parameter type (ts, area, time, user, comf, qual, as the screen items carry them) and the
 * order of the parameters still to be chosen. The index is the entry's position in the list.
 */
public class TopSeller {

	private final int index;
	private final String name;
	private final long[] filters;
	private final int[] paramOrder;

	public TopSeller(int index, String name, long[] filters, int[] paramOrder) {
		this.index = index;
		this.name = name;
		this.filters = filters;
		this.paramOrder = paramOrder;
	}

	public static TopSeller fromJson(int index, JSONObject item) throws JSONException {
		String[] keys = { "ts", "area", "time", "user", "comf", "qual" };
		long[] filters = new long[keys.length];
		for (int i = 0; i < keys.length; i++) {
			filters[i] = JsonUtils.getNestedLongOrDefault(item, "filter", keys[i], -1);
		}
		int[] order = new int[0];
		if (item.has("nextparam")) {
			JSONArray params = item.getJSONObject("nextparam").getJSONArray("param");
			order = new int[params.length()];
			for (int j = 0; j < params.length(); j++) {
				order[j] = AppPrefs.indexOfKey(params.getJSONObject(j).getString("value"));
			}
		}
		return new TopSeller(index, item.optString("title", ""), filters, order);
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public long[] getFilters() {
		return filters;
	}

	public int[] getParamOrder() {
		return paramOrder;
	}

	@Override
	public String toString() {
		return "TopSeller[" + index + ", " + name + "]";
	}
}
