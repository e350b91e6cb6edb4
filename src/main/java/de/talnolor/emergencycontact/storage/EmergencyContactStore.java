/*
 * Keeps emergency contacts in a Room table and their icons in bitmap storage, and exposes the
 * table as a live read-only list. The create, update and delete calls only queue a task on the
 * executor. Each task first saves, replaces or removes the contact's bitmap and then writes the
 * rows through the DAO. getInstance builds a single-thread executor, so queued tasks run one after
 * another in call order. getContactList maps the DAO's live query through ContactListMapper once
 * and hands every caller that same LiveData.
 */
package de.talnolor.emergencycontact.storage;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import de.talnolor.emergencycontact.EmergencyContactImageProvider;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.emergencycontact.storage.room.EmergencyContactDao;
import de.talnolor.emergencycontact.storage.room.EmergencyContactDatabase;
import de.talnolor.storage.BitmapStorage;
import de.talnolor.storage.StorageFactory;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.ReadOnlyList;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class EmergencyContactStore {

    /**
     * Created on the first getInstance call; later calls return it whatever context they pass.
     */
    private static EmergencyContactStore instance;

    private final EmergencyContactDao contactDao;
    private final BitmapStorage bitmapStorage;

    /**
     * Runs every insert, update and delete task off the caller's thread; getInstance supplies a
     * single-thread executor, so tasks never run side by side there.
     */
    final Executor executor;
    final EmergencyContactImageProvider imageProvider;

    /**
     * Built lazily by getContactList and cached, so all callers observe one mapped query.
     */
    private LiveData<ReadOnlyList<EmergencyContact>> contactList;

    @VisibleForTesting
    EmergencyContactStore(Executor executor, EmergencyContactDao contactDao, BitmapStorage bitmapStorage, EmergencyContactImageProvider imageProvider) {
        this.executor = executor;
        this.contactDao = contactDao;
        this.bitmapStorage = bitmapStorage;
        this.imageProvider = imageProvider;
    }

    public static EmergencyContactStore getInstance(Context context) {
        if (instance == null) {
            // The database and the image provider both receive the application context, not the
            // context that was passed in.
            instance = new EmergencyContactStore(
              Executors.newSingleThreadExecutor(),
              EmergencyContactDatabase.getInstance(context.getApplicationContext()).emergencyContactDao(),
              StorageFactory.getBitmapStorage(),
              new EmergencyContactImageProvider(context.getApplicationContext())
            );
        }

        return instance;
    }

    /**
     * Returns at once; the contacts are written later on the executor thread, after their icons
     * are prepared.
     */
    public void createEmergencyContacts(@NonNull EmergencyContact... contacts) {
        executor.execute(new InsertContactsTask(contacts));
    }

    public void updateEmergencyContacts(@NonNull EmergencyContact... contacts) {
        executor.execute(new UpdateContactsTask(contacts));
    }

    public void deleteEmergencyContacts(@NonNull EmergencyContact... contacts) {
        executor.execute(new DeleteContactsTask(contacts));
    }

    @NonNull
    public LiveData<ReadOnlyList<EmergencyContact>> getContactList() {
        // switchMap runs ContactListMapper on each new list the DAO emits and forwards the
        // LiveData it returns.
        if (contactList == null) {
            contactList = Transformations.switchMap(contactDao.loadAllContacts(), new ContactListMapper(this));
        }

        return contactList;
    }

    /**
     * Sets the bitmap id before the row is written. A contact with a drawable has it stored as a
     * bitmap and keeps the returned storage id. A contact without one gets the default icon and id
     * 0. Synchronized on the store instance.
     */
    private synchronized void prepareContactIcon(EmergencyContact contact) {

        if (contact.getDrawable() != null) {
            contact.setBitmapStorageId(bitmapStorage.saveBitmap(GraphicUtils.toBitmap(contact.getDrawable())));
        } else {
            contact.setDrawable(imageProvider.getDefaultContactIcon());
            contact.setBitmapStorageId(0);// ensure id is resetted in case we use the default drawable
        }
    }

    class InsertContactsTask implements Runnable {

        @NonNull
        private EmergencyContact[] contacts;

        private InsertContactsTask(@NonNull EmergencyContact... contacts) {
            this.contacts = contacts;
        }

        @Override
        public void run() {
            for (EmergencyContact contact : contacts) {
                prepareContactIcon(contact);
            }

            contactDao.insertContacts(contacts);
        }
    }

    class UpdateContactsTask implements Runnable {

        @NonNull
        private EmergencyContact[] contacts;

        private UpdateContactsTask(@NonNull EmergencyContact... contacts) {
            this.contacts = contacts;
        }

        @Override
        public void run() {
            for (EmergencyContact contact : contacts) {
                // The old bitmap is removed before prepareContactIcon stores the current drawable
                // again. For example, a contact holding id 5 with a drawable has 5 deleted, and
                // the drawable is saved under whatever id saveBitmap returns.
                bitmapStorage.deleteBitmap(contact.getBitmapStorageId());
                prepareContactIcon(contact);
            }

            contactDao.updateContacts(contacts);
        }
    }

    class DeleteContactsTask implements Runnable {

        @NonNull
        private EmergencyContact[] contacts;

        private DeleteContactsTask(@NonNull EmergencyContact... contacts) {
            this.contacts = contacts;
        }

        @Override
        public void run() {
            for (EmergencyContact contact : contacts) {
                // Bitmaps are removed before the rows; a contact on the default icon carries id 0
                // here.
                bitmapStorage.deleteBitmap(contact.getBitmapStorageId());
            }

            contactDao.deleteContacts(contacts);
        }
    }
}
