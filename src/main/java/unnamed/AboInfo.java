package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Erzeugt aus dem übergebenen JSON-String eines Abo webviews ein ABO Objekt
 */
public class AboInfo {

	public String token;
	public String aboUrl;
	public String screenText;

	public String getAboUrl() {
		return aboUrl;
	}

	public String getScreenText() {
		return screenText;
	}

	public String getToken() {
		return token;
	}


	/**
	 * Gibt ein neues AboInfo Objekt zurueck. <br>
	 * Erzeugt durch das übergebene JSON-String der vom Abo-Webview übermittelt wird aus dem Abo-Token, Abo-URL und dem client-side Text.
	 * @param strJson JSON-String
	 * @return new AboInfo
	 */
	public static AboInfo fromJson(String strJson) {
		// Never returns null: invalid JSON is logged and an empty object returned. Missing keys
		// leave their fields null. The URL key is "aboURL".
		AboInfo abo = new AboInfo();

		try {
			JSONObject jObject = new JSONObject(strJson);

			if (jObject.has("token")){
				abo.token = jObject.getString("token");
			}
			if (jObject.has("aboURL")){
				abo.aboUrl = jObject.getString("aboURL");
			}
			if (jObject.has("screenText")){
				abo.screenText = jObject.getString("screenText");
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		return abo;
	}

}
