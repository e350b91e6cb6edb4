/*
 * Holds the state for saving a connection request's parameters as a named profile and for showing
 * its labels. saveProfile names the profile, stores it through the shared repository from
 * RequestProfileHelper, marks it selected and posts the connection as a one-shot Event. A
 * duplicate name posts an error Event instead. The label LiveData objects are created lazily on
 * the first get and filled once from the ConnectionOptionsViewModel.
 */
package de.talnolor.ui.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import de.talnolor.app.AppConfig;
import de.talnolor.data.request.ErrorInfo;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.storage.profile.ProfileRepository2;
import de.talnolor.storage.profile.RequestProfile;
import de.talnolor.storage.profile.RequestProfileHelper;
import de.talnolor.utils.livedata.Event;

public class ProfileViewModel extends ViewModel {
    /**
     * The RequestProfile being named and saved; its params also feed the default label.
     */
    public final RequestProfile profileRepository;
    public MutableLiveData<CharSequence> defaultLabel;
    public MutableLiveData<CharSequence> profileSummary;
    public final MutableLiveData<Event<ConnectionRequest>> selectedConnectionEvent = new MutableLiveData<>();
    public final MutableLiveData<Event<Boolean>> errorEvent = new MutableLiveData<>();
    public final ConnectionOptionsViewModel labelFactory;
    public final ConnectionRequest connection;

    public ProfileViewModel(RequestProfile profileRepository, ConnectionOptionsViewModel labelFactory, ConnectionRequest connection) {
        this.profileRepository = profileRepository;
        this.labelFactory = labelFactory;
        this.connection = connection;
    }

    public void saveProfile(CharSequence profileName) {
        // A null or empty name gets the first free numbered default name, while a non-empty name
        // that is already taken posts an error and saves nothing.
        if (TextUtils.isEmpty(profileName)) {
            profileName = findUnusedProfileName();
        } else if (RequestProfileHelper.getRepository().hasProfileNamed(profileName)) {
            errorEvent.postValue(new Event<>(true));
            return;
        }

        // The name is set on the profile before the repository stores it.
        profileRepository.withName(profileName.toString());
        ProfileRepository2 repository = RequestProfileHelper.getRepository();
        repository.saveProfile(profileRepository, true);
        repository.setSelectedProfile(profileRepository);
        // postValue allows calls from any thread; observers receive the connection wrapped in an
        // Event.
        selectedConnectionEvent.postValue(new Event<>(connection));
    }

    public LiveData<CharSequence> getDefaultLabel() {
        // Computed only on the first call; later calls return the same LiveData without
        // recomputing.
        if (defaultLabel == null) {
            defaultLabel = new MutableLiveData<>();
            defaultLabel.postValue(labelFactory.getOptionDescription(profileRepository.getParams()));
        }
        return defaultLabel;
    }

    public LiveData<Event<ErrorInfo>> getProfileRequests() {
        return RequestProfileHelper.getRepository().getEventsLiveData();
    }

    public final CharSequence findUnusedProfileName() {
        int newProfileNumber = 1;
        // Try numbered default names until one is not taken yet
        while (true) {
            // Counts upward from 1 and returns the first default name that is not taken; for
            // example, if names 1 and 2 exist, the name for 3 is returned.
            CharSequence profileName = labelFactory.getDefaultProfileName(newProfileNumber);
            if (!RequestProfileHelper.getRepository().hasProfileNamed(profileName)) {
                return profileName;
            }
            newProfileNumber++;
        }
    }

    public LiveData<CharSequence> getProfileSummary() {
        if (profileSummary == null) {
            profileSummary = new MutableLiveData<>();
            StringBuilder builder = new StringBuilder();
            // Adds one via entry per configured default level, separated by " | "; for example, a
            // level of 2 plus the direct option gives "<via> 1 | <via> 2 | <direct>".
            for (int i = 0, l = AppConfig.getInstance().getDefaultLevel(); i < l; i++) {
                if (builder.length() > 0) {
                    builder.append(" | ");
                }
                builder.append(labelFactory.getViaTitle()).append(" ").append(i+1);
            }
            // The direct connection label is appended only when the request options config
            // contains the directConnection key.
            if (AppConfig.getInstance().getRequestOptions().containsKey("directConnection")) {
                if (builder.length() > 0) {
                    builder.append(" | ");
                }
                builder.append(labelFactory.getDirectConnectionLabel());
            }
            profileSummary.postValue(builder);
        }
        return profileSummary;
    }

    public MutableLiveData<Event<ConnectionRequest>> getSelectedConnectionEvents() {
        return selectedConnectionEvent;
    }

    public MutableLiveData<Event<Boolean>> getErrorEvents() {
        return errorEvent;
    }
}
