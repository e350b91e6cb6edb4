package de.talnolor.ticketing;

import android.app.Activity;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.main.TalnolorApp;
import de.talnolor.ticketing.bytemark.TicketBytemarkConnector;
import de.talnolor.ticketing.web.TicketWebConnector;
import de.talnolor.utils.AppUtils;

/**
 * Class for the ticket settings
 */
public class TicketSettings {
    /**
     * NO is used when TICKETING_SYSTEM is 0, unset or an unknown value.
     */
    public enum CONNECTOR_TYPE {NO, LIB, EOS}

    /**
     * Create a connector object depending on the ticket system type (LIB, EOS or none)
     * 
     * @param instanceOf if this doesn't match the created class null will be returned,
     *                   else the object
     * @param param      parameter to pass on the connector object creation
     * @return the connector object or null
     */
    public static <T> T getTicketLibConnector(Class<T> instanceOf, Object... param) {
        // The EOS connector is created by reflection from its class name. If loading or
        // instantiation fails, the stack trace is printed and the result stays null.
        Object ticketLibContact = null;
        if (isTicketLibConnectorType(CONNECTOR_TYPE.EOS)) {
            try {
                ticketLibContact = Class.forName("de.talnolor.ticketing.tickeos.MobileShopConnector").newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                ticketLibContact = null;
            }
        }
        if (isTicketLibConnectorType(CONNECTOR_TYPE.LIB)) {
            try {
                // Value 3 gives the web connector, with param[0] cast to TalnolorApp. Other values
                // give HTDConnector, but only on non-tablet devices. With no params, nothing is
                // created here.
                if (param.length > 0) {
                    switch (TalnolorConfig.getInstance().getInt("TICKETING_SYSTEM", 0)) {
                        case 3:
                            ticketLibContact = new TicketWebConnector((TalnolorApp) param[0]);
                            break;
                        default:
                            if (!AppUtils.isTabletDevice) {
                                ticketLibContact = new HTDConnector((Activity) param[0]);
                            }
                            break;
                    }
                }

                // only reached if the connector above could be created without an exception
                try {
                    // Value 4 replaces whatever the default branch created with the Bytemark
                    // connector, which needs no params. A failed cast above skips this step, and
                    // the result stays null.
                    if (TalnolorConfig.getInstance().getInt("TICKETING_SYSTEM", 0) == 4) {
                        ticketLibContact = new TicketBytemarkConnector();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // isInstance is false for null, so both a failed creation and a type mismatch return null.
        if (instanceOf.isInstance(ticketLibContact)) {
            return (T) (ticketLibContact);
        }

        return null;
    }

    /**
     * Checks if the current used ticket library system matches the given one in check
     * 
     * @param check The ticketing system type for which this should be check for
     * @return True if it match, else false.
     */
    public static boolean isTicketLibConnectorType(CONNECTOR_TYPE check) {
        return getTicketLibConnectorType().equals(check);
    }

    public static CONNECTOR_TYPE getTicketLibConnectorType() {
        CONNECTOR_TYPE rtv = CONNECTOR_TYPE.NO;
        // Values 1, 3 and 4 map to LIB, and 2 maps to EOS.
        switch (TalnolorConfig.getInstance().getInt("TICKETING_SYSTEM", 0)) {
            case 1:
            case 3:
            case 4:
                rtv = CONNECTOR_TYPE.LIB;
                break;
            case 2:
                rtv = CONNECTOR_TYPE.EOS;
                break;
        }
        return rtv;
    }

    public static String getTicketFV() {
        return "VBB-1";
    }
}
