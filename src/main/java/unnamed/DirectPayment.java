/*
 * Holds one direct-payment option as six strings, each starting empty. fromJson fills them from
 * the JSON keys name, limit, feePerc, feeAbs, msg and data.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A direct-payment option.
 */
public class DirectPayment {
    public String m_Key = "";
    public String m_Limit = "";
    public String m_fee_perc = "";
    public String m_fee_abs = "";
    public String m_msg = "";
    public String m_data = "";


    /**
     * Every key must be present, because getString throws when one is missing. On such a failure
     * the stack trace is printed and a fresh empty instance is returned, dropping any fields
     * already read, so hasName then reports false.
     */
    public static DirectPayment fromJson(final JSONObject obj) {
        try {

            final DirectPayment result = new DirectPayment();
            result.m_Key = obj.getString("name");
            result.m_Limit = obj.getString("limit");
            result.m_fee_perc = obj.getString("feePerc");
            result.m_fee_abs = obj.getString("feeAbs");
            result.m_msg = obj.getString("msg");
            result.m_data = obj.getString("data");

            return result;

        } catch (JSONException e1) {
            e1.printStackTrace();
            return new DirectPayment();
        }
    }

    public DirectPayment() {
    }

    public String getName() {
        return m_Key;
    }

    /**
     * True only when the key has been filled with a non-empty value.
     */
    public boolean hasName() {
        return StringUtils2.isNotEmpty(m_Key);
    }

    @Override
    public String toString() {
        return "DirectPayment [m_Key=" + m_Key + ", m_Limit=" + m_Limit
                + ", m_fee_perc=" + m_fee_perc + ", m_fee_abs=" + m_fee_abs
                + ", m_msg=" + m_msg + ", m_data=" + m_data + "]";
    }

}
