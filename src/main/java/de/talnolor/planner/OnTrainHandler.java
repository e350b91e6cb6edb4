/*
 * Shows a journey's train view on the UI thread once the journey has its stops. If the stops are
 * already present, handleTrainSearch shows the view at once. Otherwise it loads the journey
 * details, replaces the journey with the loaded one and then shows the view. A failed load ends in
 * onLoadingError, which shows the given view with its title through the app's view navigation
 * instead.
 */
package de.talnolor.planner;

import de.talnolor.app.TalnolorContext;
import de.talnolor.app.TalnolorViewNavigation;
import de.talnolor.data.Journey2;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.callbacks.LoadResultCallback;
import de.talnolor.data.request.ErrorInfo;
import de.talnolor.data.request.journey.JourneyDetailsProvider;
import de.talnolor.framework.TalnolorView;
import de.talnolor.utils.AppUtils;

public class OnTrainHandler implements LoadDataCallback {

	/**
	 * The journey to show. It is replaced by the loaded journey when the details arrive, so
	 * OnTrainUiRunnable sees the version with stops.
	 */
	Journey2 j;
	TalnolorContext context;
	private TalnolorView view;
	private String viewTitle;

	public OnTrainHandler(TalnolorContext context, TalnolorView view, String viewTitle, Journey2 journey) {
		this.context = context;
		this.view = view;
		this.viewTitle = viewTitle;
		j = journey;
	}

	/**
	 * A journey whose stops list is non-null is shown directly. A null list triggers a load first.
	 */
	public void handleTrainSearch() {
		if(j.getStops() != null)
			showOnUiThread();
		else
			loadStopSequence();
	}

	private void loadStopSequence() {
		this.context.getTalnolorViewNavigation();
		// This handler takes the load's outcome. Completion is routed through showOnUiThread so the
		// UI work never runs on the loader's thread.
		new JourneyDetailsProvider(context.getContext()).loadJourneyDetailsDeprecatedInKotlin(view, j, new LoadResultCallback() {
			@Override
			public void onLoadingError(ErrorInfo errorInfo) {
				OnTrainHandler.this.onLoadingError(errorInfo);
			}

			@Override
			public void onDataLoaded(Journey2 foundJourney) {
				// The journey must be replaced before onLoadingComplete runs, because the runnable
				// is built from this handler and reads the updated journey.
				j = foundJourney;
				onLoadingComplete();
			}
		});
	}

	private void showOnUiThread() {
		AppUtils.runOnUiThread(new OnTrainUiRunnable(this));
	}

	@Override
	public void onLoadingError(ErrorInfo error) {
		TalnolorViewNavigation talnolorViewNavigation = this.context.getTalnolorViewNavigation();
		// Reached for load errors. The error details are not used here, and the handler falls back
		// to showing its own view.
		talnolorViewNavigation.showView(this.view, null, this.viewTitle, 7);
	}

	@Override
	public void onLoadingComplete() {
		showOnUiThread();
	}
}
