package de.talnolor.app.permission;

/**
 * Reports the end of the rationale dialog of the {@link ContactsPermissionRationalePresenter}.
 */
final class ContactsRationaleDismissListener extends RationaleDismissListener {

    ContactsRationaleDismissListener(ContactsPermissionRationalePresenter presenter, RationaleCompleteListener listener) {
        super(listener);
    }
}
