package de.talnolor.ui.history;

/**
 * Holds an [androidx.appcompat.app.b] dialog.
 *
 */
public final class AlertDialogHolder {
    public androidx.appcompat.app.b dialog;

    /**
     * Gets the current dialog instance.
     *
     * @return Gets the current dialog instance.
     */
    public final androidx.appcompat.app.b getDialog() {
        return this.dialog;
    }

    /**
     * Sets the current dialog instance.
     *
     * @param value The new dialog instance to be set.
     */
    public final void setDialog(androidx.appcompat.app.b value) {
        this.dialog = value;
    }
}
