package de.talnolor.app.tablet;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import de.talnolor.framework.TalnolorView;
import de.talnolor.maps.screen.BasicMapScreen;

/**
 * Animates the content column from its current width to a target width, one layout pass per frame.
 * For a map screen it shifts the map padding; otherwise it moves the screen's view by a left
 * margin of the same width.
 */
public class TabletContentLayoutChangeAnimation extends Animation
{
	/**
	 * Content view of which the width will be changed.
	 */
	private View contentView;

	/**
	 * The screen that contains the content we change the container size of.
	 */
	private TalnolorView screen;

	/**
	 * The content view width when the animation starts. Usually it is a constant value, for performance purpose, stored
	 * here instead of getting it again and again through the method contentView.getWidth().
	 */
	private final int startWidth;

	/**
	 * The actual width difference between startWidth and endWidth. For performance purpose, calculates it only once for
	 * all the future update frames.
	 */
	private final int widthDelta;

	/**
	 * For performance purpose. Always set by the constructor and never changes state during animation.
	 */
	private boolean isMapScreen;

	/**
	 * Animation listener set by Animation subclasses via setAnimationListener in order to fire the animation events. As
	 * all mAnimationListener are private in the parent class this one is useful for sub class, otherwise will have to
	 * use reflection in every sub classes.
	 */
	private AnimationListener animationListener;

	public TabletContentLayoutChangeAnimation(final View contentView, final TalnolorView testScreen, final int toWidth)
	{
		this.contentView = contentView;
		screen = testScreen;
		isMapScreen = screen instanceof BasicMapScreen;
		// The start width is read once, here. If the view has not been laid out yet, getWidth()
		// returns 0 and the animation starts from 0.
		startWidth = contentView.getWidth();
		widthDelta = toWidth - startWidth;
	}

	@Override
	protected void applyTransformation(final float interpolatedTime, final Transformation t)
	{
		// The cast requires the content view to sit in a RelativeLayout; any other parent throws
		// ClassCastException on the first frame.
		RelativeLayout.LayoutParams relLp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
		// Example: startWidth 300 and toWidth 500 give widthDelta 200; at interpolatedTime 0.5 the
		// width is 300 + 200 * 0.5 = 400.
		int width = (int) (startWidth + (widthDelta * interpolatedTime));

		/*
		 * If we are modifying the map screen, we set the padding instead of changing the layout params width.
		 */
		if (isMapScreen) {
			((BasicMapScreen) screen).setMapPadding(width, 0, 0, 0);
		}
		else {
			// New params are built on every frame and replace whatever params the screen's view
			// had. The left margin keeps the view to the right of the column.
			FrameLayout.LayoutParams frameLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			frameLP.leftMargin = width;
			if (screen != null && screen.getView() != null) {
				screen.getView().setLayoutParams(frameLP);
			}
			else if (screen != null && screen.getMyView() != null) {
				screen.getMyView().setLayoutParams(frameLP);
			}

		}
		relLp.width = width;
		contentView.setLayoutParams(relLp);

		// The parent must re-layout for the new width to show. getParent() must not be null while
		// the animation runs.
		contentView.getParent().requestLayout();

	}

	@Override
	public void setAnimationListener(final AnimationListener listener)
	{
		super.setAnimationListener(listener);
		this.animationListener = listener;
	}

	public AnimationListener getAnimationListener()
	{
		return animationListener;
	}

	/**
	 * Tells the framework that this animation changes view bounds.
	 */
	@Override
	public boolean willChangeBounds()
	{
		return true;
	}
}
