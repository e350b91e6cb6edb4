/*
 * Wraps the contact DAO and a bitmap store behind one lazily created instance, exposing all
 * contacts as LiveData and running each insert, update and delete as a task on an executor. The
 * default instance uses a single-thread executor, so writes run off the calling thread one at a
 * time in submission order. Update and delete tasks remove the bitmap under each contact's current
 * storage id before they hand the contacts to the DAO.
 */
package de.talnolor.emergencycontact.storage;

import android.content.Context;

import androidx.lifecycle.LiveData;

import de.talnolor.emergencycontact.storage.room.ContactDao;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.emergencycontact.storage.room.EmergencyContactDatabase;
import de.talnolor.storage.BitmapStore;
import de.talnolor.storage.StorageFacade;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ContactStorage {
    /**
     * Set by the first getInstance call and returned to every later one.
     */
    public static ContactStorage instance;

    public final Executor executor;
    public final ContactDao contactDao;
    public final BitmapStore bitmapStorage;

    /**
     * Fetched once in the constructor, so every caller of getAllContacts observes the same
     * LiveData.
     */
    public final LiveData<List<EmergencyContact>> allContacts;

    public ContactStorage(Executor executor, ContactDao contactDao, BitmapStore bitmapStorage) {
        this.executor = executor;
        this.contactDao = contactDao;
        this.bitmapStorage = bitmapStorage;

        allContacts = contactDao.getAll();
    }

    public static ContactStorage getInstance(Context context) {
        if (instance == null) {
            Executor executor = Executors.newSingleThreadExecutor();
            // Passing the application context keeps the database from being tied to the lifetime
            // of the given context.
            ContactDao contactDao = EmergencyContactDatabase.getInstance(context.getApplicationContext()).contactDao();
            BitmapStore bitmapStorage = StorageFacade.getBitmapStore();

            instance = new ContactStorage(executor, contactDao, bitmapStorage);
        }

        return instance;
    }

    public class InsertTask implements Runnable {
        public final EmergencyContact[] contacts;

        public InsertTask(EmergencyContact... contacts) {
            this.contacts = contacts;
        }

        @Override
        public void run() {
            contactDao.insert(contacts);
        }
    }

    public class UpdateTask implements Runnable {
        public final EmergencyContact[] contacts;

        public UpdateTask(EmergencyContact... contacts) {
            this.contacts = contacts;
        }

        @Override
        public void run() {
            for (EmergencyContact contact : contacts) {
                bitmapStorage.deleteBitmap(contact.getBitmapStorageId());
            }
            contactDao.update(contacts);
        }
    }

    public class DeleteTask implements Runnable {
        public final EmergencyContact[] contacts;

        public DeleteTask(EmergencyContact... contacts) {
            this.contacts = contacts;
        }

        @Override
        public void run() {
            for (EmergencyContact contact : contacts) {
                bitmapStorage.deleteBitmap(contact.getBitmapStorageId());
            }
            contactDao.delete(contacts);
        }
    }


    public LiveData<List<EmergencyContact>> getAllContacts() {
        return allContacts;
    }

    /**
     * Returns at once; the insert happens later on the executor thread, so callers see its effect
     * through allContacts rather than a result.
     */
    public void insert(EmergencyContact... contacts) {
        executor.execute(new InsertTask(contacts));
    }

    public void update(EmergencyContact... contacts) {
        executor.execute(new UpdateTask(contacts));
    }

    public void delete(EmergencyContact... contacts) {
        executor.execute(new DeleteTask(contacts));
    }
}
