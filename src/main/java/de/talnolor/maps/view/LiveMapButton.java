/*
 * An image button that switches the screen's live map on and off when clicked, then redraws
 * itself. It is hidden whenever the screen says the live map button should not be displayed, and
 * otherwise shows an active or inactive icon matching the screen's live map state. It holds the
 * screen only through a weak reference set by register, and until register is called, clicks and
 * updates have no effect.
 */
package de.talnolor.maps.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.screen.BasicMapScreen;

import java.lang.ref.WeakReference;

/**
 * Button to toggle Livemap
 */

public class LiveMapButton extends AppCompatImageButton {

	private MapConfiguration configuration;
	/**
	 * Held weakly so the button does not keep a closed screen alive.
	 */
	private WeakReference<BasicMapScreen> screenRef;

	/* Lifecycle */
	public LiveMapButton(Context context) {
		super(context);
		initClickListener();
	}

	public LiveMapButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initClickListener();
	}

	public LiveMapButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initClickListener();
	}

	private void initClickListener() {
		this.setOnClickListener(new LiveMapClickListener());
	}


	/* Interface */

	/**
	 *  (Re)registers this MapButton with a MapScreen
	 */
	public void register (@NonNull BasicMapScreen screen, MapConfiguration configuration) {
		// Calling register again replaces the earlier screen and configuration.
		screenRef = new WeakReference<>(screen);
		this.configuration = configuration;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Refreshes as soon as the button is attached to a window so it shows the screen's current
		// state, provided register was called before that.
		updateButton();
	}

	/**
	 * Make sure the button is shown only if the livemap functionality is available
	 * and visually represents the current state of livemap
	 */
	public void updateButton() {
		BasicMapScreen screen = (screenRef != null) ? screenRef.get() : null;

		// Without a registered or still-living screen, the icon and visibility stay as they were.
		if (screen == null)
			return;

		boolean showButton = screen.shouldDisplayLiveMapButton();

		if (showButton) {
			if (screen != null && screen.isLivemapEnabled()) {
				setImageResource(R.drawable.haf_ic_livemap_active);
			} else {
				setImageResource(R.drawable.haf_ic_livemap_inactive);
			}
		}

		setVisibility(showButton ? View.VISIBLE : View.GONE);
	}

	class LiveMapClickListener implements OnClickListener {

		private LiveMapClickListener() {}

		@Override
		public void onClick(View v) {
			BasicMapScreen screen = (screenRef != null) ? screenRef.get() : null;

			if (screen != null) {
				// Flips the screen's live map flag; the refresh that follows picks the matching
				// icon.
				screen.setLivemapEnabled(!screen.isLivemapEnabled());
			}

			updateButton();
		}

	}
}
