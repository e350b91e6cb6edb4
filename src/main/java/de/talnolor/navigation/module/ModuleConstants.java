package de.talnolor.navigation.module;

/**
 * Constants used in the navigation module package
 */
final class ModuleConstants {

    private ModuleConstants() {
    }

    /**
     * Broadcast actions for the alarm intents; the receiver's filter matches these exact strings.
     */
    static final String ACTION_NEXT_STOP = "de.talnolor.android.action.NEXT_STOP";
    static final String ACTION_ARRIVE = "de.talnolor.android.action.WALK_END";

}
