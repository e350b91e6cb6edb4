/*
 * Wraps one emergency contact for a list row, exposing its icon and name and turning dial and SMS
 * requests into listener calls that carry the contact's phone number; requests are dropped while
 * no listener is set.
 */
package de.talnolor.emergencycontact.gethelp;

import android.graphics.drawable.Drawable;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;

public class EmergencyContactItem {

    public EmergencyContact contact;
    public ContactItemListener listener;
    /**
     * Only reported through isActionsEnabled; dial and sendSms do not check it, so the row's
     * controls decide whether a request can happen.
     */
    public boolean actionsEnabled;

    public EmergencyContactItem(EmergencyContact contact) {
        this.contact = contact;
    }

    public Drawable getIcon() {
        return contact.getDrawable();
    }

    public String getName() {
        return contact.getName();
    }

    public boolean isActionsEnabled() {
        return actionsEnabled;
    }

    public void dial() {
        if (listener != null) {
            listener.onCallRequested(contact.getPhoneNumber());
        }
    }

    public void sendSms() {
        if (listener != null) {
            listener.onSmsRequested(contact.getPhoneNumber());
        }
    }

    public void setListener(ContactItemListener listener) {
        this.listener = listener;
    }

    public void setActionsEnabled(boolean enabled) {
        actionsEnabled = enabled;
    }

    public interface ContactItemListener {
        void onSmsRequested(String number);

        void onCallRequested(String number);
    }
}
