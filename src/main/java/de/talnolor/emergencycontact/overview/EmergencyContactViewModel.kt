/*
 * Serves two roles. As the screen model, it exposes all stored contacts and whether another may be
 * added. As a row model, it holds one contact and forwards clicks on it to a listener. The limit
 * settings are read once, for all instances, from AppConfig.
 */
package de.talnolor.emergencycontact.overview

import android.app.Application
import android.graphics.drawable.Drawable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import de.talnolor.app.AppConfig
import de.talnolor.emergencycontact.storage.ContactStorage
import de.talnolor.emergencycontact.storage.room.EmergencyContact

/**
 * ViewModel for the [EmergencyContactOverviewFragment].
 * Built with a contact, it is the row model of one contact in the [EmergencyContactOverviewAdapter]'s list.
 */
class EmergencyContactViewModel(application: Application) : AndroidViewModel(application) {

    private var contact: EmergencyContact? = null
    private var clickListener: EmergencyContactClickListener? = null

    /** The row form reads only its contact; the list members below are made on first use. */
    constructor(contact: EmergencyContact) : this(Application()) {
        this.contact = contact
    }

    private val storage by lazy { ContactStorage.getInstance(getApplication()) }

    val contactList: LiveData<List<EmergencyContact>> by lazy { storage.allContacts }

    /**
     * With the limit off this is always true; with it on and a maximum of 5, four contacts give
     * true and five give false.
     */
    val canAddContact: LiveData<Boolean> by lazy { contactList.map { contacts -> !contactLimitEnabled || contacts.size < maxContactCount } }

    fun findContact(uid: Int): EmergencyContact? {
        // Searches only the last emitted list; returns null before the list has a value or when no
        // uid matches.
        return contactList.value?.find { contact: EmergencyContact -> contact.uid == uid }
    }

    fun setOnClickListener(clickListener: EmergencyContactClickListener?) {
        this.clickListener = clickListener
    }

    fun getContactName(): String? = contact?.name

    fun getContactPhoneNumber(): String? = contact?.phoneNumber

    fun getContactPhoto(): Drawable? = contact?.drawable

    fun onItemClick() {
        // Does nothing unless both a contact and a listener are set.
        contact?.let { clickListener?.onClick(it) }
    }

    companion object {
        private val contactLimitEnabled = AppConfig.getInstance().getBoolean("EMERGENCY_CONTACT_LIMIT_ENABLED", false)
        private val maxContactCount = AppConfig.getInstance().getInt("EMERGENCY_CONTACT_MAX_COUNT", 5)
    }
}
