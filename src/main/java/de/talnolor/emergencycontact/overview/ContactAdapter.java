/*
 * Shows emergency contacts as RecyclerView rows from one row layout, filling the icon, name and
 * phone number from the contact at each position. setContacts replaces the list through a DiffUtil
 * pass, so only changed rows are notified. Row clicks go to an optional listener, together with
 * the contact bound to that row.
 */
package de.talnolor.emergencycontact.overview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;

import de.talnolor.android.R;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.ui.adapter.base.LifecycleAdapter;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends LifecycleAdapter {

    /**
     * Backs getItemCount and bindItem; setContacts refills this same list object in place, so the
     * diff callback and the adapter read the same list.
     */
    public final List<EmergencyContact> contacts = new ArrayList<>();
    public ContactClickListener clickListener;

    public ContactAdapter() {
        super(R.layout.haf_emergency_contact_row);
    }

    private void dispatchClick(EmergencyContact contact, View view) {
        if (clickListener != null) {
            clickListener.onContactClick(contact);
        }
    }

    @Override
    public void bindItem(View view, int position) {
        final EmergencyContact contact = contacts.get(position);

        final View container = view.findViewById(R.id.emergency_contact_container);
        // The row may lack this container view; if so, the row gets no click handling.
        if (container != null) {
            container.setOnClickListener(v -> dispatchClick(contact, v));
        }

        ImageView imageView = view.findViewById(R.id.emergency_contact_icon);
        ViewUtils.setImageDrawable(imageView, contact.getDrawable());

        TextView name = view.findViewById(R.id.emergency_contact_name);
        ViewUtils.setText(name, contact.getName());

        TextView phoneNumber = view.findViewById(R.id.emergency_contact_phonenumber);
        ViewUtils.setText(phoneNumber, contact.getPhoneNumber());
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public void setClickListener(ContactClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public synchronized void setContacts(List<EmergencyContact> contacts) {
        // Copying keeps later changes to the caller's list from altering the adapter's data.
        final ArrayList<EmergencyContact> contactsCopy = new ArrayList<>(contacts);
        // The diff must run before the clear below: the callback holds this.contacts itself, so
        // clearing first would diff against an empty old list and lose the per-row updates.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ContactDiffCallback(this.contacts, contactsCopy));

        this.contacts.clear();
        this.contacts.addAll(contactsCopy);

        diffResult.dispatchUpdatesTo(this);
    }
}
