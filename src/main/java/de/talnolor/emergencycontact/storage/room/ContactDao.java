/*
 * Data-access contract for emergency contacts: varargs insert, update and delete, plus all rows as
 * observable LiveData.
 */
package de.talnolor.emergencycontact.storage.room;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface ContactDao {
    void insert(EmergencyContact... contacts);

    void update(EmergencyContact... contacts);

    void delete(EmergencyContact... contacts);

    LiveData<List<EmergencyContact>> getAll();
}
