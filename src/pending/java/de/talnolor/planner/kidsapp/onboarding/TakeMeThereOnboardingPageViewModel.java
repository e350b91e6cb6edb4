/*
 * Extends the item edit model with the onboarding page contract. inputComplete starts with the
 * value of isInputComplete(), and a PageViewModelChangeCallback is registered for the model's
 * property changes. The description and the two hints are bindable Spannables, and each setter
 * notifies its own data-binding id.
 */
package de.talnolor.planner.kidsapp.onboarding;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import android.content.Context;
import androidx.databinding.Bindable;
import androidx.annotation.NonNull;
import android.text.Spannable;

import de.talnolor.data.takemethere.TakeMeThereItem;
import de.talnolor.ui.takemethere.viewmodel.KidsAppTakeMeThereItemEditModel;
import de.talnolor.utils.livedata.DefaultValueLiveData;

/**
 * ViewModel for onboarding page for editing a TakeMeThere item.
 */
public class TakeMeThereOnboardingPageViewModel extends KidsAppTakeMeThereItemEditModel implements OnboardingPageViewModel {

    @NonNull
    final MutableLiveData<Boolean> inputComplete = new DefaultValueLiveData<>(isInputComplete());
    private Spannable pageDescription;
    private Spannable nameHint;
    private Spannable locationHint;

    TakeMeThereOnboardingPageViewModel(@NonNull Context context, @NonNull TakeMeThereItem item) {
        super(context, item);

        // Registered in the constructor, so property notifications from the setters below also
        // reach the callback.
        registerChangeCallback();
    }

    private void registerChangeCallback() {
        addOnPropertyChangedCallback(new PageViewModelChangeCallback(this));
    }

    @Bindable
    public Spannable getPageDescription() {
        return pageDescription;
    }

    /**
     * Package-private; TakeMeThereOnboardingPage calls the three setters right after construction.
     */
    void setPageDescription(Spannable pageDescription) {
        this.pageDescription = pageDescription;
        // data binding field id
        notifyPropertyChanged(59);
    }

    @Bindable
    public Spannable getNameHint() {
        return nameHint;
    }

    void setNameHint(Spannable nameHint) {
        this.nameHint = nameHint;
        // data binding field id
        notifyPropertyChanged(16);
    }

    @Bindable
    public Spannable getLocationHint() {
        return locationHint;
    }

    void setLocationHint(Spannable locationHint) {
        this.locationHint = locationHint;
        // data binding field id
        notifyPropertyChanged(43);
    }

    @NonNull
    @Override
    public LiveData<Boolean> getPageInputComplete() {
        return inputComplete;
    }

}
