/*
 * Keeps one overview view model and one edit view model per holder, each built on first request
 * and reused afterwards. The two are built on different stores. The overview gets the
 * EmergencyContactStore fetched in the constructor. The edit model gets the ContactStorage
 * instance plus a new EmergencyContactImage.
 */
package de.talnolor.emergencycontact;

import android.content.Context;
import androidx.annotation.NonNull;

import de.talnolor.emergencycontact.edit.EmergencyContactEditViewModel;
import de.talnolor.emergencycontact.overview.EmergencyContactOverviewViewModel;
import de.talnolor.emergencycontact.storage.ContactStorage;
import de.talnolor.emergencycontact.storage.EmergencyContactStore;

/**
 * Provides access to the viewmodels necessary for all Emergency Contact views.
 * The viewmodels are created lazily and kept here, so they outlive their Views.
 */
public class EmergencyContactViewModelHolder {
    private EmergencyContactStore contactStore;
    private EmergencyContactImageProvider imageProvider;
    private final Context context;

    private EmergencyContactOverviewViewModel overviewViewModel;
    private EmergencyContactEditViewModel editViewModel;

    public EmergencyContactViewModelHolder(Context context) {
        this.context = context;
        contactStore = EmergencyContactStore.getInstance(context);
        imageProvider = new EmergencyContactImageProvider(context);
    }

    @NonNull
    public EmergencyContactOverviewViewModel getOrCreateOverviewViewModel() {
        // Later calls return the same instance, so state set on it survives from one view to the
        // next.
        if (overviewViewModel == null) {
            overviewViewModel = new EmergencyContactOverviewViewModel(contactStore);
        }
        return overviewViewModel;
    }

    @NonNull
    public EmergencyContactEditViewModel getOrCreateEditViewModel() {
        // Built once, so every caller, such as the edit screen and the actions, shares the same
        // contact being edited.
        if (editViewModel == null) {
            editViewModel = new EmergencyContactEditViewModel(ContactStorage.getInstance(context), new EmergencyContactImage(context));
        }
        return editViewModel;
    }
}
