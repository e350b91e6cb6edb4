/*
 * Builds a share dialog for one connection with calendar, email and SMS buttons, each shown only
 * when its configuration flag (default on) is set. The constructor builds the dialog at once, so
 * show can be called any time afterwards. Each export button runs the matching Export call and
 * then dismisses the dialog, and Cancel dismisses it too. On tablet layouts the dialog is created
 * through TabletDialogTitleBuilder instead of directly from the builder.
 */
package de.talnolor.ui.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.data.Connection;
import de.talnolor.export.Export;
import de.talnolor.ui.builder.TabletDialogTitleBuilder;
import de.talnolor.utils.AppUtils;

public class ShareConnectionDialog {

	private Context context;
	private Connection connection;
	private AlertDialog dialog;
	
	private ViewGroup contentView;

	public ShareConnectionDialog(Context context, Connection connection) {
		this.context = context;
		this.connection = connection;
		createDialog();
	}
	
	@SuppressLint("InflateParams")
	private View createContentView() {
		TalnolorConfig config = TalnolorConfig.getInstance();
		// Inflated with a null parent because the view is handed to the dialog builder as its
		// content.
		contentView = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.haf_share_dialog, null);
		Button calendar = contentView.findViewById(de.talnolor.common.R.id.button_calendar); 
		// A disabled option is hidden rather than left visible without a click handler.
		if (config.getBool("EXPORT_DIALOG_CALENDAR", true)) {
			calendar.setOnClickListener(this::onCalendarClick);
		}
		else {
			calendar.setVisibility(View.GONE);
		}
		Button email = contentView.findViewById(de.talnolor.common.R.id.button_email); 
		if (config.getBool("EXPORT_DIALOG_EMAIL", true)) {
			email.setOnClickListener(this::onEmailClick);
		}
		else {
			email.setVisibility(View.GONE);
		}
		Button sms = contentView.findViewById(de.talnolor.common.R.id.button_sms); 
		if (config.getBool("EXPORT_DIALOG_SMS", true)) {
			sms.setOnClickListener(this::onSmsClick);
		}
		else {
			sms.setVisibility(View.GONE);
		}
		
		return contentView;
	}
	
	private void onCalendarClick(View view) {
		Export.forCalendar(context, connection);
		dismissDialog();
	}
	
	private void onEmailClick(View view) {
		Export.forMail(context, connection);
		dismissDialog();
	}
	
	private void onSmsClick(View view) {
		Export.forSMS(context, connection);
		dismissDialog();
	}
	
	private void createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(de.talnolor.common.R.string.haf_share_connection)
				.setView(createContentView())
				.setNegativeButton(de.talnolor.common.R.string.haf_cancel, this::onCancelClick);
		if (AppUtils.isTabletLayout) {
    		dialog = TabletDialogTitleBuilder.createDialogWithTitleFromBuilder(
    				builder, de.talnolor.common.R.string.haf_share_connection);
    	}
    	else {
    		dialog = builder.create();
    	}
	}	
	
	private void onCancelClick(DialogInterface di, int i) {
		dismissDialog();
	}
	
	/**
	 * createDialog runs in the constructor, so dialog is already set when any button can be
	 * clicked.
	 */
	private void dismissDialog() {
		dialog.dismiss();
	}

	public void show() {
		dialog.show();
	}
	
}
