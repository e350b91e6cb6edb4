package de.talnolor.app.permission;

/**
 * Reports the end of the rationale dialog of the {@link AppStartPermissionRationalePresenter}.
 */
final class AppStartRationaleDismissListener extends RationaleDismissListener {

    AppStartRationaleDismissListener(AppStartPermissionRationalePresenter presenter, RationaleCompleteListener listener) {
        super(listener);
    }
}
