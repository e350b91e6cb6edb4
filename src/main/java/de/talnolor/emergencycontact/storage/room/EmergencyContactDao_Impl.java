/*
 * Implements the contact DAO on a RoomDatabase, with one adapter each for insert, delete and
 * update, all built in the constructor. Each write method runs its whole batch in one transaction.
 * The transaction is marked successful only after the adapter returns, so an exception on any row
 * ends it without a commit. loadAllContacts hands the table query to ContactsLiveDataLoader and
 * returns that loader's LiveData.
 */
package de.talnolor.emergencycontact.storage.room;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.List;

public class EmergencyContactDao_Impl implements EmergencyContactDao {
  final RoomDatabase database;

  private final EntityInsertionAdapter insertAdapter;

  private final EntityDeletionOrUpdateAdapter deleteAdapter;

  private final EntityDeletionOrUpdateAdapter updateAdapter;

  public EmergencyContactDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EmergencyContactInsertAdapter(this, database);
    this.deleteAdapter = new EmergencyContactDeleteAdapter(this, database);
    this.updateAdapter = new EmergencyContactUpdateAdapter(this, database);
  }

  @Override
  public void insertContacts(EmergencyContact... contacts) {
    this.database.beginTransaction();
    try {
      this.insertAdapter.insert(contacts);
      this.database.setTransactionSuccessful();
    } finally {
      // endTransaction in finally runs even when the adapter throws; if setTransactionSuccessful
      // was never reached, the batch is rolled back.
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteContacts(EmergencyContact... contacts) {
    this.database.beginTransaction();
    try {
      this.deleteAdapter.handleMultiple(contacts);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void updateContacts(EmergencyContact... contacts) {
    this.database.beginTransaction();
    try {
      this.updateAdapter.handleMultiple(contacts);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public LiveData<List<EmergencyContact>> loadAllContacts() {
    // Zero bind arguments, because the query has no placeholders.
    final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM emergency_contact", 0);
    return new ContactsLiveDataLoader(this, _sql).getLiveData();
  }
}
