/*
 * Callback that receives the emergency contact whose row was clicked.
 */
package de.talnolor.emergencycontact.overview;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;

public interface ContactClickListener {
    void onContactClick(EmergencyContact contact);
}
