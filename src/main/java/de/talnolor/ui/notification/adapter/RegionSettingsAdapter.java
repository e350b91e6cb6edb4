/*
 * Lists the edit view model's alert channels as rows with a name and, where allowed, a checkbox
 * bound to that channel's state in the view model. The channel list is copied once in the
 * constructor, so later changes to the view model's channels do not change the row count.
 */
package de.talnolor.ui.notification.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;
import de.talnolor.data.Alert;
import de.talnolor.ui.adapter.base.LifecycleAdapter;
import de.talnolor.ui.notification.viewmodel.PushEditViewModel;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.livedata.BindingUtils;

import java.util.ArrayList;
import java.util.List;

public class RegionSettingsAdapter extends LifecycleAdapter {

    public final PushEditViewModel viewModel;
    public final List<Alert> channels;

    public RegionSettingsAdapter(PushEditViewModel viewModel,
                                 LifecycleOwner lifecycleOwner) {
        super(R.layout.haf_view_region_settings_entry);
        this.viewModel = viewModel;
        this.channels = new ArrayList<>(viewModel.getChannels());
        // Kept so bindItem can bind each checkbox to view model state for this owner.
        setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void bindItem(@NonNull View itemView, int position) {
        final Alert rssChannel = channels.get(position);
        final TextView channelName = itemView.findViewById(R.id.text_region_channel_name);
        ViewUtils.setText(channelName, rssChannel.getName());
        final CheckBox checkBox = itemView.findViewById(R.id.checkbox_region_channel);
        // The layout may lack the checkbox; then only the name is shown.
        if (checkBox != null) {
            // Only alerts without targets or targeted at Category.STATISTICS_REGION can be toggled
            boolean enableCheckbox = rssChannel.getTargets().size() == 0
                    || rssChannel.getTargets().contains(Alert.Category.STATISTICS_REGION);
            checkBox.setEnabled(enableCheckbox);
            // Disabled checkboxes get no binding, so the view model does not drive their checked
            // state.
            if (enableCheckbox) {
                BindingUtils.bindCompoundButton(checkBox, getLifecycleOwner(), viewModel.getChannelState(rssChannel));
            }
        }
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }
}
