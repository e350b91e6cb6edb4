/*
 * Room DAO for batch insert, update and delete of emergency contacts, plus a live query over the
 * whole emergency_contact table; an insert replaces any row whose key already exists.
 */
package de.talnolor.emergencycontact.storage.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface EmergencyContactDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertContacts(EmergencyContact... contacts);

    @Update
    void updateContacts(EmergencyContact... contacts);

    @Delete
    void deleteContacts(EmergencyContact... contacts);

    @Query("SELECT * FROM emergency_contact")
    LiveData<List<EmergencyContact>> loadAllContacts();

}
