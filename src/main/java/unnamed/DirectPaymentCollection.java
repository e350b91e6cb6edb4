/*
 * Builds a map of DirectPayment entries keyed by name from one property of a JSON object. parse
 * reads the "item" array under propName and converts each element with DirectPayment.fromJson. It
 * adds each one through addDirectPayment. A missing or JSON-null property gives an empty
 * collection. On any JSONException it returns a new empty collection, discarding entries already
 * parsed.
 */
package unnamed;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectPaymentCollection {
    public HashMap<String, DirectPayment> directPayments = new HashMap<String, DirectPayment>();

    public static DirectPaymentCollection parse(JSONObject root, String propName) {
        try {
            DirectPaymentCollection pcol = new DirectPaymentCollection();
            if (!root.isNull(propName)) {

                Object obj = root.getJSONObject(propName).getJSONArray("item");
                JSONArray paymentsArray = (JSONArray)obj;
                for (int j = 0; j < paymentsArray.length(); j++) {
                    DirectPayment pmi = DirectPayment.fromJson(paymentsArray.getJSONObject(j));
                    pcol.addDirectPayment(pmi);
                }
            }
            return pcol;
        } catch (JSONException e) {
            e.printStackTrace();
            return new DirectPaymentCollection();
        }
    }

    /**
     * Payments without a name are skipped; a later payment with the same name replaces the earlier
     * entry.
     */
    public void addDirectPayment(DirectPayment payment) {
        if (payment.hasName()) {
            AppLog.debug(getClass().getName(), "addDirectPayment: " + payment.toString());
            directPayments.put(payment.getName(), payment);
        }
    }
}
