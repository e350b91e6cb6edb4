/*
 * Reads TICKETING_SYSTEM from AppConfig to pick the ticketing system and create its provider.
 * Values 1 and 4 mean LIB, 2 means EOS, and 0 or any other value means NO. createProvider loads
 * the EOS connector by class name. For LIB it builds either a separate handler type when the value
 * is 4 or a HandyTicketProvider from an Activity given as first parameter. It returns the result
 * only if it is an instance of the requested type, and null otherwise.
 */
package de.talnolor.ticketing;

import android.app.Activity;

import de.talnolor.app.AppConfig;
import de.talnolor.ticketing.bytemark.BytemarkTicketHandler;
import de.talnolor.ticketing.web.TicketWebUtilsKt;

public class TicketingManager {

    public enum TicketingSystem {
        NO,
        LIB,
        EOS,
    }

    public static String getFormatVersion() {
        return "VBB-1"; /* Ticket Version Header Identifer */
    }

    /**
     * Creation errors are swallowed, so a missing EOS class or a first parameter that is not an
     * Activity yields null. Under LIB without parameters, nothing is created unless the value is
     * 4.
     */
    @SuppressWarnings("unchecked")
    public static <T> T createProvider(Class<T> clazz, Object... params) {
        Object prov = null;

        if (isSystem(TicketingSystem.EOS)) {
            try {
                prov = Class.forName(
                        "de.talnolor.ticketing.tickeos.MobileShopConnector").newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (isSystem(TicketingSystem.LIB)) {
            try {
                if (AppConfig.getInstance2().getInt("TICKETING_SYSTEM", 0) == 4) {
                    prov = new BytemarkTicketHandler();
                } else {
                    if (params.length > 0) {
                        prov = new HandyTicketProvider((Activity) params[0]);
                    }
                }
            } catch (Exception ignored) {
            }
        }

        if (clazz.isInstance(prov)) {
            return (T) prov;
        } else {
            return null;
        }
    }


    /**
     * The shop provider of the EOS system (the connector that createProvider loads), or null when
     * EOS is not the ticketing system.
     */
    public static TicketEosConnector getAppProvider() {
        return createProvider(TicketEosConnector.class);
    }

    public static TicketingSystem getSystem() {
        TicketingSystem system = TicketingSystem.NO;

        switch (AppConfig.getInstance2().getInt("TICKETING_SYSTEM", 0)) {
            case 0:
                system = TicketingSystem.NO;
                break;
            case 1:
            case 4:
                system = TicketingSystem.LIB;
                break;
            case 2:
                system = TicketingSystem.EOS;
                break;
        }

        return system;
    }

    public static boolean isSystem(TicketingSystem ticketingSystem) {
        return getSystem().equals(ticketingSystem);
    }

    /**
     * Depends only on whether a ticket web URL is set, not on TICKETING_SYSTEM.
     */
    public static boolean isWebAvailable() {
        return TicketWebUtilsKt.isTicketWebUrlSet();
    }
}
