/*
 * Backs the contact overview list with its own copy of the contacts and builds a row view model
 * for each position on demand. New lists arrive through updateContactListItems, which diffs them
 * against the held copy and sends only the resulting insert, remove, move and change notifications
 * to the list.
 */
package de.talnolor.emergencycontact.overview;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.ui.adapter.base.SingleLayoutAdapter;
import de.talnolor.utils.ReadOnlyList;

import java.util.ArrayList;
import java.util.List;

public class EmergencyContactOverviewAdapter extends SingleLayoutAdapter
{
    @Nullable
    EmergencyContactClickListener clickListener;
    @NonNull
    private final List<EmergencyContact> contacts = new ArrayList<>();

    public EmergencyContactOverviewAdapter(int layoutId)
    {
        super(layoutId);
    }

    @Override
    public Object getItemViewModelForPosition(int position)
    {
        EmergencyContactViewModel viewModel = new EmergencyContactViewModel(contacts.get(position));
        viewModel.setOnClickListener(new ContactRowClickListener(this));
        return viewModel;
    }

    @Override
    public int getItemCount()
    {
        return contacts.size();
    }

    public void setEmergencyContactClickListener(@Nullable EmergencyContactClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    private List<EmergencyContact> copyToList(ReadOnlyList<EmergencyContact> readOnlyList)
    {
        List<EmergencyContact> list = new ArrayList<>();
        for (int i = 0; i < readOnlyList.size(); i++)
        {
            list.add(readOnlyList.get(i));
        }

        return list;
    }

    synchronized public void updateContactListItems(@NonNull ReadOnlyList<EmergencyContact> newItems)
    {
        // The diff needs the old items still in contacts and the new ones in a distinct list, so
        // the input is copied rather than kept.
        List<EmergencyContact> newContacts = copyToList(newItems);

        DiffUtil.DiffResult result = DiffUtil.calculateDiff(
                new EmergencyContactListDiffCallback(contacts, newContacts));

        // Contents are replaced only after the diff is computed and before dispatching. This way
        // notifications see getItemCount already at the new size, whereas clearing first would
        // diff against an empty old list.
        contacts.clear();
        contacts.addAll(newContacts);
        result.dispatchUpdatesTo(this);
    }
}
