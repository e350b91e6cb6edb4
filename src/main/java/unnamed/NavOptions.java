package unnamed;

import android.os.Bundle;

/**
 * How a screen is opened: clear the back stack, return to a menu entry (popUpTo, 0 for none),
 * and whether the back stack keeps the current screen (restoreState, null when not given).
 * Travels in a Bundle between screens.
 */
public final class NavOptions {

    private static final String KEY_CLEAR_BACKSTACK = "nav_clear_backstack";
    private static final String KEY_POP_UP_TO = "nav_pop_up_to";
    private static final String KEY_RESTORE_STATE = "nav_restore_state";

    private final boolean clearBackstack;
    private final int popUpTo;
    private final Boolean restoreState;

    NavOptions(boolean clearBackstack, int popUpTo, Boolean restoreState) {
        this.clearBackstack = clearBackstack;
        this.popUpTo = popUpTo;
        this.restoreState = restoreState;
    }

    public boolean getClearBackstack() {
        return clearBackstack;
    }

    public int getPopUpTo() {
        return popUpTo;
    }

    public Boolean getRestoreState() {
        return restoreState;
    }

    public static Bundle toBundle(NavOptions options) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_CLEAR_BACKSTACK, options.clearBackstack);
        bundle.putInt(KEY_POP_UP_TO, options.popUpTo);
        if (options.restoreState != null) {
            bundle.putBoolean(KEY_RESTORE_STATE, options.restoreState);
        }
        return bundle;
    }

    /** Options read back from a bundle made by toBundle; null when there is no bundle. */
    public static NavOptions fromBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Boolean restore = bundle.containsKey(KEY_RESTORE_STATE) ? bundle.getBoolean(KEY_RESTORE_STATE) : null;
        return new NavOptions(bundle.getBoolean(KEY_CLEAR_BACKSTACK), bundle.getInt(KEY_POP_UP_TO), restore);
    }

    public static final class Builder {
        private boolean clearBackstack;
        private int popUpTo;
        private Boolean restoreState;

        public Builder clearBackstack(boolean clear) {
            clearBackstack = clear;
            return this;
        }

        public Builder popUpTo(int menuId) {
            popUpTo = menuId;
            return this;
        }

        public Builder restoreState(Boolean restore) {
            restoreState = restore;
            return this;
        }

        public NavOptions build() {
            return new NavOptions(clearBackstack, popUpTo, restoreState);
        }
    }
}
