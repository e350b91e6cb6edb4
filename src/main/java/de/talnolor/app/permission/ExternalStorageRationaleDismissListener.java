package de.talnolor.app.permission;

/**
 * Reports the end of the rationale dialog of the {@link ExternalStoragePermissionRationalePresenter}.
 */
final class ExternalStorageRationaleDismissListener extends RationaleDismissListener {

    ExternalStorageRationaleDismissListener(ExternalStoragePermissionRationalePresenter presenter, RationaleCompleteListener listener) {
        super(listener);
    }
}
