/*
 * Shows PushChannelViewModel entries in a RecyclerView and deletes channels on request. Each bind
 * gives the row binding its model and a new PushChannelActions holding this adapter, so row
 * actions can reach removeItem. removeItem asks the backend to delete the channel for the
 * registered user. Only when that reports success does it remove the channel from local channel
 * storage, strip its id from each stored push subscription, and drop the model from the list
 * before refreshing all rows. A toast reports the outcome in every case.
 */
package de.talnolor.ui.notification.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import de.talnolor.android.databinding.HafViewPushChannelEntryBinding;
import de.talnolor.common.R;
import de.talnolor.data.PushAbo;
import de.talnolor.data.PushChannel;
import de.talnolor.net.TalnolorSubscriptionRequest;
import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.notification.storage.PushChannelStorage;
import de.talnolor.notification.storage.PushStorage;
import de.talnolor.ui.notification.viewmodel.PushChannelActions;
import de.talnolor.ui.notification.viewmodel.PushChannelViewModel;

import java.util.List;

/**
 * This adapter connects the data view model to the layout.
 */
public class PushChannelAdapter extends RecyclerView.Adapter<PushChannelAdapter.PushChannelViewHolder> {

    private Context context;
    private List<PushChannelViewModel> models;

    /**
     * Constructor which needs the Context and the prepared viewModel-list.
     *
     * @param context The corresponding Context from the Fragment/Activity.
     * @param models  Model list.
     */
    public PushChannelAdapter(Context context, List<PushChannelViewModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public PushChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HafViewPushChannelEntryBinding binding = HafViewPushChannelEntryBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new PushChannelViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(PushChannelViewHolder holder, final int position) {
        HafViewPushChannelEntryBinding binding = holder.getBinding();
        binding.setVariable(95, models.get(position));
        // A fresh actions object per bind gives each row the current context and this adapter.
        binding.setAction(new PushChannelActions(context, this));
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Removes a PushChannel from local DB and the backend.
     *
     * @param model PushChannelViewModel corresponding to the channel entry.
     */
    public void removeItem(PushChannelViewModel model) {
        try {
            // Any exception thrown by the request or the storage steps is caught below and shown
            // with the same error toast as a failed delete.
            boolean success = TalnolorSubscriptionRequest.deleteChannel(context, PushRegistrationHandler.getInstance().getUserId(context), model.getId());
            if (success) {
                // delete push channel from local storage
                for (PushChannel channel : PushChannelStorage.getChannels(context)) {
                    // Stops at the first channel whose id matches, so at most one local entry is
                    // deleted per call.
                    if (channel.getId().equals(model.getId())) {
                        PushChannelStorage.deleteChannel(context, channel);
                        break;
                    }
                }

                // remove push channel from all stored push abos
                for (String pushId : PushStorage.getIDList(context)) {
                    PushAbo pushAbo = PushStorage.getPushAbo(context, pushId);
                    if (pushAbo != null) {
                        List<String> chanIds = pushAbo.getSubscribedChannelIds();
                        // Removing a String from the list drops only its first equal occurrence; a
                        // subscription that never held the id is still stored back, unchanged.
                        chanIds.remove(model.getId());
                        pushAbo.setSubscribedChannelIds(chanIds);
                        PushStorage.storePushAbo(context, pushAbo.getAboId(), pushAbo);
                    }
                }

                // The model is removed by equals, and notifyDataSetChanged rebinds every row
                // instead of animating a single removal.
                models.remove(model);
                notifyDataSetChanged();
            }

            Toast.makeText(context, success ? R.string.haf_push_channel_delete_successful : R.string.haf_error_push_channel_delete, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Toast.makeText(context, R.string.haf_error_push_channel_delete, Toast.LENGTH_SHORT).show();
        }
    }

    class PushChannelViewHolder extends RecyclerView.ViewHolder {
        HafViewPushChannelEntryBinding binding;

        public PushChannelViewHolder(HafViewPushChannelEntryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.binding.executePendingBindings();
        }

        HafViewPushChannelEntryBinding getBinding() {
            return binding;
        }
    }

}
