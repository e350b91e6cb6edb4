/*
 * Chooses the external browser manager at runtime. It loads the Chrome Custom Tabs implementation
 * by class name, and if loading, instantiating or casting fails it logs the stack trace and
 * returns DefaultExternalBrowserManager, so callers never get null.
 */
package de.talnolor.ticketing.web;

import androidx.annotation.NonNull;

public class ExternalBrowserManagerFactory {

    @NonNull
    public static TicketWebExternalBrowserManager getExternalBrowserManager() {

        try {
            Class<?> externalBrowserClass = Class.forName("de.talnolor.ticketing.web.ChromeCustomTabsExternalBrowserManager");
            Object externalBrowserObject = externalBrowserClass.newInstance();
            return (TicketWebExternalBrowserManager) externalBrowserObject;

        } catch (Exception e) {
            e.printStackTrace();
            return new DefaultExternalBrowserManager();
        }
    }

}
