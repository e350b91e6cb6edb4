/*
 * Hosts onboarding as a paged screen. The constructor builds the pages in order (permission,
 * emergency contact, done) and hands that list to OnboardingViewModel and the pages adapter.
 * onCreateView wires a ViewPager2 with swiping turned off, a TabLayout indicator, and previous,
 * next and close buttons whose visibility and enabled state are bound to the view model. The
 * current page is observed from the view model. The back action steps one page back, or on the
 * first page calls the navigation's showView.
 */
package de.talnolor.planner.kidsapp.onboarding;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorContext;
import de.talnolor.emergencycontact.EmergencyContactActions;
import de.talnolor.emergencycontact.EmergencyContactViewModelHolder;
import de.talnolor.framework.BindingSupportTalnolorView;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

public class OnboardingScreen extends BindingSupportTalnolorView {

	@NonNull
	final List<OnboardingPage> pageList = new ArrayList<>();
	@Nullable
	final OnCloseListener closeListener;
	@NonNull
	final OnboardingViewModel viewModel;
	OnboardingPagesAdapter pagerAdapter;
	/**
	 * Null until onCreateView, and getActivityOrThrow reads it, so the back action depends on the
	 * view having been created.
	 */
	ViewPager2 pager;
	private View nextButton;
	private View previousButton;
	private View closeButton;

	public OnboardingScreen(TalnolorContext talnolorContext, @Nullable OnCloseListener closeListener) {
		super(talnolorContext);

		this.closeListener = closeListener;

		// Must run before the two constructors below, so both receive the already filled list.
		layoutTabletContent();
		viewModel = new OnboardingViewModel(pageList);
		pagerAdapter = new OnboardingPagesAdapter(pageList);

		addDefaultMenuActions();
		setBackAction(this::getActivityOrThrow);
	}

	private void getActivityOrThrow() {
		// Example: on index 2, the done page, back sets the view model's current page to 1; at
		// index 0, showView(null, null, 9) is called instead.
		if (pager.getCurrentItem() > 0) {
			//not on the first page
			viewModel.setCurrentPage(pager.getCurrentItem() - 1);
		} else {
			provideTalnolorViewNavigation().showView(null,null,9);
		}

	}

	private void layoutTabletContent() {

		pageList.add(new PermissionOnboardingPage(talnolorContext));
		pageList.add(setupToolbar());
		pageList.add(new DefaultOnboardingPage(getContext(), R.layout.haf_view_kidsapp_onboarding_page_done));
	}

	private OnboardingPage setupToolbar() {
		// Builds the help contact page. One new view model holder is shared by the actions and the
		// page, and this screen is passed as the page's Fragment lifecycle owner.
		EmergencyContactViewModelHolder viewModelHolder = new EmergencyContactViewModelHolder(getContext());
		EmergencyContactActions actions = new EmergencyContactActions(talnolorContext, talnolorContext.getAppCompatActivity(), viewModelHolder);
		return new HelpContactOnboardingPage(getContext(), this, viewModelHolder, actions);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.haf_screen_kids_app_onboarding, container, false);

		pager = view.findViewById(de.talnolor.common.R.id.navigation_swipe);
		previousButton = view.findViewById(de.talnolor.common.R.id.button_previous_item);
		nextButton = view.findViewById(de.talnolor.common.R.id.button_next_item);
		closeButton = view.findViewById(de.talnolor.common.R.id.button_close);

		// With swiping off, the page changes only through the buttons and the back action.
		pager.setUserInputEnabled(false);
		pager.setAdapter(pagerAdapter);

		TabLayout indicator = view.findViewById(de.talnolor.common.R.id.navigation_page_indicator);
		// Attached after setAdapter, because TabLayoutMediator.attach throws if the pager has no
		// adapter yet; tab setup comes from OnboardingFragment.configureTab.
		new TabLayoutMediator(indicator, pager, OnboardingFragment::configureTab).attach();

		// Both calls use the button fields assigned above, so they must follow the findViewById
		// calls.
		addDefaultActions();

		invalidateMenu();

		return view;
	}

	private void addDefaultActions() {
		previousButton.setOnClickListener(new PreviousClickListener(this));
		nextButton.setOnClickListener(new NextClickListener(this));
		closeButton.setOnClickListener(new CloseClickListener(this));
	}

	private void invalidateMenu() {
		bindVisibility(previousButton, viewModel.getPreviousVisible());
		bindVisibleOrGone(nextButton, viewModel.getNextVisible());
		bindVisibleOrGone(closeButton, viewModel.getCloseVisible());
		// The next button is enabled only while the view model reports the current page's input as
		// complete.
		bindEnabled(nextButton, viewModel.getPageInputComplete());
		// Observed with this screen as LifecycleOwner, so the observer lives only as long as the
		// screen's lifecycle.
		viewModel.getCurrentPage().observe(this, new CurrentPageObserver(this));
	}

	@Override
	public boolean hidesAppBarOnShow() {
		return true;
	}

	@Override
	public boolean supportsNavigationBanner() {
		return false;
	}

	@Override
	public boolean supportsNavigationDrawer() {
		return false;
	}

	public interface OnCloseListener {
		void onClose();

	}

}
