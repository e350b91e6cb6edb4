/*
 * Onboarding page where the user enters a first emergency contact: name, phone number and photo.
 * The view is inflated once and gets field hints, a photo click listener and live bindings to the
 * edit view model from EmergencyContactViewModelHolder, with the hosting fragment as lifecycle
 * owner. That same edit view model serves as the page view model. Completing the page calls save
 * on it and then runs the callback.
 */
package de.talnolor.planner.kidsapp.onboarding;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.talnolor.android.R;
import de.talnolor.emergencycontact.EmergencyContactActions;
import de.talnolor.emergencycontact.EmergencyContactViewModelHolder;
import de.talnolor.ui.view.ErasableEditText;
import de.talnolor.utils.livedata.BindingUtils;

/**
 * Onboarding page for creating the first help contact element.
 */
public class HelpContactOnboardingPage extends OnboardingPage {

	/**
	 * Package-private, so the listener objects constructed with this page can reach the holder,
	 * the actions and the fragment.
	 */
	final EmergencyContactViewModelHolder viewModelHolder;
	final EmergencyContactActions actions;
	final Fragment fragment;

	/**
	 * Set by the first provideView call; bindViewModels and setupPhotoClickListener read it, so
	 * they may only run after inflation.
	 */
	private View rootView;

	HelpContactOnboardingPage(@NonNull Context context, @NonNull Fragment fragment,
							  @NonNull EmergencyContactViewModelHolder viewModelHolder, @NonNull EmergencyContactActions actions) {
		super(context);
		this.fragment = fragment;
		this.viewModelHolder = viewModelHolder;
		this.actions = actions;
	}

	@Override
	public OnboardingPageViewModel provideViewModel() {
		return viewModelHolder.getOrCreateEditViewModel();
	}

	@Override
	public View provideView(ViewGroup parent) {
		if (rootView == null) {
			rootView = LayoutInflater.from(getContext()).inflate(R.layout.haf_view_kidsapp_onboarding_page_help_contacts, parent, false);

			((ErasableEditText) rootView.findViewById(de.talnolor.common.R.id.emergency_contact_input_name)).setEditTextHint(de.talnolor.common.R.string.haf_kids_onboarding_hint_contact_name);
			((ErasableEditText) rootView.findViewById(de.talnolor.common.R.id.emergency_contact_input_phonenumber)).setEditTextHint(de.talnolor.common.R.string.haf_kids_onboarding_hint_contact_phone);

			setupPhotoClickListener();

			// Runs only inside the null check, so the observers and bindings are registered once
			// rather than again on every provideView call.
			bindViewModels();
		}

		return rootView;
	}

	private void bindViewModels() {
		BindingUtils.bindDrawable((ImageView) rootView.findViewById(de.talnolor.common.R.id.emergency_contact_image_photo), fragment, viewModelHolder.getOrCreateEditViewModel().getDrawable2());
		((ErasableEditText) rootView.findViewById(de.talnolor.common.R.id.emergency_contact_input_name)).observeText(fragment, viewModelHolder.getOrCreateEditViewModel().getName3());
		((ErasableEditText) rootView.findViewById(de.talnolor.common.R.id.emergency_contact_input_phonenumber)).observeText(fragment, viewModelHolder.getOrCreateEditViewModel().getPhoneNumber2());

		// Observed with the fragment as LifecycleOwner, so LiveData drops ContactsObserver when
		// that lifecycle is destroyed.
		viewModelHolder.getOrCreateEditViewModel().getContacts().observe(fragment, new ContactsObserver(this));

	}

	private void setupPhotoClickListener() {
		View photoIcon = rootView.findViewById(de.talnolor.common.R.id.emergency_contact_photo_container);
		photoIcon.setOnClickListener(new PhotoContainerClickListener(this));
	}

	@Override
	public void tryToComplete(@NonNull Runnable completionCallback) {
		// save is invoked before the callback, whether or not the fields were filled in.
		viewModelHolder.getOrCreateEditViewModel().save();

		completionCallback.run();
	}

}
