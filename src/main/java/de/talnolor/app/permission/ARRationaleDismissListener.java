package de.talnolor.app.permission;

/**
 * Reports the end of the rationale dialog of the {@link ARPermissionRationalePresenter}.
 */
final class ARRationaleDismissListener extends RationaleDismissListener {

    ARRationaleDismissListener(ARPermissionRationalePresenter presenter, RationaleCompleteListener listener) {
        super(listener);
    }
}
