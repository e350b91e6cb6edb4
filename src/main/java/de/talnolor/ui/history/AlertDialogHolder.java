package de.talnolor.ui.history;

/**
 * Holds an [androidx.appcompat.app.AlertDialog] dialog.
 *
 */
public final class AlertDialogHolder {
    public androidx.appcompat.app.AlertDialog dialog;

    /**
     * Gets the current dialog instance.
     *
     * @return Gets the current dialog instance.
     */
    public final androidx.appcompat.app.AlertDialog getDialog() {
        return this.dialog;
    }

    /**
     * Sets the current dialog instance.
     *
     * @param value The new dialog instance to be set.
     */
    public final void setDialog(androidx.appcompat.app.AlertDialog value) {
        this.dialog = value;
    }
}
