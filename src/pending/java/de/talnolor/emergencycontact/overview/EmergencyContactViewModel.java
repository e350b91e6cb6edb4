/*
 * Wraps one contact for an overview row. It passes the contact's name, phone number and photo
 * through for binding and reports a row click, with the whole contact, to an optional listener.
 */
package de.talnolor.emergencycontact.overview;

import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.proguard.KeepViewModel;

@KeepViewModel
public class EmergencyContactViewModel
{
    private EmergencyContactClickListener clickListener;
    private EmergencyContact contact;

    public EmergencyContactViewModel(@NonNull EmergencyContact contact)
    {
        this.contact = contact;
    }

    public void setOnClickListener(EmergencyContactClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    public String getContactName()
    {
        return contact.getName();
    }

    public String getContactPhoneNumber()
    {
        return contact.getPhoneNumber();
    }

    public Drawable getContactPhoto()
    {
        return contact.getDrawable();
    }

    /**
     * Does nothing when no listener is set, so a row that was never given a listener ignores
     * clicks.
     */
    public void onItemClick()
    {
        if (clickListener != null)
        {
            clickListener.onClick(contact);
        }
    }
}
