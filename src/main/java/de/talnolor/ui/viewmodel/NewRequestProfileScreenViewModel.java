/*
 * Backs a screen that saves a prepared request profile under a typed or generated name. The two
 * description LiveData objects are built on first access from the formatter and posted once. Later
 * calls return the same object. createProfile either reports a taken name through
 * profileNameDuplicate and stops, or names, saves and selects the profile and then emits the
 * connection request params through settingsSaved. Cloud errors come straight from the
 * repository's event stream.
 */
package de.talnolor.ui.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.data.request.ErrorInfo;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.storage.profile.ProfileRepository2;
import de.talnolor.storage.profile.RequestProfile;
import de.talnolor.storage.profile.RequestProfileHelper;
import de.talnolor.utils.livedata.Event;
import de.talnolor.utils.livedata.SingleLiveEvent;

public class NewRequestProfileScreenViewModel extends ViewModel {

    @NonNull
    private final RequestProfile requestProfile;
    @NonNull
    private final NewRequestProfileFormatter formatter;

    /**
     * Only handed on through settingsSaved after a successful save; the view model never reads or
     * changes it.
     */
    private TalnolorConnectionRequestParams requestParams;

    private SingleLiveEvent<TalnolorConnectionRequestParams> settingsSaved = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> profileNameDuplicate = new SingleLiveEvent<>();
    private MutableLiveData<CharSequence> requestParamsDescription;
    private MutableLiveData<CharSequence> paramsNotSavedDescription;

    public NewRequestProfileScreenViewModel(@NonNull RequestProfile requestProfile,
                                            @NonNull NewRequestProfileFormatter formatter, TalnolorConnectionRequestParams connRequest) {
        this.requestProfile = requestProfile;
        this.formatter = formatter;
        this.requestParams = connRequest;
    }

    public LiveData<CharSequence> getRequestParamsDescription() {
        if (requestParamsDescription == null) {
            requestParamsDescription = new MutableLiveData<>();
            // Computed once from the profile's params, so later changes to them do not refresh
            // this text; postValue delivers the value later on the main thread.
            requestParamsDescription.postValue(formatter.getRequestParamsDescription(requestProfile.getParams()));
        }
        return requestParamsDescription;
    }

    public LiveData<CharSequence> getParamsNotSavedDescription() {
        if (paramsNotSavedDescription == null) {
            paramsNotSavedDescription = new MutableLiveData<>();
            // Example: with getMaxVias() of 2 and a directConnection option the text is "<via> 1 |
            // <via> 2 | <direct>"; with no vias and no option it stays empty.
            StringBuilder paramsNotSaved = new StringBuilder();

            // one "Via n" entry per configurable via
            for (int i = 0; i < TalnolorConfig.getInstance().getMaxVias(); i++) {
                // separator only between entries
                if (paramsNotSaved.length() > 0) {
                    paramsNotSaved.append(" | ");
                }
                paramsNotSaved.append(formatter.getViaText()).append(" ").append(i + 1);
            }

            if (TalnolorConfig.getInstance().getConnectionRequestOptions().containsKey("directConnection")) {
                // separator only if there was a preceding entry
                if (paramsNotSaved.length() > 0) {
                    paramsNotSaved.append(" | ");
                }
                paramsNotSaved.append(formatter.getDirectConnectionString());
            }
            paramsNotSavedDescription.postValue(paramsNotSaved);
        }
        return paramsNotSavedDescription;
    }

    /**
     * A null or empty name falls back to a generated default, so only names the user typed are
     * checked for duplicates.
     */
    public void createProfile(CharSequence name) {
        ProfileRepository2 repository = RequestProfileHelper.getRepository();
        if (TextUtils.isEmpty(name)) {
            name = findUnusedProfileName();
        } else if (repository.hasProfileNamed(name)) {
            profileNameDuplicate.postCall(true);
            return;
        }
        // The save call, the selection and the settingsSaved event come in this order, so
        // observers are notified only after the profile was saved and selected.
        requestProfile.withName(name.toString());
        repository.saveProfile(requestProfile, true);
        repository.setSelectedProfile(requestProfile);
        settingsSaved.postCall(requestParams);
    }

    /**
     * Tries default names 1, 2, 3 and so on; if defaults 1 and 2 exist, the third is returned.
     * There is no upper bound, and the loop ends only on a free name.
     */
    private CharSequence findUnusedProfileName() {
        // Welches ist der erste freie Standard-Name aus der Liste der nummerierten Standard-Namen?
        int i = 1;
        while (true) {
            CharSequence name = formatter.getProfileDefaultName(i);
            ProfileRepository2 repository = RequestProfileHelper.getRepository();
            if (!repository.hasProfileNamed(name)) {
                return name;
            } else {
                i++;
            }
        }
    }

    public SingleLiveEvent<TalnolorConnectionRequestParams> getSettingsSaved() {
        return settingsSaved;
    }

    public SingleLiveEvent<Boolean> getProfileNameDuplicate() {
        return profileNameDuplicate;
    }

    /**
     * Not cached; each call fetches the repository and returns its events LiveData.
     */
    public LiveData<Event<ErrorInfo>> getCloudError() {
        return RequestProfileHelper.getRepository().getEventsLiveData();
    }
}
