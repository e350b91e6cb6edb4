/*
 * Adapts the page list to a ViewPager PagerAdapter. Each position's view comes from that page's
 * provideView, is added to the container and is itself returned as the item key. That is why
 * isViewFromObject compares by identity.
 */
package de.talnolor.planner.kidsapp.onboarding;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class OnboardingPagerAdapter extends PagerAdapter {

	@NonNull
	private final List<OnboardingPage> pages;

	OnboardingPagerAdapter(@NonNull List<OnboardingPage> pages) {
		this.pages = pages;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return object == view;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		OnboardingPage page = pages.get(position);
		View pageView = page.provideView(container);
		container.addView(pageView);
		return pageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view. Pages that cache their view return the same instance on the next
		// instantiateItem, and it can be added again because it was removed here.
		container.removeView((View) object);
	}

}
