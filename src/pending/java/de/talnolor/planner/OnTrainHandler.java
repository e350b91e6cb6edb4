package de.talnolor.planner;

import de.talnolor.app.TalnolorContext;
import de.talnolor.app.TalnolorViewNavigation;
import de.talnolor.data.Journey;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.request.RequestError;
import de.talnolor.framework.TalnolorView;
import de.talnolor.net.TalnolorDataLoaderFactory;
import de.talnolor.utils.AppUtils;

/**
 * Runs OnTrainUiRunnable on the UI thread once the journey's stop sequence is available, loading
 * it first if needed.
 */
public class OnTrainHandler implements LoadDataCallback {

	Journey j;
	TalnolorContext context;
	private TalnolorView view;
	private String viewTitle;

	public OnTrainHandler(TalnolorContext context, TalnolorView view, String viewTitle, Journey journey) {
		this.context = context;
		this.view = view;
		this.viewTitle = viewTitle;
		j = journey;
	}

	public void handleTrainSearch() {
		if(j.hasStopSequenceLoaded())
			showOnUiThread();
		else
			loadStopSequence();
	}

	private void loadStopSequence() {
		this.context.getTalnolorViewNavigation();
		// This handler is the load callback. Completion is routed through showOnUiThread so the UI
		// work never runs on the loader's thread.
		j.loadStopSequence(TalnolorDataLoaderFactory.getInstance(context.getContext()), this);
	}

	private void showOnUiThread() {
		AppUtils.runOnUiThread(new OnTrainUiRunnable(this));
	}

	@Override
	public void onLoadingError(RequestError error) {
		// On a load error, the given view is shown with its title instead.
		TalnolorViewNavigation talnolorViewNavigation = this.context.getTalnolorViewNavigation();
		talnolorViewNavigation.showView(this.view, null, this.viewTitle, 7);
	}

	@Override
	public void onLoadingComplete() {
		showOnUiThread();
	}
}
