/*
 * Shows the stored push messages for one subscription, under a header that describes it, with
 * buttons to open the subscription or its alternatives. newInstance stores the subscription id and
 * a type name in the fragment arguments. onAttach reads them back, gets the list view model with
 * those same arguments and sets the title, and onCreateView binds the view model's LiveData to the
 * header, visibility flags and message list. When the selected subscription arrives, showAbo
 * creates the action and edit view models that the click handlers use, and a null subscription
 * closes the screen. Pausing marks every message read, and resuming logs a tracking name chosen by
 * type.
 */
package de.talnolor.ui.notification.screen;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.dataflow.ViewModelExtensions;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.PushAbo;
import de.talnolor.data.RegionPushAbo;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.notification.adapter.PushHistoryAdapter;
import de.talnolor.ui.notification.viewmodel.PushAboActions;
import de.talnolor.ui.notification.viewmodel.PushEditViewModel;
import de.talnolor.ui.notification.viewmodel.PushMessageListViewModel;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.utils.viewmodel.BundledAndroidViewModelFactory;

import java.util.Collections;
import java.util.List;

/**
 * Fragment to display a history of unread or read push messages
 *
 */
@SuppressWarnings("JavadocReference")
public class PushMessageListScreen extends LoadingDialogScreen {

    /**
     * used to determine to correct title and other GUI elements
     */
    public enum AboType {CONNECTION_PUSH, INTERVAL_PUSH, JOURNEY_PUSH, REGION_PUSH}

    public static final String EXTRA_ABO_ID = "de.talnolor.ui.notification.screen.PushMessageListScreen.aboId";
    public static final String EXTRA_ABO_TYPE = "de.talnolor.ui.notification.screen.PushMessageListScreen.aboType";

    /**
     * @param abo the abo to be used to fill in all details in the list header area. The screen will load the stored messages associated with that abo id
     * @return a configured screen instance
     */
    public static PushMessageListScreen newInstance(PushAbo abo) {
        // The type is picked by instanceof checks in this order, so any PushAbo that is not a
        // connection, interval or journey subscription ends up as REGION_PUSH.
        PushMessageListScreen.AboType aboType;
        if (abo instanceof ConnectionPushAbo) {
            aboType = PushMessageListScreen.AboType.CONNECTION_PUSH;
        } else if (abo instanceof IntervalPushAbo) {
            aboType = PushMessageListScreen.AboType.INTERVAL_PUSH;
        } else if (abo instanceof JourneyPushAbo) {
            aboType = PushMessageListScreen.AboType.JOURNEY_PUSH;
        } else {
            aboType = PushMessageListScreen.AboType.REGION_PUSH;
        }
        PushMessageListScreen pushMessageListScreen = new PushMessageListScreen();
        Bundle args = new Bundle();
        args.putString(EXTRA_ABO_ID, abo.getId());
        // The enum is stored by name, and onAttach turns it back with valueOf, so renaming a
        // constant breaks fragments recreated from older saved arguments.
        args.putString(EXTRA_ABO_TYPE, aboType.name());
        pushMessageListScreen.setArguments(args);
        return pushMessageListScreen;
    }

    /**
     * Set in onAttach and used by every binding and by onPause, so none of them may run before
     * attachment.
     */
    public PushMessageListViewModel viewModel;
    /**
     * Only set in showAbo once a non-null subscription has been observed; the details,
     * alternatives and item click handlers dereference it without a check.
     */
    public PushAboActions actionViewModel;
    public PushEditViewModel editViewModel;
    public View rootView;
    public PushMessageListScreen.AboType aboType;
    public Button detailsButton;
    public Button alternativesButton;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Without an argument bundle the id stays null and the check below throws; a bundle that
        // has an id but no type name makes valueOf throw instead, because it needs a non-null
        // name.
        String aboId = null;
        Bundle args = getArguments();
        if (args != null) {
            aboId = args.getString(EXTRA_ABO_ID);
            aboType = PushMessageListScreen.AboType.valueOf(args.getString(EXTRA_ABO_TYPE));
        }
        if (aboId == null) {
            throw new IllegalArgumentException("aboId must be supplied as a fragment argument");
        }

        // The whole argument bundle goes to the factory, and the provider is keyed by this
        // fragment, so the view model lives as long as this screen.
        viewModel = new ViewModelProvider(this, new BundledAndroidViewModelFactory(requireActivity().getApplication(), args))
                .get(PushMessageListViewModel.class);
        // Must run after the arguments are parsed, because the title depends on aboType.
        updateTitle();
        enableDefaultMenuActions();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The two buttons are kept in fields because both bindViewModel and bindClickListeners use
        // them, so both calls must come after these lookups.
        rootView = inflater.inflate(R.layout.haf_screen_push_message_list, container, false);
        detailsButton = rootView.findViewById(R.id.btn_push_msg_details);
        alternativesButton = rootView.findViewById(R.id.btn_push_msg_alternatives);
        bindViewModel();
        bindClickListeners();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Messages count as read as soon as the screen is left or put in the background, not only
        // when it is closed.
        viewModel.markAllMessagesRead();
    }

    @Override
    public void onResume() {
        super.onResume();
        trackScreen();
    }

    public final void bindViewModel() {
        // Observers are tied to the view lifecycle, so they stop when the view is destroyed while
        // the fragment itself may stay alive.
        viewModel.getSelectedAbo().observe(getViewLifecycleOwner(), this::showAbo);
        bindContentDescription(rootView.findViewById(R.id.container_push_msg_header), viewModel.getAlertText());
        bindDrawable((ImageView) rootView.findViewById(R.id.image_push_msg_subscr_type), viewModel.getIcon());
        bindText((TextView) rootView.findViewById(R.id.text_push_msg_departure), viewModel.getStartName());
        bindText((TextView) rootView.findViewById(R.id.text_push_msg_arrival), viewModel.getDestinationName());
        TextView subTextView = rootView.findViewById(R.id.text_push_msg_sub);
        bindText(subTextView, viewModel.getAddInfo());
        bindVisibleOrGone(subTextView, viewModel.getAddInfoVisible());

        OptionDescriptionView flagDescriptionView = rootView.findViewById(R.id.flag_description);
        viewModel.getScheduleDescription().observe(getViewLifecycleOwner(), flagDescriptionView::setDescriptionText);
        bindVisibleOrGone(flagDescriptionView, viewModel.getScheduleDescriptionVisible());

        OptionDescriptionView optionsDescriptionView = rootView.findViewById(R.id.options_description);
        viewModel.getOptionDescription().observe(getViewLifecycleOwner(), optionsDescriptionView::setDescriptionText);
        bindVisibleOrGone(optionsDescriptionView, viewModel.getOptionDescriptionVisible());

        TextView pushStatus = rootView.findViewById(R.id.text_push_msg_status);
        bindText(pushStatus, viewModel.getStatusText());
        bindVisibleOrGone(pushStatus, viewModel.getStatusVisible());
        bindVisibleOrGone(rootView.findViewById(R.id.text_push_messages_empty), viewModel.getMessagesEmpty());
        bindVisibleOrGone(detailsButton, viewModel.getDetailsButtonVisible());
        bindVisibleOrGone(alternativesButton, viewModel.getAlternativesButtonVisible());
        bindVisibleOrGone(rootView.findViewById(R.id.divider_push_msg_buttons), viewModel.getButtonsVisible());

        // A new adapter is built for each view; a tap on any row goes to ItemClickListener, which
        // opens the subscription and not the single message.
        PushHistoryAdapter adapter = new PushHistoryAdapter(new PushMessageListScreen.ItemClickListener());
        viewModel.getMessages().observe(getViewLifecycleOwner(), pushMessages -> submitMessages(adapter, pushMessages));
        RecyclerView historyRecyclerView = rootView.findViewById(R.id.list_push_messages);
        historyRecyclerView.setAdapter(adapter);
    }

    /**
     * The raw list is wrapped in a read-only view, not a copy, so the adapter cannot change it but
     * later changes to the source list still show through.
     */
    public static void submitMessages(PushHistoryAdapter adapter, List pushMessages) {
        adapter.submitList(Collections.unmodifiableList(pushMessages));
    }


    private void showAbo(@Nullable PushAbo pushAbo) {
        if (pushAbo != null) {
            // A new action object is built on each non-null emission, bound to this fragment's
            // identity hash, the same name the child screens below receive as their scope name.
            actionViewModel = new PushAboActions(pushAbo, ViewModelExtensions.identityHash(this));
            editViewModel = ViewModelExtensions.viewModelProvider(this).get(PushEditViewModel.class);
            // Loading the subscription into the edit view model prepares the data that the edit
            // screens opened through dispatchAboAction work on.
            editViewModel.loadAbo(pushAbo);
            // The edit action is left out only when the subscription is a connection subscription
            // and the config hides single push options; every other case gets it.
            if (!(pushAbo instanceof ConnectionPushAbo) || !AppConfig.getInstance2().isPushSinglePushOptionsHidden()) {
                addSimpleMenuAction(R.string.haf_text_push_edit, 0, () -> onEditAbo(pushAbo));
            }
        } else {
            // A null subscription closes the screen instead of showing an empty header.
            postCloseScreen();
        }
    }

    public void postCloseScreen() {
        // Posting defers goBack until the current callback, here the LiveData observer, has
        // returned.
        uiHandler.post(this::closeScreen);
    }

    private void closeScreen() {
        getViewModelScope().goBack();
    }

    public final void updateTitle() {
        // The generic title stays for journey and region subscriptions and for a null type.
        int titleRes = R.string.haf_text_push_messages;
        if (aboType == PushMessageListScreen.AboType.CONNECTION_PUSH) {
            titleRes = R.string.haf_title_push_messages_connection;
        } else if (aboType == PushMessageListScreen.AboType.INTERVAL_PUSH) {
            titleRes = R.string.haf_title_push_messages_intervall;
        }
        setTitle(titleRes);
    }

    private void onEditAbo(PushAbo curAbo) {
        dispatchAboAction(curAbo);
    }

    public final void bindClickListeners() {
        detailsButton.setOnClickListener(this::onDetailsClicked);
        alternativesButton.setOnClickListener(this::onAlternativesClicked);
    }

    private void onDetailsClicked(View view) {
        actionViewModel.openAbo(requireActivity(), getViewModelScope());
    }

    private void onAlternativesClicked(View view) {
        actionViewModel.loadRequestParams(requireContext(), this::onAlternativeSelected);
    }

    private void onAlternativeSelected(ConnectionRequest request) {
        actionViewModel.showOverview(requireActivity(), getViewModelScope());
    }

    public final void dispatchAboAction(PushAbo pushAbo) {
        // Journey subscriptions share the connection edit screen, and a subscription of any other
        // class does nothing.
        if (pushAbo instanceof ConnectionPushAbo || pushAbo instanceof JourneyPushAbo) {
            postShowConnectionScreen();
        } else if (pushAbo instanceof IntervalPushAbo) {
            postShowIntervalScreen();
        } else if (pushAbo instanceof RegionPushAbo) {
            postShowRegionScreen();
        }
    }

    public final void trackScreen() {
        // Follows the same type split as updateTitle: connection and interval get their own names,
        // all others the generic one.
        String trackingName = "pushcenter-messages";
        if (aboType == PushMessageListScreen.AboType.CONNECTION_PUSH) {
            trackingName = "pushcenter-tripalarm-messages";
        } else if (aboType == PushMessageListScreen.AboType.INTERVAL_PUSH) {
            trackingName = "pushcenter-commuteralarm-messages";
        }
        Webbug.trackScreen(requireActivity(), trackingName);
    }

    public void postShowConnectionScreen() {
        uiHandler.post(this::showConnectionScreen);
    }

    public void postShowIntervalScreen() {
        uiHandler.post(this::showIntervalScreen);
    }

    public void postShowRegionScreen() {
        uiHandler.post(this::showRegionScreen);
    }

    private void showIntervalScreen() {
        // The child screen is given this fragment's identity hash as its scope name, the same key
        // used for actionViewModel above.
        PushIntervalScreen fragment = PushIntervalScreen.newInstance(ViewModelExtensions.identityHash(this), null);
        getViewModelScope().pushScreen(fragment, 7);
    }

    private void showRegionScreen() {
        RegionPushSettingsScreen fragment = RegionPushSettingsScreen.newInstance(ViewModelExtensions.identityHash(this));
        getViewModelScope().pushScreen(fragment, 7);
    }

    private void showConnectionScreen() {
        PushSubscribeScreen fragment = PushSubscribeScreen.newInstance(ViewModelExtensions.identityHash(this), null);
        getViewModelScope().pushScreen(fragment, 7);
    }

    /**
     * Ignores which message was tapped and performs the same action as the details button.
     */
    public class ItemClickListener implements PushHistoryAdapter.PushItemListener {
        @Override
        public void onItemClick(Object pushMessage) {
            actionViewModel.openAbo(requireActivity(), getViewModelScope());
        }
    }
}
