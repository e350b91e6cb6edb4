package de.talnolor.emergencycontact.storage;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.talnolor.android.R;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.utils.ReadOnlyList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Turns each list of stored contacts into a read-only list whose contacts carry their pictures: the
 * pictures are loaded from the bitmap storage on the store's executor (a contact without one shows the
 * default contact icon), then the list is posted.
 */
class ContactListMapper implements Function1<List<EmergencyContact>, LiveData<ReadOnlyList<EmergencyContact>>> {

    private final EmergencyContactStore store;

    ContactListMapper(EmergencyContactStore store) {
        this.store = store;
    }

    @Override
    public LiveData<ReadOnlyList<EmergencyContact>> invoke(List<EmergencyContact> contacts) {
        MutableLiveData<ReadOnlyList<EmergencyContact>> result = new MutableLiveData<>();
        List<EmergencyContact> loaded = new ArrayList<>(contacts != null ? contacts : Collections.emptyList());
        store.executor.execute(() -> {
            for (EmergencyContact contact : loaded) {
                int id = contact.getBitmapStorageId();
                contact.setDrawable(store.imageProvider.loadImageForBitmapStorageId(id, R.drawable.haf_onboarding_contact));
                contact.setBitmapStorageId(id);
            }
            result.postValue(new ReadOnlyList<EmergencyContact>() {
                @Override
                public int size() {
                    return loaded.size();
                }

                @Override
                public EmergencyContact get(int index) {
                    return loaded.get(index);
                }
            });
        });
        return result;
    }
}
