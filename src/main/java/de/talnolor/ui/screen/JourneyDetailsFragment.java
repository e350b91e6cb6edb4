/*
 * Shows a journey's stops in a RecyclerView, driven by a JourneyDetailsViewModel whose journey,
 * error and loading LiveData feed setJourney, showError and setRefreshing. setJourney builds
 * header, footer and header-info message adapters from the new stops. updateAdapter then pushes
 * them and the stops into one long-lived JourneyDetailsAdapter, and updateView and refreshUi
 * recompute the visibility flags and notify it. The journey and refreshing fields are shared
 * state: hasJourney needs both stops and no refresh in progress, and it gates the map button and
 * push entry. Push subscription goes through StopSelectionViewModel and AboBoardingFragment, and a
 * JourneyDetailsScreen parent is told about updates, map actions and finished animations.
 */
package de.talnolor.ui.screen;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.MainConfig;
import de.talnolor.app.config.messages.MessageMapping;
import de.talnolor.app.dataflow.ViewModelExtensions;
import de.talnolor.data.Journey2;
import de.talnolor.data.Stop2;
import de.talnolor.data.StopSequence;
import de.talnolor.data.json.TalnolorJson;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.ui.adapter.AbstractItemAdapter;
import de.talnolor.ui.adapter.JourneyDetailsAdapter;
import de.talnolor.ui.adapter.LocationListAdapter;
import de.talnolor.ui.notification.screen.AboBoardingFragment;
import de.talnolor.ui.notification.viewmodel.StopSelectionViewModel;
import de.talnolor.ui.view.JourneyDirectionView;
import de.talnolor.ui.view.QuickactionView;
import de.talnolor.ui.view.StopSequenceHeaderView;
import de.talnolor.ui.viewmodel.JourneyDetailsViewModel;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.MemoryLeakFragmentCounter;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.StyledLineResourceProvider;
import de.talnolor.utils.UiUtils;
import de.talnolor.utils.livedata.EventKt;
import de.talnolor.utils.material.SwipeRefreshLayoutUtils;

public class JourneyDetailsFragment extends TalnolorViewFragment {

    /**
     * Stop to scroll to in the list; it is filled from the arguments only when nothing has set it
     * before onCreate.
     */
    public Stop2 stop;
    public Journey2 journey;
    /**
     * Mirrors the view model's loading state; while it is true, hasJourney returns false even if
     * stops are present.
     */
    public boolean refreshing;

    public JourneyDetailsAdapter adapter;

    public RecyclerView recyclerView;
    /**
     * Comes from the arguments; refreshUi shows loading through the swipe spinner only if both
     * this and the app's pull-to-refresh setting are true, and otherwise through the adapter
     * legend.
     */
    public boolean refreshAllowed = false;
    public SwipeRefreshLayout swipeRefresh;

    public JourneyDirectionView directionView;
    public StopSequenceHeaderView headerView;
    public View setPushView;

    /**
     * Rebuilt on every setJourney; they are null until the first journey arrives, so the adapter
     * created in onCreateView starts with null routes.
     */
    public AbstractItemAdapter<StopSequence> headerMessages, footerMessages, headerInfoMessages;
    public JourneyDetailsAdapter.OnStopClickListener listener;
    public ViewGroup rootView;
    public JourneyQuickAction quickAction;
    public StopSelectionViewModel notificationViewModel;
    public JourneyDetailsViewModel detailsViewModel;

    /**
     * Each instance registers itself with MemoryLeakFragmentCounter when it is constructed.
     */
    public JourneyDetailsFragment() {
        MemoryLeakFragmentCounter.getInstance().add(this);
    }

    /**
     * The stop travels as a JSON string; a null stop leaves the key out, so onCreate keeps stop
     * null and scrollToJourneyStop never finds a position.
     */
    public static JourneyDetailsFragment newInstance(Stop2 stop, boolean refreshAllowed) {
        JourneyDetailsFragment f = new JourneyDetailsFragment();

        Bundle b = new Bundle();
        if (stop != null) {
            b.putString("de.talnolor.ui.screen.JourneyDetailsFragment.EXTRA_STOP", TalnolorJson.toJsonStop(stop));
        }
        b.putBoolean("de.talnolor.ui.screen.JourneyDetailsFragment.EXTRA_REFRESH_ALLOWED", refreshAllowed);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The null check keeps a stop that was assigned directly before onCreate from being
            // replaced by the argument copy.
            if (bundle.getString("de.talnolor.ui.screen.JourneyDetailsFragment.EXTRA_STOP") != null && this.stop == null) {
                this.stop = TalnolorJson.parseStop(bundle.getString("de.talnolor.ui.screen.JourneyDetailsFragment.EXTRA_STOP"));
            }

            this.refreshAllowed = bundle.getBoolean("de.talnolor.ui.screen.JourneyDetailsFragment.EXTRA_REFRESH_ALLOWED");
        }

        notificationViewModel = ViewModelExtensions.viewModelProvider(this).get(StopSelectionViewModel.class);
        // The details model comes from a provider built from the activity, this fragment and the
        // parent view-model scope, while the notification model is keyed to this fragment alone.
        detailsViewModel = ViewModelExtensions.scopedViewModelProvider(requireActivity(), this, getParentViewModelScope()).get(JourneyDetailsViewModel.class);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // A zero resource id means no custom animation, so the super result is returned and no end
        // listener is attached.
        if (nextAnim == 0) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
        Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This runs after both enter and exit animations end, telling the parent screen to
                // update and to clear its loading state.
                if (getParentFragment() instanceof JourneyDetailsScreen) {
                    ((JourneyDetailsScreen) getParentFragment()).getCallbacks().onUpdate();
                    ((JourneyDetailsScreen) getParentFragment()).getCallbacks().setLoading(false);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The loaded animation is returned inside a set that shares its interpolator.
        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(anim);
        return animSet;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.haf_screen_journey_details_container, container, false);

        recyclerView = rootView.findViewById(R.id.rv_journey_details);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);

        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(this::reloadJourney);
            SwipeRefreshLayoutUtils.setSwipeRefreshColors(swipeRefresh);
            // Pull-to-refresh is enabled only when the app config allows it and this instance was
            // created with refreshAllowed.
            swipeRefresh.setEnabled(AppConfig.getInstance2().isPullToRefreshEnabled() && refreshAllowed);
        }


        // The direction header is searched from the top of rootView's hierarchy rather than inside
        // rootView; it may be null, and every use checks for that.
        directionView = rootView.getRootView().findViewById(R.id.journey_details_head);
        setPushView = rootView.findViewById(R.id.text_journey_set_push);
        if (setPushView != null) {
            updatePushVisibility(setPushView);
        }
        headerView = rootView.findViewById(R.id.connection_overview_summary_header);

        // With no journey yet, this only creates the adapter and returns early, so the
        // RecyclerView has no adapter until setJourney runs.
        updateAdapter();

        // All three observers are bound to the view lifecycle, so they detach when the view is
        // destroyed and are registered again when onCreateView runs again.
        detailsViewModel.getJourney().observe(getViewLifecycleOwner(), this::setJourney);

        EventKt.observeEvent(detailsViewModel.getError(), getViewLifecycleOwner(), this::showError);
        detailsViewModel.getLoading().observe(getViewLifecycleOwner(), this::setRefreshing);

        return rootView;
    }

    private void reloadJourney() {
        detailsViewModel.refreshJourney();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the RecyclerView's reference is cleared; the adapter field survives, and
        // updateAdapter reuses it and attaches it to the next view.
        recyclerView.setAdapter(null);
    }

    @Override
    public void onPause() {
        // The adapter timer runs only between onResume and onPause; each stop here is paired with
        // a start in onResume.
        adapter.stopTimer();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view is refreshed before the timer restarts, so the timer works on current flags.
        updateView();
        adapter.startTimer();
    }

    private void onPushClick(View v, int position) {
        setPushNotification(position);
    }

    /**
     * The entry is visible only when push flag 4 is set, journey push is enabled for the ALL or
     * NORMAL scope, hasJourney holds and the journey is subscribable; otherwise it is GONE, not
     * INVISIBLE, so it takes no space.
     */
    public final void updatePushVisibility(View v) {

        boolean pushVisible = AppConfig.getInstance2().isPushFlagSet(4) &&
                (AppConfig.getInstance2().isJourneyPushEnabledFor(MainConfig.PushScope.ALL)
                        || AppConfig.getInstance2().isJourneyPushEnabledFor(MainConfig.PushScope.NORMAL));

        if (pushVisible && hasJourney() && journey.isSubscribable()) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    private void updateRefreshing() {
        // Called through swipeRefresh.post from refreshUi, so the spinner change runs on the
        // view's message queue.
        swipeRefresh.setRefreshing(refreshing);
    }

    public final StopSequence getJourney() {
        return journey != null ? journey.getStops() : null;
    }

    public final void setJourney(Journey2 journey) {
        this.journey = journey;

        MessageMapping messageMapping = MessageMapping.getInstance(requireContext());
        // Each message adapter receives a named container from MessageMapping together with the
        // current stops.
        headerMessages = new LocationListAdapter<>(requireContext(), messageMapping.getContainer("JourneyDetailsHeader"), getJourney());
        footerMessages = new LocationListAdapter<>(requireContext(), messageMapping.getContainer("JourneyDetailsFooter"), getJourney());
        headerInfoMessages = new LocationListAdapter<>(requireContext(), messageMapping.getContainer("JourneyDetailsHeaderInfo"), getJourney());
        updateAdapter();

        if (directionView != null) {
            directionView.setMessageAdapter(headerInfoMessages);
        }

        updateView();
    }

    public final void showError(Throwable error) {
        // The error always becomes the list header; a toast is added only when stops are already
        // shown and the fragment is visible, so a failed first load appears only in the list.
        CharSequence errorText = ErrorMessageFormatter.formatErrorForOutput(requireContext(), error);

        if (adapter != null) {
            adapter.setHeaderText(errorText);
        }

        if (getJourney() != null && isVisible()) {
            UiUtils.showToast(getContext(), errorText);
        }
        // refreshUi calls getParentFragment and touches views, so it runs only while the fragment
        // is attached.
        if (isAdded()) {
            refreshUi();
        }
    }

    public boolean hasJourney() {
        return !refreshing && getJourney() != null;
    }

    public final void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        refreshUi();
    }

    public void setListener(JourneyDetailsAdapter.OnStopClickListener listener) {
        this.listener = listener;
    }

    /**
     * Item clicks pass a non-negative position, and the new fragment is bound to this fragment's
     * view-model scope. PushClickListener passes -1, which sends the scope name as an argument and
     * opens the fragment for a result with request code 7.
     */
    public void setPushNotification(int position) {
        notificationViewModel.selectJourney(journey, position);

        AboBoardingFragment fragment = new AboBoardingFragment();
        if (position >= 0) {
            fragment.bindScope(requireActivity(), getViewModelScope(), ViewModelExtensions.identityHash(this));
        } else {
            Bundle args = new Bundle();
            args.putString("ScopedViewModels.scopeName", ViewModelExtensions.identityHash(this));
            fragment.setArguments(args);
            getViewModelScope().navigateForResult(fragment, 7);
        }
    }

    /**
     * The first call creates the adapter and later calls only swap its routes. Line styling, stops
     * and attachment to the RecyclerView happen only once a journey is set.
     */
    public final void updateAdapter() {
        if (adapter == null) {
            adapter = new JourneyDetailsAdapter(getActivity(), headerMessages, footerMessages);
        } else {
            adapter.setPrimaryRoute(headerMessages);
            adapter.setSecondaryRoute(footerMessages);
        }

        if (journey == null) {
            return;
        }

        adapter.setLineProvider(StyledLineResourceProvider.forDetails(requireContext(), journey));

        if (getJourney() != null) {
            adapter.updateStops(getJourney(), getViewLifecycleOwner());
        }

        // The adapter is attached again on every call, which restores it after onDestroyView has
        // cleared it.
        recyclerView.setAdapter(adapter);

        // Listeners are reinstalled on every update, so a listener given to setListener after the
        // adapter exists takes effect on the next update.
        setAdapterListeners();
    }

    public final void setAdapterListeners() {
        if (adapter != null) {
            adapter.setPushListener(new PushClickListener());
            adapter.setMapListener(new ParentActionClickListener());
            adapter.setStopClickListener(this.listener);
            this.adapter.setItemClickListener((v, position) -> onPushClick(v, position));
        }

        if (setPushView != null) {
            setPushView.setOnClickListener(new PushClickListener());
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void updateView() {
        refreshUi();

        // When the fragment is not visible, only refreshUi runs and the header, note, section
        // flags and scroll are left unchanged.
        if (!isVisible()) {
            return;
        }

        if (journey != null) {
            if (headerView != null) {
                headerView.setData(getJourney());
            }
            if (adapter != null) {
                adapter.setNoteText(StringUtils.getNoteText(requireContext()));
            }
        }
        if (adapter != null) {
            // The upper and lower message sections are shown only when the journey has stops and
            // the matching message adapter has at least one item.
            adapter.setShowUpper(journey != null && journey.getStops() != null && headerMessages.getCount() > 0);
            adapter.setShowLower(journey != null && journey.getStops() != null && footerMessages.getCount() > 0);
        }
        if (AppConfig.getInstance2().isJourneyDetailsScrollToStop()) {
            scrollToJourneyStop();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The list is searched for the first stop whose location equals stop's location. For example,
     * a match at index 3 with an offset of 2 for type 6 scrolls to row 5, which accounts for the
     * rows placed before the stops.
     */
    public final void scrollToJourneyStop() {
        int position = -1;
        if (stop != null) {
            for (int i = 0; i < adapter.getStopCount(); i++) {
                if (adapter.getStop(i).getStop().getLocation().equals(stop.getLocation())) {
                    position = i;
                    break;
                }
            }
        }

        if (position < 0) {
            return;
        }

        if (adapter.getStopCount() > 0 && recyclerView.getChildCount() == 0) {
            // The list has not been laid out yet, so retry after the next layout pass.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself before retrying, so each registration fires
                    // once; if the list still has no children, the retry registers a new one.
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    scrollToJourneyStop();
                }
            });
        } else {
            recyclerView.scrollToPosition(position + adapter.getOffsetForType(6));
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void refreshUi() {
        // Loading is shown either by the swipe spinner or by the adapter legend, never both,
        // depending on the same two flags that enabled pull-to-refresh.
        if (AppConfig.getInstance2().isPullToRefreshEnabled() && refreshAllowed) {
            if (swipeRefresh != null) {
                swipeRefresh.post(this::updateRefreshing);
            }
        } else {
            if (adapter != null) {
                adapter.setShowLegend(refreshing);
            }
        }

        if (directionView != null) {
            directionView.setMessageAdapter(headerInfoMessages);
        }

        if (adapter != null) {
            // The note appears only when loading has finished without stops, for example after a
            // failed first load.
            adapter.setShowNote(!refreshing && getJourney() == null);
            // A single quick-action instance is created lazily and handed to the adapter on each
            // refresh.
            if (quickAction == null) {
                quickAction = new JourneyQuickAction();
            }
            adapter.setQuickactionListener(quickAction);
            adapter.setShowMapButton(hasJourney());
        }

        if (setPushView != null) {
            updatePushVisibility(setPushView);
        }

        // The parent screen is told to update on every refresh, not only when data changes.
        if (getParentFragment() instanceof JourneyDetailsScreen) {
            ((JourneyDetailsScreen) getParentFragment()).getCallbacks().onUpdate();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Starts a subscription for the whole journey by passing -1 as the position.
     */
    public class PushClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            setPushNotification(-1);
        }
    }

    /**
     * Forwards the adapter's map button click to the parent screen's onAction.
     */
    public class ParentActionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (getParentFragment() instanceof JourneyDetailsScreen) {
                ((JourneyDetailsScreen) getParentFragment()).getCallbacks().onAction();
            }
        }
    }

    public class JourneyQuickAction extends QuickactionView.ButtonVisibility {

        /**
         * The config instance is captured once, when the quick action is created.
         */
        public AppConfig appConfig = AppConfig.getInstance2();

        @Override
        public boolean isMapVisible() {
            // The map button shows only when maps are used and JOURNEY_DETAILS_MAP_COMMAND is
            // explicitly false; its default of true hides the button.
            return appConfig.isUseMaps() && !appConfig.getBoolean("JOURNEY_DETAILS_MAP_COMMAND", true);
        }

        @Override
        public boolean isPushVisible() {
            // Uses the same conditions as updatePushVisibility, so the quick action and the push
            // entry appear together.
            return appConfig.isPushFlagSet(4) &&
                    (appConfig.isJourneyPushEnabledFor(MainConfig.PushScope.ALL)
                            || appConfig.isJourneyPushEnabledFor(MainConfig.PushScope.NORMAL))
                    && hasJourney() && journey.isSubscribable();
        }
    }

    /**
     * Lists the three notifications a host can receive: an update, the map action, and a change of
     * its loading indicator.
     */
    public interface DetailsHostCallbacks {
        void onUpdate();

        void onAction();

        void setLoading(boolean value);
    }
}
