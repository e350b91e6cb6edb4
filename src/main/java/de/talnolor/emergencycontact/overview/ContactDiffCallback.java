/*
 * Compares two emergency contact lists for DiffUtil. Contacts count as the same item when their
 * uid matches, and as unchanged when their name, phone number and bitmap storage id all match.
 */
package de.talnolor.emergencycontact.overview;

import androidx.recyclerview.widget.DiffUtil;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;

import java.util.List;

/**
 * A simple implementation of {@link DiffUtil.Callback} to perform diff checks.
 */
public class ContactDiffCallback extends DiffUtil.Callback {

    public List<EmergencyContact> oldContacts;
    public List<EmergencyContact> newContacts;

    public ContactDiffCallback(List<EmergencyContact> oldContacts, List<EmergencyContact> newContacts) {
        this.oldContacts = oldContacts;
        this.newContacts = newContacts;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so diffing from null to three contacts reports three
        // inserts.
        return oldContacts != null ? oldContacts.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newContacts != null ? newContacts.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldContacts.get(oldItemPosition).getUid() == newContacts.get(newItemPosition).getUid();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        final EmergencyContact oldItem = oldContacts.get(oldItemPosition);
        final EmergencyContact newItem = newContacts.get(newItemPosition);

        if (!oldItem.getName().contentEquals(newItem.getName())) {
            return false;
        }

        if (!oldItem.getPhoneNumber().contentEquals(newItem.getPhoneNumber())) {
            return false;
        }

        // The drawable itself is not compared; for example, same uid, name and phone but storage
        // id 4 versus -1 makes the row rebind.
        return oldItem.getBitmapStorageId() == newItem.getBitmapStorageId();
    }
}
