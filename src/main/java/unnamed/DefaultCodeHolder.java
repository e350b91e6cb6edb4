package unnamed;

import android.app.Activity;

public interface DefaultCodeHolder extends ProcessLauncher, ActivityNavigator {

    /**
     * Interface fields are static and final; this is computed once.
     */
    String DEFAULT_CODE = buildDefaultCode();

    static String buildDefaultCode() {
        return "c0";
    }

    void launchWithName(String name);

    void launchProcess(String name);

    /** Logs an analytics event. */
    default void dispatch(String event, PurchaseEvent params) {
        launchWithErrorCallback(event, params);
    }

    /** Reports a message with its parameters. */
    default void dispatchTo(String message, PurchaseEvent params) {
        launchWithCallback(message, params);
    }

    /** A drawer menu entry was tapped. */
    default void onMenuClick() {
        launchWithName("menu_click");
    }

    /** A screen is shown. */
    default void trackScreen(Activity activity, String screenTag) {
        show(activity, screenTag);
    }

    /** The user went back from the current screen. */
    default void notifyBackPressed(Activity activity) {
        attach(activity);
    }
}
