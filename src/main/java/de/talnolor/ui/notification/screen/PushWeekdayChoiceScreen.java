/*
 * Builds a checkbox screen for the weekdays on which a push subscription repeats, on the same
 * checkbox layout as the monitor flag screen. The constructor sets the title, menu actions and
 * back target. onCreateView picks the header text from the subscription type and has
 * PushScreenUtils fill checkBoxes from pushAbo. It then attaches a WeekdaysAcceptClickListener
 * that receives this screen.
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

import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.data.OperationDays;
import de.talnolor.data.PushAbo;
import de.talnolor.framework.TalnolorView;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.extension.DateFormatType;

import java.util.Vector;

public class PushWeekdayChoiceScreen extends TalnolorView {
	TalnolorView backScreen;
	PushAbo pushAbo;
	/**
	 * Empty until onCreateView lets PushScreenUtils add the weekday checkboxes.
	 */
	Vector<CheckBox> checkBoxes;
	private Button acceptButton;
	private ViewGroup rootView;

	public PushWeekdayChoiceScreen(TalnolorContext context, TalnolorView backScreen, PushAbo pushAbo) {
		super(context);
		this.backScreen = backScreen;
		this.pushAbo = pushAbo;
		this.checkBoxes = new Vector<CheckBox>();

		setTitle(context.getContext().getResources().getString(R.string.haf_push_repeat));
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
		// Type 3 gets a fixed description. Every other type takes the else branch, which requires
		// pushAbo to also be an OperationDays, or the casts throw ClassCastException.
		if (PushScreenUtils.getType(pushAbo) == 3) {
			descrText.setText(getContext().getString(R.string.haf_push_repeat_description));
		} else {
			// The info string is filled with the operation days text and the timetable end,
			// formatted by getNiceDate in NORMAL style.
			String textWithoutDate = getContext().getString(R.string.haf_push_repeat_info, ((OperationDays) pushAbo).getOperationDaysText(),
				StringUtils.getNiceDate(getContext(), ((OperationDays) pushAbo).getTimetableEnd(), true, DateFormatType.NORMAL)
			);
			descrText.setText(textWithoutDate);
		}

		LinearLayout container_layout = (LinearLayout) rootView.findViewById(R.id.checkboxes_container);
		// Unlike the monitor flag screen, the accept button is not passed to the helper and never
		// disabled here, so it keeps the state set above.
		PushScreenUtils.addWeekdayCheckboxes(getContext(), container_layout, pushAbo, checkBoxes);

		// Runs after acceptButton is assigned above, since the listener is set on that field.
		setupAcceptListener();
		return rootView;
	}

	private void setupAcceptListener() {
		acceptButton.setOnClickListener(new WeekdaysAcceptClickListener(this));
	}

	@Override
	public boolean showsDialogOnTablets() {
		return true;
	}
}
