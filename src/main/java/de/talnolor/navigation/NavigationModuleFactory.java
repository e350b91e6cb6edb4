/*
 * Creates the SectionHandler for a connection. Each of the four methods returns a new
 * NextStopAlarmModule for the given context and connection; two of them do this by delegating to
 * buildNavigationModule.
 */
package de.talnolor.navigation;

import android.content.Context;

import de.talnolor.data.Connection;
import de.talnolor.navigation.api.SectionHandler;
import de.talnolor.navigation.module.NextStopAlarmModule;

public class NavigationModuleFactory {

    public static SectionHandler getNavigationModule(Context context, Connection connection) {
        return buildNavigationModule(context, connection);
    }

    public static SectionHandler getModule(Context context, Connection connection) {
        return buildNavigationModule(context, connection);
    }


    public static SectionHandler newNavigationModule(Context context, Connection connection) {
        return new NextStopAlarmModule(context, connection);
    }

    public static SectionHandler buildNavigationModule(Context context, Connection connection) {
        return new NextStopAlarmModule(context, connection);
    }
}
