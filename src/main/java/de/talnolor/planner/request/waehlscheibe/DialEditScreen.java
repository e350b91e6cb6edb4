/*
 * Screen for editing the dial: it shows a fixed number of slots, read from the app config, around
 * an avatar in the center, and taps open edit screens instead of starting searches. onAttach
 * prepares the action helpers and the slot count, and onCreateView then builds the adapter before
 * it registers the observers, since both observers write into that adapter. The item list and the
 * saved avatar come from the two view models passed in, which the calling dial screen hands over.
 * onDestroyView drops the view and the adapter, and the observers skip any update that arrives
 * while contentView is null.
 */
package de.talnolor.planner.request.waehlscheibe;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.data.takemethere.TakeMeThereItem;
import de.talnolor.framework.TalnolorView;
import de.talnolor.planner.kidsapp.avatar.KidsAppAvatarActions;
import de.talnolor.planner.kidsapp.avatar.KidsAppAvatarViewModel;
import de.talnolor.planner.takemethere.TakeMeThereActions;
import de.talnolor.planner.takemethere.TakeMeThereViewModel;
import de.talnolor.ui.view.CircularLayout;

/**
 * A {@link TalnolorView} showing a circular dial.
 */
public class DialEditScreen extends TalnolorView {

	/**
	 * Created anew in each onCreateView and set to null in onDestroyView, so it is only usable
	 * while contentView is non-null.
	 */
	DialEditScreenCircularAdapter adapter;

	private View contentView;
	private TalnolorView backScreen;
	private final KidsAppAvatarViewModel kidsAppAvatarViewModel;
	private final TakeMeThereViewModel takeMeThereViewModel;
	private TakeMeThereActions takeMeThereActions;
	private KidsAppAvatarActions kidsAppAvatarActions;
	private int favoriteCount;

	public DialEditScreen(TalnolorView backScreen, KidsAppAvatarViewModel kidsAppAvatarViewModel, TakeMeThereViewModel takeMeThereViewModel){
		this.kidsAppAvatarViewModel = kidsAppAvatarViewModel;
		this.takeMeThereViewModel = takeMeThereViewModel;
		this.backScreen = backScreen;
	}

	@Override
	public void onAttach(Context ctx) {
		super.onAttach(ctx);

		setBackScreen(backScreen);

		addDefaultMenuActions();

		takeMeThereActions = new TakeMeThereActions(talnolorContext);
		kidsAppAvatarActions = new KidsAppAvatarActions(talnolorContext, kidsAppAvatarViewModel);

		// Must be set before onCreateView, where setupToolbar sizes both the layout and the
		// adapter with it.
		favoriteCount = TalnolorConfig.getInstance().getDialRequestScreenFavoriteCount();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.haf_screen_dial_edit, container, false);

		setTitle(getString(de.talnolor.common.R.string.haf_kids_dial_edit_screen_title));

		// The order matters: the observers that layoutTabletContent registers call into the
		// adapter that setupToolbar creates.
		setupToolbar();
		layoutTabletContent();

		// Asks the view model to reload, so the item observer above receives a fresh list.
		takeMeThereViewModel.updateTakeMeThereItems();

		return contentView;
	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();
		contentView = null;
		adapter = null;
	}

	private void layoutTabletContent(){
		// Drop the observers from an earlier view so that only one of each stays registered.
		takeMeThereViewModel.getTakeMeThereItems().removeObservers(this);
		kidsAppAvatarViewModel.getSavedAvatar().removeObservers(this);
		takeMeThereViewModel.getTakeMeThereItems().observe(this, itemList -> {
			if(contentView == null){
				return;
			}

			adapter.setItemList(itemList);
		});

		kidsAppAvatarViewModel.getSavedAvatar().observe(this, avatar -> {
			if(contentView == null){
				return;
			}
			adapter.updateCenterViewImage(avatar.getIcon());
		});
	}

	private void setupToolbar(){
		CircularLayout circle = (CircularLayout) contentView.findViewById(de.talnolor.common.R.id.kidsapp_selection_circle);

		adapter = new DialEditScreenCircularAdapter(getContext(), favoriteCount);

		circle.setFixedChildCount(favoriteCount);
		// This is half a slot's angle past 270 degrees; with 8 slots, 360/8/2 + 270 = 292.5.
		circle.setStartAngle(360f/favoriteCount/2f + 270f);

		adapter.setItemClickListener(new DialEditClickListener());
		circle.setAdapter(adapter);
	}

	class DialEditClickListener implements DialRequestScreenCircularAdapter.OnDialItemClickListener {

		@Override
		public void onSelectTakeMeThereItem(@Nullable TakeMeThereItem item) {
			//nothing here
		}

		/**
		 * The edit adapter passes a new empty item for the first free slot and null for the slots
		 * after it.
		 */
		@Override
		public void onEditTakeMeThereItem(@Nullable TakeMeThereItem item) {
			//Show Edit Screen for TakeMeThereItem
			takeMeThereActions.showTakeMeThereEditScreen(item, DialEditScreen.this);
		}

		@Override
		public void onCenterViewClickedListener() {
			//Show Avatar Edit Screen
			kidsAppAvatarActions.showAvatarEditScreen(DialEditScreen.this);
		}
	}
}
