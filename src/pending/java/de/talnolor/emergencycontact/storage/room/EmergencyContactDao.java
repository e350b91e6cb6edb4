package de.talnolor.emergencycontact.storage.room;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface EmergencyContactDao {

    /**
     * REPLACE overwrites an existing row with the same primary key instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertContacts(EmergencyContact... contacts);

    @Update
    void updateContacts(EmergencyContact... contacts);

    @Delete
    void deleteContacts(EmergencyContact... contacts);

    /**
     * Room emits a new list whenever the emergency_contact table changes.
     */
    @Query("SELECT * FROM emergency_contact")
    LiveData<List<EmergencyContact>> loadAllContacts();

}
