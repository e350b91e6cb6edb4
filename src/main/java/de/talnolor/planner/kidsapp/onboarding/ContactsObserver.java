package de.talnolor.planner.kidsapp.onboarding;

import androidx.lifecycle.Observer;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;

import java.util.List;

/**
 * Loads the first stored help contact into the help contact page's editor; with none stored the
 * editor is cleared.
 */
class ContactsObserver implements Observer<List<EmergencyContact>> {

	private final HelpContactOnboardingPage page;

	ContactsObserver(HelpContactOnboardingPage page) {
		this.page = page;
	}

	@Override
	public void onChanged(List<EmergencyContact> contacts) {
		page.viewModelHolder.getOrCreateEditViewModel().setContact(contacts != null && !contacts.isEmpty() ? contacts.get(0) : null);
	}

}
