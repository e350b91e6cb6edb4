/*
 * Main dial screen: favorite destinations sit on a ring around a center that shows either the
 * current position or the entry the view model reports as nearest. A tap on an entry asks for a
 * connection from the current position to that entry, and dragging one location onto another does
 * the same between those two. Every search goes through PlannerActions, which verifies the request
 * parameters and answers through RequestParamsCallback, which stores them and opens the overview.
 * The view models come from a holder created in onAttach, which therefore has to run before
 * onCreateView, and the edit menu action hands the holder's view models to a DialEditScreen.
 */
package de.talnolor.planner.request.waehlscheibe;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.data.takemethere.TakeMeThereItem;
import de.talnolor.framework.TalnolorView;
import de.talnolor.planner.PlannerActions;
import de.talnolor.planner.FormatterFactory;
import de.talnolor.planner.PlannerResourceProviderFactory;
import de.talnolor.planner.PlannerViewModelHolder;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.ui.draganddrop.DragAndDropLayout;
import de.talnolor.ui.view.CircularLayout;
import de.talnolor.utils.LocationUtils;
import de.talnolor.utils.UiUtils;

/**
 * A {@link TalnolorView} showing a circular dial.
 */
public class DialRequestScreen extends TalnolorView {

	public static final int DEFAULT_SELECTION_DIAL_TAKEMETHERE_COUNT = 8;

	private View contentView;
	private LoadingOverlay loadingOverlay;
	DragAndDropLayout dragAndDropLayout;
	DialRequestScreenCircularAdapter circularAdapter;
	PlannerViewModelHolder viewModelHolder;

	private PlannerActions plannerActions;

	@Override
	public void onAttach(Context ctx) {
		super.onAttach(ctx);
		// The edit screen gets its view models from this holder through addDefaultActions.
		viewModelHolder = new PlannerViewModelHolder(new FormatterFactory(getContext()), new PlannerResourceProviderFactory(getContext()));
		plannerActions = new PlannerActions(talnolorContext, talnolorContext.getTalnolorViewNavigation(), viewModelHolder);

		setTitle(getContext().getString(R.string.haf_title_dial_request));

		addDefaultMenuActions();

		setBackAction(() -> invalidateMenu());

		addSimpleMenuAction(R.string.haf_action_dial_edit_favorites, de.talnolor.android.R.drawable.haf_ic_edit_push, 0, () -> {
			addDefaultActions();
		});
	}

	private void invalidateMenu(){

		plannerActions.cancelVerification();

		provideTalnolorViewNavigation().showView(null, null, 9);
	}

	private void addDefaultActions(){
		// Passes this screen as the edit screen's back screen.
		provideTalnolorViewNavigation().showView(new DialEditScreen(this, viewModelHolder.getOrCreateKidsAppAvatarViewModel(), viewModelHolder.getOrCreateTakeMeThereViewModel()), this, 7);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		contentView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_dial_request, container, false);
		loadingOverlay = (LoadingOverlay) contentView.findViewById(R.id.kids_overlay_waiting);
		loadingOverlay.setText(getContext().getString(R.string.haf_kids_searching_connection));

		setupToolbar();
		layoutTabletContent();
		viewModelHolder.getOrCreateTakeMeThereViewModel().updateTakeMeThereItems();
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		setupDragAndDrop(dragAndDropLayout, (CircularLayout) contentView.findViewById(R.id.kidsapp_selection_circle));

		LocationService locationService = LocationServiceFactory.getLocationService(getContext());
		// Without a location service nothing is reloaded here; otherwise the items are reloaded
		// once the last known location arrives.
		if(locationService != null){
			locationService.getLastLocation(location -> viewModelHolder.getOrCreateTakeMeThereViewModel().updateTakeMeThereItems());
		}
	}

	private void layoutTabletContent(){

		viewModelHolder.getOrCreateRequestViewModel().getEnabled().observe(this, enabled -> {
			// A null value counts as false.
			setLoadingVisible(enabled != null && enabled);
		});

		// Each new list replaces the adapter's list and redraws the dial.
		viewModelHolder.getOrCreateTakeMeThereViewModel().getTakeMeThereItems().observe(this, itemList -> circularAdapter.setItemList(itemList));

		viewModelHolder.getOrCreateTakeMeThereViewModel().getNearestItem().observe(this, takeMeThereItem -> {
			// The view model reports the nearest item by its index. Stays -1 when that index is null
			// or not in the list, and the center then shows the current position.
			int position = -1;
			// Example: index 3 with 8 entries gives position 3, while index 8 with 8 entries never
			// matches and leaves -1.
			for (int i = 0; i < circularAdapter.getCount(); i++) {
				if (takeMeThereItem != null && i == takeMeThereItem) {
					position = i;
					break;
				}
			}

			// setCenterItem redraws only when the position actually changes.
			circularAdapter.setCenterItem(position);
		});

		viewModelHolder.getOrCreateKidsAppAvatarViewModel().getSavedAvatar().observe(this, avatarDrawable -> {
			// The avatar value itself is not used; the whole dial is simply redrawn.
			circularAdapter.notifyDataSetChanged();
		});

		viewModelHolder.getOrCreateTakeMeThereViewModel().updateTakeMeThereItems();
	}

	private void setupToolbar(){
		dragAndDropLayout = (DragAndDropLayout) contentView.findViewById(R.id.kidsapp_drag_and_drop_container);
		// Without the drag-and-drop container the dial is not set up at all.
		if(dragAndDropLayout == null){
			return;
		}

		// a location dragged onto another one starts a search between both
		dragAndDropLayout.setDragAndDropEventListener((start, target) -> verifyAndSearch(start, target));

		// This is the same config value the edit screen reads, so both dials share the slot count
		// and start angle.
		int favoriteCount = TalnolorConfig.getInstance().getDialRequestScreenFavoriteCount();

		CircularLayout circle = (CircularLayout) contentView.findViewById(R.id.kidsapp_selection_circle);

		circle.setFixedChildCount(favoriteCount);
		// With 8 slots, 360/8/2 + 270 = 292.5 degrees.
		circle.setStartAngle(360f/favoriteCount/2f + 270f);

		circularAdapter = new DialRequestScreenCircularAdapter(getContext());
		circularAdapter.setItemClickListener(new DialRequestClickListener());

		circle.setAdapter(circularAdapter);

		setupDragAndDrop(dragAndDropLayout, circle);
	}

	private void setupDragAndDrop(@NonNull DragAndDropLayout dnd, @NonNull CircularLayout circle){
		ViewTreeObserver vto = circle.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				circle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
	}

	class DialRequestClickListener implements DialRequestScreenCircularAdapter.OnDialItemClickListener {

		@Override
		public void onSelectTakeMeThereItem(@Nullable TakeMeThereItem item) {
			// A null item starts no search.
			if(item != null){
				verifyAndSearch(LocationUtils.createCurrentPosition(getContext()), item.getLocation());
			}
		}

		@Override
		public void onEditTakeMeThereItem(@Nullable TakeMeThereItem item) {
			//Do Nothing
		}

		@Override
		public void onCenterViewClickedListener() {
			//nothing here
		}
	}

	private void verifyAndSearch(Location start, Location target){
		// The outcome arrives in RequestParamsCallback.
		plannerActions.loadRequestParamsAndVerify(this, start, target, new RequestParamsCallback());
	}

	class RequestParamsCallback implements PlannerActions.VerifyRequestParamsCallback{
		@Override
		public void onSuccess(TalnolorConnectionRequestParams params) {
			plannerActions.setRequestParams(params);
			plannerActions.searchAndShowOverview(DialRequestScreen.this);
		}

		@Override
		public void onError(String errorMessage) {
			// An error on a hidden screen is dropped without a message.
			if(isVisible()){
				UiUtils.showToast(getContext(), errorMessage, android.widget.Toast.LENGTH_LONG);
			}
			runOnUiThread(() -> setLoadingVisible(true));
		}
	}

	final void setLoadingVisible(boolean visible) {
		loadingOverlay.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
	}
}
