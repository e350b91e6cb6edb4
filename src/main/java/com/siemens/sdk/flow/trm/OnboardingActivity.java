/*
 * Shows a swipeable set of onboarding pages chosen by a location key. onCreate takes the title and
 * location from the launch extras, falling back to a default title resource and to "appstart". It
 * then builds a pager whose fragments come from Utils for that location, so the page count is the
 * size of that list.
 */
package com.siemens.sdk.flow.trm;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class OnboardingActivity extends AppCompatActivity {

	private static final String TAG = "OnboardingActivity";

	ViewPager viewPager;

	private PagerAdapter pagerAdapter;

	String location;

	Utils utils;

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.trm_onboarding_vp);
		// The location must be set before this point, since the adapter fetches its fragments in
		// its constructor.
		pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), location);
		viewPager.setAdapter(pagerAdapter);
	}

	public static String getTag() {
		return TAG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onboarding);

		String title = getIntent().getExtras().getString("title");
		String l = getIntent().getExtras().getString("location");
		if (title != null) {
			setTitle(title);
		} else {
			setTitle(R.string.trm_onboarding_default_title);
		}
		location = (l != null) ? l : "appstart";

		utils = Utils.getInstance();

		initViews();
	}


	@Subscribe
	public void onEvent(MessageEvent event) {

	}


	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Holds a fixed list of fragments obtained once at construction; getCount and getItem only
	 * index into it.
	 */
	public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

		List<Fragment> fragments = new ArrayList<>();

		String location;

		public ScreenSlidePagerAdapter(FragmentManager fm, String location) {
			super(fm);
			this.location = location;
			this.fragments = utils.getOnboardingFragments(location);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int i) {
			return fragments.get(i);
		}
	}
}
