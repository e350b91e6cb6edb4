/*
 * Adapts one emergency contact for a row on the get-help list. It exposes the contact's name and
 * icon for binding, holds a flag for whether the SMS button is enabled, and turns the two row
 * actions into listener calls that carry the contact's phone number. The listener and the flag are
 * set after construction, so a row clicked before a listener is set does nothing.
 */
package de.talnolor.emergencycontact.gethelp;

import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.proguard.KeepViewModel;

@KeepViewModel
public class ContactItemViewModel
{
    private OnClickListener clickListener;
    private EmergencyContact contact;
    private boolean smsButtonEnabled;

    public ContactItemViewModel(@NonNull EmergencyContact contact)
    {
        this.contact = contact;
    }

    @NonNull
    public String getName()
    {
        return contact.getName();
    }

    public Drawable getContactIcon()
    {
        return contact.getDrawable();
    }

    public void setOnItemClickListener(@Nullable OnClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    public void onSendMessage()
    {
        if (clickListener != null)
        {
            clickListener.onSendMessageClicked(contact.getPhoneNumber());
        }
    }

    public void onCallNow()
    {
        if (clickListener != null)
        {
            clickListener.onCallNowClicked(contact.getPhoneNumber());
        }
    }

    public boolean isSmsButtonEnabled()
    {
        return smsButtonEnabled;
    }

    public void setSmsButtonEnabled(boolean smsButtonEnabled)
    {
        this.smsButtonEnabled = smsButtonEnabled;
    }

    /**
     * Callbacks get only the contact's phone number, not the contact itself.
     */
    public interface OnClickListener
    {
        void onSendMessageClicked(String phoneNumber);

        void onCallNowClicked(String phoneNumber);
    }
}
