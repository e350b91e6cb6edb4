/*
 * Builds a checkbox screen for the monitor flags of a push subscription, using a shared checkbox
 * layout. The constructor only sets the title, menu actions and back target. onCreateView inflates
 * the layout and has PushScreenUtils fill checkBoxes from pushAbo. It may also disable the accept
 * button, then wires that button to a MonitorFlagsAcceptClickListener that receives this screen.
 */
package de.talnolor.ui.notification.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.data.PushAbo;
import de.talnolor.framework.TalnolorView;

import java.util.Vector;

public class PushTypeChoiceScreen extends TalnolorView {
	TalnolorView backScreen;
	PushAbo pushAbo;
	/**
	 * Starts empty and is filled by PushScreenUtils during onCreateView, not by the constructor.
	 */
	Vector<CheckBox> checkBoxes;
	private Button acceptButton;
	private ViewGroup rootView;

	public PushTypeChoiceScreen(TalnolorContext context, TalnolorView backScreen, PushAbo pushAbo) {
		super(context);
		this.backScreen = backScreen;
		this.pushAbo = pushAbo;
		this.checkBoxes = new Vector<CheckBox>();

		setTitle(getContext().getString(R.string.haf_push_monitorflags));
		addDefaultMenuActions();
		setBackScreen(backScreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_checkboxes, container, false);
		acceptButton = (Button) rootView.findViewById(R.id.accept_button);
		acceptButton.setVisibility(View.VISIBLE);
		acceptButton.setText(R.string.haf_accept);

		TextView descrText = (TextView) rootView.findViewById(R.id.checkboxes_header_text);
		descrText.setText(getContext().getResources().getString(R.string.haf_push_monitorflags_description));

		LinearLayout container_layout = (LinearLayout) rootView.findViewById(R.id.checkboxes_container);
		PushScreenUtils.addMonitorFlagCheckboxes(getContext(), container_layout, pushAbo, checkBoxes, acceptButton);

		// Only when the config forces checked flags is the button's enabled state tied to pushAbo:
		// it is disabled if no monitor flag is set yet. Otherwise the layout's default state is
		// left as is.
		if(TalnolorConfig.getInstance().isForceMonitorFlagsChecked()) {
			acceptButton.setEnabled(PushScreenUtils.hasAnyMonitorFlagSet(getContext(), pushAbo));
		}
		// Must run after acceptButton is looked up above, because the listener is set on that
		// field.
		setupAcceptListener();
		return rootView;
	}

	private void setupAcceptListener() {
		acceptButton.setOnClickListener(new MonitorFlagsAcceptClickListener(this));
	}

	@Override
	public boolean showsDialogOnTablets() {
		return true;
	}
}
