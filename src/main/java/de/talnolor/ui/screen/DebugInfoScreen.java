/*
 * Builds its view in code: a vertical LinearLayout with a TabLayout above a ViewPager2 that fills
 * the remaining height. A FragmentStateAdapter supplies the pages: the build info at position 0
 * and the library versions at any other position. TabLayoutMediator labels each tab from
 * PAGE_TITLES. The page count comes from PAGE_TITLES, so adding a page needs both a title there
 * and a case in createFragment.
 */
package de.talnolor.ui.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import de.talnolor.android.R;
import de.talnolor.app.debug.DebugBuildInfoFragment;
import de.talnolor.app.debug.LibraryVersionsPage;
import de.talnolor.framework.TalnolorViewFragment;

/**
 * The hidden debug screen (opened by holding the toolbar): the build configuration and the
 * versions of the libraries, one tab each.
 */
public class DebugInfoScreen extends TalnolorViewFragment {

    /**
     * Tab titles by page position. The array's length is also the adapter's page count.
     */
    private static final int[] PAGE_TITLES = {R.string.haf_debuginfo_build_info, R.string.haf_debuginfo_lib_versions};

    public DebugInfoScreen() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.haf_debuginfo_title);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TabLayout tabs = new TabLayout(inflater.getContext());
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        ViewPager2 pager = new ViewPager2(inflater.getContext());
        // Views without an id do not have their state saved, so the pager gets a generated id to
        // keep its position across state restores.
        pager.setId(View.generateViewId());
        root.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A height of 0 with weight 1 makes the pager take all the height left below the tabs.
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // The adapter is built on this fragment, so the page fragments are managed as its child
        // fragments.
        pager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                return PAGE_TITLES.length;
            }

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Any position other than 0 yields the library versions page.
                return position == 0 ? new DebugBuildInfoFragment() : new LibraryVersionsPage();
            }
        });
        // attach() comes after setAdapter because the mediator needs the pager's adapter to create
        // the tabs.
        new TabLayoutMediator(tabs, pager, (tab, position) -> tab.setText(PAGE_TITLES[position])).attach();
        return root;
    }
}
