/*
 * Runs the onboarding flow. On attach it builds the pages in this order: permission, help
 * contacts, avatar, home and favorite take-me-there, and done. It stores them in an activity-level
 * OnboardingViewModel. The view shows them in a ViewPager2 with swiping turned off, so the pager
 * moves only when the view model's currentPage changes. The previous, next and back actions all
 * call goToPage. Next lets the current page proceed and advances only when that page calls back.
 * Close marks onboarding completed and navigates to the stored target. Permission results go on to
 * the current page if it listens for them.
 */
package de.talnolor.planner.kidsapp.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import de.talnolor.android.R;
import de.talnolor.app.BooleanMapListener;
import de.talnolor.app.screennavigation.ScreenNavigationTarget;
import de.talnolor.framework.BindingScreen;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OnboardingFragment extends BindingScreen {

    public OnboardingViewModel viewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Scoped to the activity, so the page list and the current index outlive this fragment's
        // view.
        viewModel = new ViewModelProvider(requireActivity()).get(OnboardingViewModel.class);

        List<OnboardingPage> pages = new ArrayList<>();

        pages.add(new PermissionPage(this));

        // If this constructor throws a NullPointerException, the flow goes on without the page,
        // and every later page sits one index lower.
        try {
            pages.add(new HelpContactsPage(this));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        pages.add(new AvatarOnboardingPage(this, getViewModelScope()));

        // add TakeMeThereOnboardingPage for home and favorite locations
        pages.add(new TakeMeThereOnboardingPage(this, getViewModelScope(), TakeMeThereOnboardingPage.OnboardingPageConfig.HomePageConfig.INSTANCE));
        pages.add(new TakeMeThereOnboardingPage(this, getViewModelScope(), TakeMeThereOnboardingPage.OnboardingPageConfig.FavoritePageConfig.INSTANCE));

        pages.add(new DoneOnboardingPage(this, R.layout.haf_view_kidsapp_onboarding_page_done));

        // setPages goes to page 0 only when no index is set or the current index is past the new
        // list, so a re-attach keeps the position.
        viewModel.setPages(pages);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.haf_screen_kids_app_onboarding, container, false);
        applyStatusBarInset(root);

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        List<OnboardingPage> pages = viewModel.getPages();

        OnboardingPagesAdapter adapter = new OnboardingPagesAdapter(pages);

        ViewPager2 viewPager = view.findViewById(R.id.navigation_swipe);
        // With swiping off, setCurrentItem in onPageChanged is the only path that changes the page
        // here.
        viewPager.setUserInputEnabled(false);
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = view.findViewById(R.id.navigation_page_indicator);
        // The mediator adds one tab per page as an indicator. configureTab leaves each tab
        // untouched.
        new TabLayoutMediator(tabLayout, viewPager, OnboardingFragment::configureTab).attach();
        ViewUtils.makeTabsClickable(tabLayout, false);

        View previousButton = view.findViewById(R.id.button_previous_item);
        bindVisibility(previousButton, viewModel.getHasPrevious());
        previousButton.setOnClickListener(button -> onPreviousClick(viewPager, button));


        View nextBtn = view.findViewById(R.id.button_next_item);
        bindVisibleOrGone(nextBtn, viewModel.getHasNext());
        bindEnabled(nextBtn, viewModel.getNextEnabled());
        // pages is the list read when the view was created, and it is indexed by the pager's
        // current item.
        nextBtn.setOnClickListener(button -> onNextClick(pages, viewPager, button));


        View closeButton = view.findViewById(R.id.button_close);
        bindVisibleOrGone(closeButton, viewModel.getLastPage());
        closeButton.setOnClickListener(this::onCloseClick);

        // currentPage has two observers: this one moves the pager, and the one below turns back
        // handling on or off.
        viewModel.getCurrentPage().observe(getViewLifecycleOwner(), (page) -> onPageChanged(adapter, viewPager, page));

        OnBackPressedCallback callback = new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {
                // Steps back one page. goToPage ignores -1, and the callback is disabled on page 0
                // anyway.
                viewModel.goToPage(viewPager.getCurrentItem() - 1);
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
        viewModel.getCurrentPage().observe(getViewLifecycleOwner(), (page) -> updateBackCallback(callback, page));
    }

    public static void updateBackCallback(OnBackPressedCallback callback, Integer page) {
        // Example: page 0 or no page leaves back to the activity; page 2 handles back here.
        callback.setEnabled(page != null && page > 0);
    }

    public static void configureTab(TabLayout.Tab tab, int position) {
        // do nothing
    }

    private void onPreviousClick(ViewPager2 pager, View button) {
        viewModel.goToPage(pager.getCurrentItem() - 1);
    }

    private void onNextClick(List<OnboardingPage> pages, ViewPager2 pager, View button) {
        OnboardingPage currentPage = pages.get(pager.getCurrentItem());
        // The page decides when to run the lambda. goToNextPage reads the pager's item again at
        // that moment, so the step is relative to where the pager is then.
        currentPage.proceed(() -> goToNextPage(pager));
    }

    private void goToNextPage(ViewPager2 pager) {
        viewModel.goToPage(pager.getCurrentItem() + 1);
    }

    private void onCloseClick(View button) {
        // Completion is recorded before navigating, even when no target is stored and nothing
        // navigates.
        OnboardingUtils.markOnboardingCompleted();

        ScreenNavigationTarget startTarget = getViewModelScope().getTargetStack();
        if (startTarget != null) {
            getViewModelScope().navigate(startTarget);
        }
    }

    public final void applyStatusBarInset(View root) {
        // Only the top padding changes, to the status bar inset, so the content starts below the
        // status bar.
        root.setPadding(root.getPaddingLeft(), ViewUtils.getStatusBarTopInset(requireActivity()), root.getPaddingRight(), root.getPaddingBottom());
    }

    private void onPageChanged(OnboardingPagesAdapter adapter, ViewPager2 viewPager, Integer page) {
        // Null and out-of-range values are ignored. The keyboard is hidden before switching so it
        // does not carry over to the next page.
        if (page != null && page >= 0 && page < adapter.getItemCount()) {
            AppUtils.hideKeyboard(requireContext(), viewPager);
            viewPager.setCurrentItem(page);
        }
    }

    @Override
    public boolean supportsNavigationDrawer() {
        return false;
    }

    @Override
    public boolean supportsBottomNavigation() {
        return false;
    }

    @Override
    public boolean supportsNavigationBanner() {
        return false;
    }

    @Override
    public boolean hidesAppBarOnShow() {
        return true;
    }

    @Override
    public void onPermissionsResult(@NonNull Map<String, Boolean> results) {
        super.onPermissionsResult(results);
        Integer page = viewModel.getCurrentPage().getValue();
        // Only the page at the view model's current index hears results. A listening page that is
        // not current, such as the avatar page, does not receive them.
        OnboardingPage pageInstance = page == null ? null : viewModel.getPages().get(page);

        if (pageInstance instanceof BooleanMapListener) {
            ((BooleanMapListener) pageInstance).onBooleansChanged(results);
        }
    }
}
