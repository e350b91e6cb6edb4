package unnamed;

import android.content.Context;

/**
 * Liefert die ipsAssortmentId als XML-Element, wenn sie fuer den aktiven KVP benoetigt wird
 */
public class AssortmentHelper {

	/**
	 * Returns an empty string when the active KVP does not need the assortment id.
	 */
	public static String buildAssortmentXml(Context context) {
		String result = "";
		// add ips assortiment id if available
		if (isAssortmentEnabled(context)) {
			// Called only for its side effect before the static getAssortmentId; the result is
			// discarded.
			TicketConfig.fromContext(context);
			return "<ipsAssortmentId>" + TicketConfig.getAssortmentId() + "</ipsAssortmentId>";
		}

		return result;
	}

	public static boolean isAssortmentEnabled(Context context) {
		int kvpId = AppPrefs.getPrefs().getInt("ACTIVE_KVP", 0);
		ProductKvp dbEntry = TicketDatabase.getInstance(context).getTarifRecord(kvpId);
		// Enabled only when isExternal is exactly "true".
		if (dbEntry != null && dbEntry.getIsExternal() != null && dbEntry.getIsExternal().equals("true")) {
			return true;
		} else {
			return false;
		}
	}

}
