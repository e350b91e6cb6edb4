/*
 * Feeds get-help contacts into a single-layout list. For each position it builds a fresh
 * ContactItemViewModel, copies in the adapter's current SMS-enabled flag and routes its clicks to
 * one adapter-wide listener. Neither setter notifies the list of changes, so rows already built
 * keep their old state.
 */
package de.talnolor.emergencycontact.gethelp;

import androidx.annotation.Nullable;

import de.talnolor.android.R;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.ui.adapter.base.SingleLayoutAdapter;
import de.talnolor.utils.ReadOnlyList;

public class GetHelpContactsAdapter extends SingleLayoutAdapter
{
    private ReadOnlyList<EmergencyContact> contacts;
    private boolean smsButtonEnabled;
    OnItemClickListener onItemClickListener;

    public GetHelpContactsAdapter()
    {
        super(R.layout.haf_view_get_help_contact);
    }

    @Override
    public Object getItemViewModelForPosition(int position)
    {
        ContactItemViewModel viewModel = new ContactItemViewModel(contacts.get(position));
        viewModel.setSmsButtonEnabled(smsButtonEnabled);
        // The bridge reads onItemClickListener when a click happens, not when the row is built, so
        // a listener set later still receives clicks from existing rows.
        viewModel.setOnItemClickListener(new ContactItemViewModel.OnClickListener() {
            @Override
            public void onSendMessageClicked(String phoneNumber) {
                onItemClickListener.onSendMessageClicked(phoneNumber);
            }

            @Override
            public void onCallNowClicked(String phoneNumber) {
                onItemClickListener.onCallNowClicked(phoneNumber);
            }
        });
        return viewModel;
    }

    @Override
    public int getItemCount()
    {
        // A null list, as before setContacts is called or after it is given null, yields zero
        // rows.
        return contacts == null ? 0 : contacts.size();
    }

    public void setContacts(@Nullable ReadOnlyList<EmergencyContact> contacts)
    {
        this.contacts = contacts;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener
    {
        void onCallNowClicked(String phoneNumber);

        void onSendMessageClicked(String phoneNumber);
    }

    public void setSmsButtonEnabled(boolean smsButtonEnabled)
    {
        this.smsButtonEnabled = smsButtonEnabled;
    }
}
