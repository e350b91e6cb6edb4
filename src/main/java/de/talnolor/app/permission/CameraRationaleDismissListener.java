package de.talnolor.app.permission;

/**
 * Reports the end of the rationale dialog of the {@link CameraPermissionRationalePresenter}.
 */
final class CameraRationaleDismissListener extends RationaleDismissListener {

    CameraRationaleDismissListener(CameraPermissionRationalePresenter presenter, RationaleCompleteListener listener) {
        super(listener);
    }
}
