/*
 * Callback that receives the whole emergency contact whose overview row was clicked.
 */
package de.talnolor.emergencycontact.overview;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;

public interface EmergencyContactClickListener
{
    void onClick(EmergencyContact emergencyContact);
}
