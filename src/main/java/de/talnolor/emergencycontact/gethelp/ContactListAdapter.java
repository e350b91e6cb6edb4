/*
 * Shows each stored emergency contact as a list row with an icon, a name, an SMS button and a call
 * button, and routes button taps to a single listener supplied by the screen. Each bind wraps the
 * contact at that position in a fresh EmergencyContactItem. It copies the adapter's current
 * actions flag into the item and gives it a forwarding listener that passes SMS and call requests
 * on with the contact's phone number. Replacing the contact list or changing the flag rebinds
 * every row, so rows pick up the new state.
 */
package de.talnolor.emergencycontact.gethelp;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.ui.adapter.base.LifecycleAdapter;

import java.util.List;

public class ContactListAdapter extends LifecycleAdapter {

    public ContactActionListener listener;
    public List<EmergencyContact> contacts;
    public boolean actionsEnabled;

    public ContactListAdapter() {
        super(R.layout.haf_view_get_help_contact);
    }

    @Override
    public void bindItem(View itemView, int position) {
        // A new item is built on every bind, so a row always carries the flag value that was
        // current when it was bound.
        EmergencyContactItem item = getContactItem(position);

        ImageView icon = itemView.findViewById(R.id.emergency_contact_icon);
        icon.setImageDrawable(item.getIcon());

        TextView name = itemView.findViewById(R.id.emergency_contact_name);
        name.setText(item.getName());

        View sendSms = itemView.findViewById(R.id.emergency_contact_button_sms);
        // Only the SMS button and its icon follow the actions flag; the call button below is not
        // tied to it.
        sendSms.setEnabled(item.isActionsEnabled());
        sendSms.setOnClickListener(v -> item.sendSms());

        View smsIcon = itemView.findViewById(R.id.emergency_contact_icon_sms);
        smsIcon.setEnabled(item.isActionsEnabled());

        View callPhone = itemView.findViewById(R.id.emergency_contact_button_call);
        callPhone.setOnClickListener(v -> item.dial());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any contacts arrive.
        return contacts == null ? 0 : contacts.size();
    }

    public EmergencyContactItem getContactItem(int position) {
        EmergencyContactItem item = new EmergencyContactItem(contacts.get(position));
        item.setActionsEnabled(actionsEnabled);
        // The forwarding listener reads the adapter's listener field at tap time. A listener set
        // after binding is therefore still used, and taps made while none is set do nothing.
        item.setListener(new EmergencyContactItem.ContactItemListener() {
            @Override
            public void onSmsRequested(String number) {
                if (listener != null) {
                    listener.onSmsRequested(number);
                }
            }

            @Override
            public void onCallRequested(String number) {
                if (listener != null) {
                    listener.onCallRequested(number);
                }
            }
        });
        return item;
    }

    public void setContacts(List<EmergencyContact> contacts) {
        this.contacts = contacts;
        // Every row is rebound, because any position may now hold a different contact.
        notifyDataSetChanged();
    }

    public void setListener(ContactActionListener listener) {
        this.listener = listener;
    }

    public void setActionsEnabled(boolean enabled) {
        actionsEnabled = enabled;
        notifyDataSetChanged();
    }

    public interface ContactActionListener {
        void onSmsRequested(String number);

        void onCallRequested(String number);
    }
}
