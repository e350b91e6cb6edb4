package de.talnolor.emergencycontact.overview

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import de.talnolor.app.AppConfig
import de.talnolor.emergencycontact.storage.ContactStorage
import de.talnolor.emergencycontact.storage.room.EmergencyContact

/**
 * ViewModel for the [EmergencyContactOverviewFragment].
 */
class EmergencyContactViewModel(application: Application) : AndroidViewModel(application) {

    private val storage = ContactStorage.getInstance(application)

    val contactList: LiveData<List<EmergencyContact>> = storage.allContacts

    /**
     * Always true when the limit is disabled; otherwise, with the default maximum of 5, four
     * contacts give true and five give false.
     */
    val canAddContact: LiveData<Boolean> = contactList.map { contacts -> !contactLimitEnabled || contacts.size < maxContactCount }

    fun findContact(uid: Int): EmergencyContact? {
        // Returns null while the list has no value yet or when no uid matches.
        return contactList.value?.find { contact: EmergencyContact -> contact.uid == uid }
    }

    companion object {
        /**
         * Read once when the class is first used, so later config changes are not picked up.
         */
        private val contactLimitEnabled = AppConfig.getInstance().getBoolean("EMERGENCY_CONTACT_LIMIT_ENABLED", false)
        private val maxContactCount = AppConfig.getInstance().getInt("EMERGENCY_CONTACT_MAX_COUNT", 5)
    }
}
