/*
 * Tells DiffUtil how two snapshots of the contact list differ. Rows match by uid, and a matched
 * row counts as unchanged only when its name, phone number and stored bitmap id all match. A null
 * list counts as empty.
 */
package de.talnolor.emergencycontact.overview;

import androidx.recyclerview.widget.DiffUtil;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;

import java.util.List;

public class EmergencyContactListDiffCallback extends DiffUtil.Callback
{
    private List<EmergencyContact> oldList;
    private List<EmergencyContact> newList;

    EmergencyContactListDiffCallback(List<EmergencyContact> oldList, List<EmergencyContact> newList)
    {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize()
    {
        return oldList != null ? oldList.size() : 0;
    }

    @Override
    public int getNewListSize()
    {
        return newList != null ? newList.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition)
    {
        // Identity is the uid alone, so a contact renamed in place is reported as a change to the
        // same row rather than as a removal plus an insertion.
        return oldList.get(oldItemPosition).getUid() == newList.get(newItemPosition).getUid();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition)
    {
        EmergencyContact oldContact = oldList.get(oldItemPosition);
        EmergencyContact newContact = newList.get(newItemPosition);

        return oldContact.getName().contentEquals(newContact.getName())
                && oldContact.getPhoneNumber().contentEquals(newContact.getPhoneNumber())
                && oldContact.getBitmapStorageId() == newContact.getBitmapStorageId();
    }
}
