/*
 * Shows the outcome of a transaction by switching a ViewFlipper between three children: 0 for
 * success, 1 for pending and 2 for error. The flipper is looked up through the activity in
 * onViewCreated, so the show methods may only be called after that has run.
 */
package de.norlalin.htd.android.lib;

import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

/**
 * Ergebnis (Transaktion)
 */
public class ResultFragment extends BaseTicketFragment {

	public ViewFlipper viewSwitcher;

	public void showErrorView() {
		viewSwitcher.setDisplayedChild(2);
	}

	public void showSuccessView() {
		viewSwitcher.setDisplayedChild(0);
	}
	
	public void showPendingView() {
		viewSwitcher.setDisplayedChild(1);
	}

	@Override
	public String getScreenTag() {
		return null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		this.viewSwitcher = (ViewFlipper) findActivityView(R.id.result_view_switcher);
	}

}
