/*
 * Screen for requesting a new PIN with a security question. When the activity is created it asks
 * the server for the control questions. onResume binds the views each time and fills in a stored
 * mobile number. Choosing a question opens a popup built from the answers that ProcessDataHandler
 * holds. Submitting sends a getNewPIN request whose response comes back through onProcessResult.
 */
package de.norlalin.htd.android.lib;

import unnamed.MessageDialogs;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import unnamed.AnalyticsEvents;
import unnamed.AppLog;
import unnamed.AppPrefs;
import unnamed.ItemSelectCallback;
import unnamed.MapConverter;
import unnamed.MessageParams;
import unnamed.NoOpCallback;
import unnamed.PaymentRequest;
import unnamed.ProcessDataHandler;
import unnamed.ProcessResultListener;
import unnamed.RequestConfig;
import unnamed.StringUtils2;
import unnamed.TaskLauncher;
import unnamed.TicketRequests;
import unnamed.UrlOpener;
import unnamed.WebLoginFragment;

/**
 * PIN-Vergessen-Screen: Das Layout enthält eine Auswahl von Sicherheitsfragen mit der zugehörigen Antwort-Eingabezeile. Nach
 * dem Absenden der Antwort wird beim Server eine neue PIN angefordert.
 */
public class PinForgotFragment extends BaseTicketFragment implements ProcessResultListener, View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {

	public TextView	questionView	= null;
	public EditText	mobileInput		= null;
	public EditText	answerInput		= null;
	public Button		submitButton	= null;
	/**
	 * Id of the chosen question; it stays null until the popup delivers a choice, and submitting
	 * is refused while it is empty.
	 */
	public String		questionId		= null;

	private static final String	TAG	= "PINVergessen";

	public final void sendPinRequest() {
		TaskLauncher.launch(TicketRequests.controlQuestionRequest(PinForgotFragment.this).build());
	}

	@Override
	public void onProcessResult(final String responseFile) {
		// The pending message is consumed here; an empty message means the request succeeded.
		final String msg = ProcessDataHandler.consumePendingMessageText();
		AppLog.info(TAG, "onDataAvailable(" + responseFile + ") = " + (TextUtils.isEmpty(msg) ? "OK" : msg));
		if(StringUtils2.isNotEmpty(msg)) {
			UrlOpener.ErrorDialogs.showErrorFromResult(new PaymentRequest.Builder().setContext(getActivity()).setDescription(responseFile).setToken(msg).build());
		}
		else { // Daten wurden vom Server heruntergeladen;

			// Only the new-PIN response has follow-up work; the control-question response just
			// leaves its data in ProcessDataHandler for the popup.
			if (responseFile.equals("web.RetrieveNewPinProzess")) {
				MessageDialogs.showPinSmsInfo(getActivity(), new NoOpCallback() {
					@Override
					public void onDismiss() {
						showFragment(WebLoginFragment.Factory.newInstance(new MessageParams.Builder().setMsg(getString(R.string.lbl_pin_eingeben_gesendet)).setNavTo("home").setNeedShowRegButton(false).build()));
					}
				});
				// Logout runs right after the info dialog is shown, not in onDismiss; the login
				// screen opens only once the dialog is dismissed.
				AppPrefs.logout();
				AnalyticsEvents.trackViewItem("request_new_pin");
			}
		}
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppLog.info(TAG, "onActivityCreated()");
		sendPinRequest();
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		AppLog.info(TAG, "onAttach()");
	}

	@Override
	public void onClick(final View v) {
		if(v.getId() == R.id.tvFrage) {
			final HashMap<String, String> questions = ProcessDataHandler.getControlAnswers();
			// Opens no popup while the control questions are not loaded or the list is empty.
			if(questions != null && questions.size() > 0) {
				UrlOpener.ListDialogs.showUntitledListPopup(getActivity(), MapConverter.toPairs(questions), new ItemSelectCallback() {
					@Override
					public void onItemSelected(String itemId, String itemText) {
						questionId = itemId;
						questionView.setText(itemText);
						answerInput.requestFocus();
					}
				});
			}
		}
		else if (TextUtils.isEmpty(questionId)) {
			UrlOpener.ErrorDialogs.showChooseQuestionError(getActivity());
		} else {
			// User input is HTML-encoded before it goes into the XML, and the question id gets the
			// prefix "BF_".
			String request = "<" + "getNewPIN" + ">";
			request += "<" + "mob" + ">" + TextUtils.htmlEncode(mobileInput.getText().toString()) + "</" + "mob" + ">";
			request += "<" + "question" + ">BF_" + questionId + "</" + "question" + ">";
			request += "<" + "answer" + ">" + TextUtils.htmlEncode(answerInput.getText().toString()) + "</" + "answer" + ">";
			request += "</" + "getNewPIN" + ">";
			TaskLauncher.launch(new RequestConfig.Builder().setListener(PinForgotFragment.this).setTitle("web.RetrieveNewPinProzess").setMessage(request).enableKeepOpen().build());
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		AppLog.info(TAG, "onCreateView");
		return inflater.inflate(R.layout.frag_pin_vergessen, container, false);
	}

	@Override
	public void onFocusChange(final View v, final boolean hasFocus) {
		AppLog.debug(TAG, "onFocusChange: " + v.getId() + " / " + hasFocus);
		// erhält die Frage den Fokus, wird die Auswahlliste geöffnet
		if (v == questionView && hasFocus)
			onClick(v);
	}

	@Override
	public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
				// Enter or Search on the answer field submits; on the mobile field it moves on to
				// the question choice.
				if (v.getId() == answerInput.getId()) {
					onClick(submitButton);
					return true;
				} else if (v.getId() == mobileInput.getId()) {
					onClick(questionView);
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		AppLog.info(TAG, "onResume");

		// Letzte Mobilfunknummer wiederherstellen:
		final SharedPreferences pref = AppPrefs.getPrefs();
		final String lastMobil = pref.getString("REG_MOB", "");

		mobileInput = (EditText) findActivityView(R.id.inputMob);
		// A stored number is filled in, hidden and disabled, so the saved number is sent; without
		// one the field stays empty and editable.
		if (lastMobil.length() != 0) {
			mobileInput.setText(lastMobil);
			mobileInput.setVisibility(View.INVISIBLE);
		}
		mobileInput.setEnabled(lastMobil.length() == 0);
		mobileInput.setOnKeyListener(this);

		answerInput = (EditText) findActivityView(R.id.inputAntwort);
		answerInput.setOnKeyListener(this);
		questionView = (TextView) findActivityView(R.id.tvFrage);
		questionView.setOnClickListener(this);
		questionView.setOnFocusChangeListener(this);
		submitButton = (Button) findActivityView(R.id.btn_Submit);
		submitButton.setOnClickListener(this);
		updateTitle(getString(R.string.title_PIN_vergessen));
	}

	@Override
	public String getScreenTag() {
		return "PINVergessen";
	}
}
