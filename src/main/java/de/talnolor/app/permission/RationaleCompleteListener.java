package de.talnolor.app.permission;

/**
 * Told by a {@link PermissionRationalePresenter} when the rationale it showed has been closed.
 */
public interface RationaleCompleteListener {

    /**
     * @param confirm true if the permission request shall proceed
     */
    void onshowRationaleComplete(boolean confirm);
}
