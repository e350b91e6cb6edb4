/*
 * Shows the name of the user's own push channel for editing and lists every other stored channel.
 * The constructor loads the channels from storage and builds the list adapter once, and
 * onCreateView inflates the layout only on its first call, reusing it afterwards. Saving goes
 * through the consent check of the subscription request, sends the renamed channel to the backend,
 * stores the returned channel and then navigates to the back screen.
 */
package de.talnolor.ui.notification.screen;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorContext;
import de.talnolor.data.PushChannel;
import de.talnolor.framework.TalnolorView;
import de.talnolor.net.TalnolorSubscriptionRequest;
import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.notification.storage.PushChannelStorage;
import de.talnolor.ui.notification.adapter.PushChannelAdapter;
import de.talnolor.ui.notification.viewmodel.PushChannelViewModel;
import de.talnolor.ui.view.DividerItemDecoration;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This screen shows the own Push channel (the channel that belongs to the
 * current user id) and allows the user to edit its name. Furthermore, there is
 * a list that shows all other channels.
 */
public class PushChannelScreen extends TalnolorView {

	/**
	 * Cached root view; non-null means the layout, adapter and listener are already set up.
	 */
	private ViewGroup container;
	private RecyclerView channelList;
	private Button saveButton;
	private EditText ownChannelEdit;

	private PushChannelAdapter adapter;
	private List<PushChannel> channels;
	private PushChannel userChannel;
	private TalnolorView backScreen;

	public PushChannelScreen(TalnolorContext context, TalnolorView backScreen) {
		super(context);
		this.backScreen = backScreen;
		loadChannels(context.getContext());
		// The back action hides the keyboard before leaving.
		setBackScreen(backScreen, this::hideKeyboard);
	}

	private void hideKeyboard() {
		AppUtils.hideKeyboard(getContext(), container);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {

		// Reuses the first inflated view, so the edit field keeps its text when the screen is
		// shown again.
		if (this.container == null) {
			this.container = (ViewGroup) inflater.inflate(R.layout.haf_screen_push_channels, container, false);

			this.channelList = (RecyclerView) this.container.findViewById(de.talnolor.common.R.id.push_recyclerview_channels);
			this.ownChannelEdit = (EditText) this.container.findViewById(de.talnolor.common.R.id.push_edit_own_channel);
			this.saveButton = (Button) this.container.findViewById(de.talnolor.common.R.id.push_channels_save);

			if (this.channelList != null) {
				LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
				layoutManager.setOrientation(RecyclerView.VERTICAL);

				this.channelList.setLayoutManager(layoutManager);
				this.channelList.addItemDecoration(new DividerItemDecoration(getContext(),
						de.talnolor.style.R.drawable.haf_divider_indent_big));
				// The adapter was built in the constructor, so the list shows the storage state
				// from construction time.
				this.channelList.setAdapter(adapter);
			}

			if (this.ownChannelEdit != null) {
				this.ownChannelEdit.setText((userChannel != null) ? userChannel.getName() : getString(de.talnolor.common.R.string.haf_unknown));
			}

			if (this.saveButton != null) {
				this.saveButton.setOnClickListener(new SaveChannelClickListener());
			}

		}
		return this.container;
	}

	private void loadChannels(final Context context) {
		channels = PushChannelStorage.getChannels(context);
		PushRegistrationHandler registrationHandler = PushRegistrationHandler.getInstance();
		userChannel = PushChannelStorage.getChannelForUser(registrationHandler.getUserId(getContext()));

		List<PushChannelViewModel> tmpChannels = new ArrayList<>();
		for (PushChannel channel : channels) {
			// The user's own channel is left out of the list; when there is no own channel, every
			// stored channel is listed.
			if (userChannel == null || !channel.getId().equals(userChannel.getId())) {
				tmpChannels.add(new PushChannelViewModel(channel.getName(),
						channel.getType().name(), channel.getAddress(), channel.isActive(), channel.getId()));
			}
		}

		adapter = new PushChannelAdapter(context, tmpChannels);
	}

	class SaveChannelClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			if (ownChannelEdit != null) {
				final String channelName = ownChannelEdit.getText().toString();

				// An empty name shows an error toast and the screen stays open; a non-empty name
				// is saved only from the callback of runIfUserHasAgreed.
				if (!channelName.isEmpty()) {
					TalnolorSubscriptionRequest
							.runIfUserHasAgreed(getContext(), (thisObj, userHasAgreed) -> saveChannelName(channelName));
				} else {
					Toast.makeText(getContext(), getString(de.talnolor.common.R.string.haf_error_push_channel_name),
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		final void saveChannelName(String channelName) {
			// The own channel is looked up afresh by user id when saving.
			PushChannel ownChannel = PushChannelStorage.getChannelForUser(PushRegistrationHandler.getInstance()
					.getUserId(getContext()));

			// With no channel stored for the user, nothing is sent or stored, but the keyboard is
			// still hidden and the screen still goes back.
			if (ownChannel != null) {
				try {
					// update channel name
					ownChannel.setName(channelName);
					// update channel data on backend
					ownChannel = TalnolorSubscriptionRequest
							.updateChannel(getContext(), PushRegistrationHandler.getInstance().getUserId(getContext()), ownChannel, true);
					PushChannelStorage.storeChannelForUser(PushRegistrationHandler.getInstance()
							.getUserId(getContext()), ownChannel);
					PushChannelStorage.addOrUpdateChannel(getContext(), ownChannel);
				} catch (Exception e) {
					// Any failure shows the exception message and returns early, so the screen
					// stays open and nothing is stored.
					Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
					return;
				}
			}

			AppUtils.hideKeyboard(getContext(), container);
			// Returns to the screen that was passed to the constructor.
			talnolorContext.getTalnolorViewNavigation().showView(backScreen, null, 9);
		}

	}

}
