/*
 * Displays one stored ticket by filling an HTML template with the ticket's data, loading it into a
 * WebView, and running a counter since the purchase time next to it. onCreate looks the ticket up
 * by the ID in the arguments. onActivityCreated checks the device time settings, then loads a
 * template file or, if none exists, requests a template download whose result arrives in
 * onProcessResult. loadTicketHtml turns the ticket description into a key map, removes empty
 * fields through a DOM pass, substitutes placeholders in fillTemplate and reads control values
 * from span text in the markup. showBarcode, valid, uptimeShown and the timer fields are shared
 * across these steps and the lifecycle callbacks.
 */
package de.norlalin.htd.android.lib;

import unnamed.MessageDialogs;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.io.IOException;
import java.io.StringReader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;
import java.util.Timer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import unnamed.AppLog;
import unnamed.DateUtil;
import unnamed.FileUtils;
import unnamed.FragmentNavigator;
import unnamed.LinkTextUtils;
import unnamed.NavigationListener;
import unnamed.NetworkChecker;
import unnamed.NotifyOnFinishTask;
import unnamed.PaymentRequest;
import unnamed.ProcessDataHandler;
import unnamed.ProcessResultListener;
import unnamed.Refreshable;
import unnamed.RequestConfig;
import unnamed.SntpSyncTask;
import unnamed.StringUtils2;
import unnamed.TaskLauncher;
import unnamed.PhoneNumberUtils;
import unnamed.Ticket2;
import unnamed.TicketCountTimerTask;
import unnamed.TicketDatabase;
import unnamed.TicketScreenHost;
import unnamed.TicketCallback;
import unnamed.TimeStatusListener;
import unnamed.UrlOpener;
import unnamed.XmlHelper;

public class TicketDetailFragment extends BaseTicketFragment implements Refreshable, TimeStatusListener, ProcessResultListener {

	/**
	 * Tracks a tap versus a drag on the WebView. State 0 is idle, 1 pressed, 2 dragging after a
	 * press, 3 any other sequence. On release the control note is shown unless the gesture was a
	 * drag that moved far enough.
	 */
	public class TicketTouchListener implements View.OnTouchListener {
		public int state = 0;
		public boolean moved = false;
		public int pos = 0;

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Position is the sum x+y. Example: down at (100,200) gives 300; a move to
				// (130,230) gives 360, a change of 60, above the threshold of 50, so moved becomes
				// true.
				pos = (0 + (int) motionEvent.getX()) + (int) motionEvent.getY();
				moved = false;
				if (state == 0) {
					state = 1;
				} else {
					state = 3;
				}
				break;

			case MotionEvent.ACTION_MOVE:
				int currPos = (0 + (int) motionEvent.getX()) + (int) motionEvent.getY();
				if (Math.abs(pos - currPos) > 50) {
					moved = true;
				}
				if (state == 1 || state == 2) {
					state = 2;
				} else {
					state = 3;
				}
				break;

			case MotionEvent.ACTION_UP:
				if (state == 2 && moved) {
					state = 0;
				} else {
					state = 0;
					UrlOpener.NoticeDialogs.ControlDialogs.showControlNote(getContext(), ticket);
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				state = 0;
				break;

			default:
				state = 3;
				break;
			}
			// Returning false leaves the event unconsumed, so the WebView still scrolls.
			return false;
		}
	};

	/**
	 * Stores the ID under the same key that getTicketId reads in onCreate.
	 */
	public static TicketDetailFragment newInstance(String ticketId) {
		Bundle args = new Bundle();
		args.putString("ticketID", ticketId);

		TicketDetailFragment fragment = new TicketDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Set in onActivityCreated and may be recomputed in loadTicketHtml when the template defines a
	 * validity extension.
	 */
	public boolean showBarcode = false;
	/**
	 * Starts from checkTimeSettings and is later overwritten by onTimeCheckResult.
	 */
	public boolean valid;
	public boolean uptimeShown = false;

	public Ticket2 ticket = null;
	public TextView countDownView = null;
	public FrameLayout counterContainer;

	public Timer countDownTimer = null;
	public TicketCountTimerTask countDownTask = null;

	/**
	 * Defaults that parseUptime replaces from the template; mode 1, 2 or 3 decides what refresh
	 * does once the limit is passed.
	 */
	public int uptimeMinutes = 2;
	public int uptimeMode = 1;

	public int extensionMinutes = 0;

	/**
	 * Called from onResume and onTimeCheckResult with this fragment as the task's target.
	 */
	public void startCountDown() {
		new NotifyOnFinishTask(this).execute();
	}

	public final String getInvalidMessage() {
		// These two provider IDs use a separate invalid-ticket text.
		if (ticket.getIdPv() == 6097 || ticket.getIdPv() == 6055) {
			return getString(R.string.lbl_TicketUngueltig_DB_MDV);
		}
		return getString(R.string.lbl_TicketUngueltig);
	}

	// Zeit gilt als zuverlässig, wenn kein Flugmodus aktiv ist und die automatische Zeit eingestellt ist
	public final boolean checkTimeSettings() {
		// result is true only when airplane mode is off and automatic time is on; a missing
		// setting leaves it false. When false, an SNTP sync task is started with this fragment,
		// and the logged response is always false.
		boolean result = false;
		boolean airPlaneMode = false;
		try {
			airPlaneMode = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.AIRPLANE_MODE_ON) == 1;
			result = !airPlaneMode && Settings.System.getInt(getActivity().getContentResolver(), Settings.System.AUTO_TIME) == 1;
		} catch (Settings.SettingNotFoundException e) {
		}

		if (!result) {
			try {
				new SntpSyncTask(this).execute();
				AppLog.info(getScreenTag(), "response: " + result);
			} catch (Exception e) {
				AppLog.errorWithThrowable(getScreenTag(), "Unexpected error: ", e);
			}
		}
		return result;
	}

	/**
	 * Tries a template specific to both IDs, each padded to width 5, then falls back to the
	 * per-kvp file ending in 00000. An empty result means no template, which callers handle by
	 * downloading one or showing an error.
	 */
	public final String loadTemplate() {
		String filename = "template_" + PhoneNumberUtils.padLeft(ticket.getIdKvp(), 5) + "_"
				+ PhoneNumberUtils.padLeft(ticket.getIdPv(), 5) + ".html";

		String result = FileUtils.readFileAsString(getActivity(), filename);
		if (TextUtils.isEmpty(result)) {
			filename = "template_" + PhoneNumberUtils.padLeft(ticket.getIdKvp(), 5) + "_00000.html";
			result = FileUtils.readFileAsString(getActivity(), filename);
		}

		return result;
	}

	/**
	 * Can be called repeatedly; a null timer is skipped and the task reference is cleared in every
	 * case.
	 */
	public final void stopTimer() {
		AppLog.info(getScreenTag(), "stopTimer");
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}

		countDownTask = null;
	}

	/**
	 * First replaces prefix+key+## for each map key, with null values as empty text: prefix
	 * ##TICKET_, key 03 and value Zone 3 turn ##TICKET_03## into Zone 3. Fixed placeholders
	 * follow, and stripPlaceholders runs last, so every substitution must happen before it.
	 */
	public final String fillTemplate(String body, HashMap<String, String> data, Set<String> results, String ticketDataPrefix) {
		for (String key : results) {
			String item = data.get(key);
			String ticketField = ticketDataPrefix + key + "##";

			item = StringUtils2.nullToEmpty(item);
			body = body.replace(ticketField, item);
		}

		String templateTyp = extractSpanText("TEMPLATE_STANDART", body);
		String[] fields = ticket.getKontrollmedium().split("\n");

		if (fields.length == 4) {
			String[] signatur = fields[2].split(" ");

			body = body.replace("##KM##", fields[1]);
			// For a VDV template the type comes from the user media and KM_AGENTUR is left for
			// stripPlaceholders.
			if (StringUtils2.isNotEmpty(templateTyp) && templateTyp.equals("VDV")) {
				body = body.replace("##KM_TYP##", ticket.getNutzerMedia());
			} else {
				body = body.replace("##KM_TYP##", fields[1].substring(0, 1));
				body = body.replace("##KM_AGENTUR##", fields[1].substring(fields[1].length() - 1));
			}

			if (fields[1].length() > 1) {
				body = body.replace("##KM_NR##", fields[1].substring(1, fields[1].length() - 1));
			} else {
				body = body.replace("##KM_NR##", fields[1]);
			}

			body = body.replace("##CODEWORT##", StringUtils2.nullToEmpty(signatur[0]));
			body = body.replace("##TICKET_ID##", String.valueOf(ticket.getTicketId()));
		}

		// Images go in as base64 PNG data URIs; deleting the hidden="SECURE_IMAGE" attribute text
		// makes that element visible. fields[0] always exists, since split returns at least one
		// element.
		if (showBarcode) {
			body = body.replace("##BARCODE##", "data:image/png;base64," + ticket.getBarcode());

			if (StringUtils2.isNotEmpty(ticket.getSecureImage())) {
				body = body.replace("##SECURE_IMAGE##", "data:image/png;base64," + ticket.getSecureImage());
				body = body.replace("hidden=\"SECURE_IMAGE\"", "");
			}
			body = body.replace("##SIGNATUR##", (fields.length == 4) ? fields[3] : "");
			body = body.replace("##KONTROLL_CODE##", fields[0]);
		} else {
			body = body.replace("##SIGNATUR##", "");
			body = body.replace("##KONTROLL_CODE##", "");
		}

		body = body.replace("##PREIS##", ticket.getPreis());
		body = body.replace("##UNGUELTIG##", StringUtils2.nullToEmpty(getInvalidMessage()));
		body = body.replace("##GUELTIG_AB##", ticket.getGueltigBeginn());
		body = body.replace("##GUELTIG_BIS##", ticket.getGueltigEnde());
		// Without a purchase time the KAUF_DATE placeholder is later stripped and its hidden
		// attribute stays, so the date stays hidden.
		if (StringUtils2.isNotEmpty(ticket.getKaufZeitpunkt())) {
			body = body.replace("##KAUF_DATE##", ticket.getPurchaseDateText());
			body = body.replace("hidden=\"KAUF_DATE\"", "");
		}

		if (ticket.getTarifinfo() != null) {
			body = body.replace("##TARIF_HINWEIS##", StringUtils2.nullToEmpty(ticket.getTarifinfo()));
		} else {
			body = body.replace("##TARIF_HINWEIS##", "");
		}

		// Personalized tickets hide the KM type, number and agency fields and reveal the media
		// hints; other tickets reveal KM_HINT instead.
		if (ticket.isPersonalized()) {
			body = hideFields(body);
			body = hideHints(body);

			String name = StringUtils2.isEmpty(ticket.getNutzerName()) ? "" : ticket.getNutzerName();
			String birthdate = StringUtils2.isEmpty(ticket.getNutzerBirthday()) ? "" : ticket.getNutzerBirthday();
			body = body.replace("##NAME##", name);
			body = body.replace("##BIRTHDATE##", birthdate);
			if (StringUtils2.isNotEmpty(ticket.getNutzerMedia())) {
				body = body.replace("##MEDIA##", ticket.getNutzerMedia());
			}
		} else {
			body = body.replace("hidden=\"KM_HINT\"", "");
		}

		body = stripPlaceholders(body);

		return body;
	}

	/**
	 * Reads the text between the first > after the tag and the next </span>. Example: <span
	 * id="CTRL_UPTIME_MINUTES">5</span> yields 5. A missing tag or non-numeric text yields -1, so
	 * a literal -1 cannot be told apart from absent.
	 */
	public final int parseIntField(String fieldTag, String templateContent) {
		int result = -1;
		int start = templateContent.indexOf(fieldTag);

		if (start == -1) {
			return result;
		}

		try {
			start += fieldTag.length();
			result = Integer.parseInt(templateContent.substring(templateContent.indexOf(">", start) + 1,
					templateContent.indexOf("</span>", start)));
		} catch (Exception e) {
			result = -1;
		}

		return (result);
	}

	/**
	 * Same lookup as parseIntField but returns the raw text, or "" when the tag is absent or the
	 * substring bounds fail.
	 */
	public final String extractSpanText(String fieldTag, String templateContent) {
		String result = "";
		int start = templateContent.indexOf(fieldTag);

		if (start == -1) {
			return result;
		}

		try {
			start += fieldTag.length();
			result = templateContent.substring(templateContent.indexOf(">", start) + 1,
					templateContent.indexOf("</span>", start));
		} catch (Exception e) {
			// ignorieren
		}

		return result;
	}

	@Override
	public void refresh() {
		// An invalid time setting stops the counter without touching its text.
		if (!valid) {
			stopTimer();
			return;
		}

		Calendar today = Calendar.getInstance();
		boolean changeText = uptimeShown;
		boolean timeoutReached = false;
		long diff = 0;
		int minutes = 0;
		int seconds = 0;

		try {
			// Elapsed seconds since purchase. Example with uptimeMinutes 2: 75 s shows 01:15 and
			// schedules the next run; 150 s passes 120, so modes 1 and 3 freeze at 02:00 while
			// mode 2 only stops the timer.
			if (changeText) {
				Calendar pinDate = DateUtil.parseXmlDate(ticket.getKaufZeitpunkt());
				diff = (today.getTimeInMillis() - pinDate.getTimeInMillis()) / 1000;

				if (diff > (uptimeMinutes * 60)) {
					timeoutReached = true;
				}
				if (timeoutReached) {
					changeText = (uptimeMode == 1 || uptimeMode == 3);
				}
			}
		} catch (Exception e) {
			// If the purchase time cannot be parsed, diff stays 0 and changeText stays true, so
			// 00:00 is shown and another run is scheduled.
			timeoutReached = false;
		}

		if (changeText) {
			// Cancels any previous timer first, so at most one timer exists; each run creates a
			// new Timer for a single one-shot task.
			stopTimer();

			minutes = (int) diff / 60;
			seconds = (int) diff - (minutes * 60);
			if (timeoutReached) {
				minutes = uptimeMinutes;
				seconds = 0;
			}

			// A purchase time ahead of the device clock gives negative values: -75 s gives minutes
			// -1 and seconds -15, both clamped to 0.
			if (minutes < 0)
				minutes = 0;
			if (seconds < 0)
				seconds = 0;

			// IPSI tickets show total seconds (75) rather than mm:ss (01:15).
			if (ticket.isIpsi()) {
				int iMinutes = minutes * 60;
				String remaining = String.valueOf(iMinutes + seconds);
				setCountDownText(remaining);
			} else {
				setCountDownText(PhoneNumberUtils.padLeft(minutes, 2) + ":" + PhoneNumberUtils.padLeft(seconds, 2));
			}

			if (!timeoutReached) {
				AppLog.info(getScreenTag(), "startTimer");
				countDownTimer = new Timer("TicketCountDown");

				Calendar next = Calendar.getInstance();

				long nextTimestamp = next.getTimeInMillis();
				next.setTimeInMillis(nextTimestamp + 1000);

				countDownTask = new TicketCountTimerTask();
				countDownTask.setTarget(this);
				countDownTimer.schedule(countDownTask, next.getTime());
			} else if (uptimeMode == 3) {
				if ((countDownView != null) && (getActivity() != null)) {
					countDownView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.in_animation));
				}
			}
		} else {
			stopTimer();
		}
	}

	/**
	 * #NOCR must be replaced before #CR, because #CR occurs inside #NOCR; in the reverse order
	 * #NOCR would become #NO<br>. Null passes through unchanged.
	 */
	public final String replaceLineMarkers(String content) {
		if (content != null) {
			content = content.replace("#NOCR", "&nbsp;");
			content = content.replace("#CR", "<br>");
		}
		return content;
	}

	/**
	 * Adds an empty hidden attribute after the closing quote of each KM field id.
	 */
	public final String hideFields(String body) {
		// Felder der Kontrollmedium-Anzeige (Typ, Nummer, Agentur) ausblenden
		body = body.replace("FELD_KM_TYP\"", "FELD_KM_TYP\"  hidden=\"\" ");
		body = body.replace("FELD_KM_NR\"", "FELD_KM_NR\"  hidden=\"\" ");
		body = body.replace("FELD_KM_AGENTUR\"", "FELD_KM_AGENTUR\"  hidden=\"\" ");
		return body;
	}

	/**
	 * The visible-div replacement matches only the exact attribute spacing shown, two spaces
	 * between attributes.
	 */
	public final String hideHints(String body) {
		// Hinweise und Media Info Hinweise
		body = body.replace("hidden=\"KM_HINT_P\"", "");
		String invisibleDiv = ""
				+ "KontrolMediaInfo\"  style=\"text-align: center\"  hidden=\"\"";
		String visisbleDiv = ""
				+ "KontrolMediaInfo\"  style=\"text-align: center\"";
		body = body.replace(invisibleDiv, visisbleDiv);

		return body;
	}

	/**
	 * A missing or unparsable minute value falls back to 2; ANIMATE is checked first, so it wins
	 * when both markers are present.
	 */
	public final void parseUptime(String body) {
		int aUptimeMinutes = parseIntField("CTRL_UPTIME_MINUTES", body);
		if (aUptimeMinutes > -1) {
			uptimeMinutes = aUptimeMinutes;
		} else {
			uptimeMinutes = 2;
		}

		if (body.contains("CTRL_UPTIME_AFTER_ANIMATE")) {
			uptimeMode = 3;
		} else if (body.contains("CTRL_UPTIME_AFTER_HIDE")) {
			uptimeMode = 2;
		} else {
			uptimeMode = 1;
		}
	}

	public final void loadTicketHtml(String body) {
		try {
			// The description is #-separated key=value pairs. Example: 01=Adult#02=Zone 3#03=
			// gives 01→Adult, 02→Zone 3, 03→"". A description with no # is stored whole under key
			// 99; for a=b=c only b is kept as the value.
			String[] data = ticket.getBeschreibung().split("#");
			HashMap<String, String> resultMap = new HashMap<String, String>();
			String[] valuePair;

			// Only a positive extension recomputes showBarcode; otherwise the value from
			// onActivityCreated stays.
			extensionMinutes = parseIntField("CTRL_BARCODE_VALIDITY_EXTENSION_MINUTES", body);

			if (extensionMinutes > 0) {
				showBarcode = (StringUtils2.isNotEmpty(ticket.getBarcode())) && (ticket.isValidWithExtension(extensionMinutes));
			}

			// Die Daten in einer Hash Tabelle ablegen
			if (data.length == 1) {
				resultMap.put("99", data[0]);
			} else {
				for (int i = 0; i < data.length; i++) {
					String item = data[i];
					if (item.length() != 0) {
						valuePair = item.split("="); // Daten splitten
						resultMap.put(valuePair[0], (valuePair.length == 1) ? "" : valuePair[1]);
						AppLog.debug(getScreenTag(), "put key = " + valuePair[0] + ", value = '" + resultMap.get(valuePair[0]) + "'");
					}
				}
			}

			// -- Element removal
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(body));
				Document doc = db.parse(is);
				Element element = doc.getDocumentElement();

				// Leere Felder aus dem Dokument entfernen
				element = removeEmptyFields(element, resultMap, showBarcode);

				body = XmlHelper.nodeToXml(element);
				body = body.replaceAll("<br></br>", "<br />");
				AppLog.debug(getScreenTag(), "" + body.indexOf("FELD_TICKET_99"));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}

			// Ins template schreiben
			Set<String> results = resultMap.keySet();

			// IPSI tickets get their extra fields mapped first and use the ##FELD_TICKET_ prefix
			// for description keys.
			String ticketField = "##TICKET_";
			if (ticket.isIpsi()) {
				body = mapIpsiFields(body);
				ticketField = "##FELD_TICKET_";
			}

			body = fillTemplate(body, resultMap, results, ticketField);

			// The counter appears only when the template asks for it and the barcode is shown.
			// Height and padding come from the template in dp and are converted to pixels; the
			// padding cast requires a RelativeLayout parent.
			uptimeShown = body.contains("CTRL_UPTIME_SHOW");
			if (uptimeShown && showBarcode) {
				if (body.contains("CTRL_PLACEHOLDER_HEIGHT")) {
					int intHeight = parseIntField("CTRL_PLACEHOLDER_HEIGHT", body);

					if (intHeight > 0) {
						intHeight = LinkTextUtils.dpToPx(getActivity(), intHeight);

						ViewGroup.LayoutParams lp = counterContainer.getLayoutParams();
						lp.height = intHeight;
					}
				}

				if (body.contains("CTRL_PLACEHOLDER_PADDING")) {
					int paddingTop = parseIntField("CTRL_PLACEHOLDER_PADDING", body);

					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) counterContainer.getLayoutParams();
					lp.setMargins(0, LinkTextUtils.dpToPx(getActivity(), paddingTop), 0, 0);
				}

				countDownView.setVisibility(View.VISIBLE);

				if (ticket.isIpsi()) {
					setCountDownText("0");
				} else {
					setCountDownText("00:00");
				}

				if (!valid) {
					countDownView.setTextColor(Color.RED);
				}

				// parseUptime runs only here, so without a visible counter the defaults or earlier
				// values remain.
				parseUptime(body);
			}

			// Any exception in these steps is caught below and no content is loaded.
			showWebContent(body);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final String mapIpsiFields(String body) {
		AppLog.debug(getScreenTag(), "Mapping fields to IPSI ticket started");
		AppLog.info(getScreenTag(), body);
		body = body.replace("##LOGO##", "data:image/png;base64," + ticket.getLogo());
		body = body.replace("##BERECHTIGUNG_ID##", String.valueOf(ticket.getBerechtigungId()));
		body = body.replace("##FELD_CRED_01##", replaceLineMarkers(ticket.getCredentials01()));
		body = body.replace("##FELD_CRED_02##", replaceLineMarkers(ticket.getCredentials02()));
		body = body.replace("##FELD_CRED_03##", replaceLineMarkers(ticket.getCredentials03()));
		body = body.replace("##FELD_ANIMATED_LOGO##", "data:image/png;base64," + ticket.getLogo());
		body = body.replace("##FELD_CONTROL_GRAPHIC##", "data:image/png;base64," + ticket.getKontrolGrafik());

		return body;
	}

	/**
	 * Removes every remaining ##TOKEN## made of letters, digits and underscores: ##KM_AGENTUR## is
	 * removed, ## X ## is kept.
	 */
	public final String stripPlaceholders(String body) {
		return body.replaceAll("##[A-Za-z0-9_]+##", "");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The touch listener is installed even when no ticket was found.
		WebView wv = (WebView) findActivityView(R.id.webView1);

		wv.setOnTouchListener(new TicketTouchListener());

		if (ticket != null) {
			countDownView = (TextView) findActivityView(R.id.tv_count_down);
			counterContainer = (FrameLayout) findActivityView(R.id.counter_container);
			// showBarcode is set before the time check and before the template is loaded, because
			// loadTicketHtml and removeEmptyFields read it.
			showBarcode = (StringUtils2.isNotEmpty(ticket.getBarcode())) && (ticket.isValid());
			valid = checkTimeSettings();

			Activity parent = getActivity();
			// The host activity must implement TicketScreenHost, or this cast throws.
			if (parent != null) {
				((TicketScreenHost) parent).onTicketScreenShown();

				String template = loadTemplate();
				// With no template, the views are hidden and a download request carrying the
				// screen size and kvp ID is launched; onProcessResult resumes the flow.
				if (TextUtils.isEmpty(template)) {
					findActivityView(R.id.webView1).setVisibility(View.GONE);
					findActivityView(R.id.tv_count_down).setVisibility(View.GONE);

					Display display = parent.getWindowManager().getDefaultDisplay();
					int width = display.getWidth();
					int height = display.getHeight();

					String message = "<downloadTemplate width=\"" + width + "\" height=\"" + height + "\" color=\"32\" kvpId=\""
							+ ticket.getIdKvp() + "\"" + "/>";

					RequestConfig request = new RequestConfig.Builder().setListener(this).
							setTitle("generic.DownloadProzess").
							setMessage(message).
							build();

					TaskLauncher.launch(request);
				} else {
					loadTicketHtml(template);
				}
			}
		} else {
			// Without a ticket the main callback is reset and the screen registered under
			// R.id.btn_GekaufteTickets is opened.
			NavigationListener callback = getMainCallback();
			if (callback != null) {
				callback.reset();
			}

			FragmentNavigator navigator = getNavigator();
			if (navigator != null) {
				navigator.openById(R.id.btn_GekaufteTickets);
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle savedArguments = getArguments();
		if (savedArguments != null) {
			// The database is queried only when no ticket was supplied earlier through setTicket.
			if (ticket == null) {
				TicketDatabase service = TicketDatabase.getInstance(getActivity());
				ticket = service.getBerechtigungByTicketId(getTicketId(savedArguments));
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.frag_ticket_w_template, container, false);
		return view;
	}

	@Override
	public String getScreenTag() {
		return "TicketDetail";
	}

	/**
	 * Stops the counter and turns the brightness request off while the screen is hidden.
	 */
	@Override
	public void onPause() {
		FragmentActivity parent = getActivity();
		if (parent != null) {
			((TicketScreenHost) parent).onTicketScreenHidden();
			stopTimer();

			TicketCallback callback = getTicketCallback();
			if (callback != null) {
				callback.setBrightness(false);
			}
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The countdown is restarted only for a shown barcode with valid time settings.
		if (showBarcode) {
			if (valid) {
				startCountDown();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		FragmentActivity parent = getActivity();
		if (parent != null) {
			((TicketScreenHost) parent).onTicketScreenShown();
			// Any running timer is dropped here; onResume starts a new one when the conditions
			// hold.
			stopTimer();

			TicketCallback callback = getTicketCallback();
			if (callback != null) {
				callback.setBrightness(true);
			}
		}
	}

	/**
	 * Requires countDownView, which onActivityCreated sets only when a ticket exists.
	 */
	public void setCountDownText(String text) {
		countDownView.setText(text);
	}

	/**
	 * Loads the HTML with a null base URL, then sets the display options and enables JavaScript.
	 */
	public final void showWebContent(String html) {
		WebView wv = (WebView) findActivityView(R.id.webView1);

		wv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		wv.setPadding(0, 0, 0, 0);
		wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		wv.setScrollbarFadingEnabled(false);
		wv.setLongClickable(false);

		WebSettings ws = wv.getSettings();
		ws.setBuiltInZoomControls(false);
		ws.setJavaScriptEnabled(true);
	}

	public final String getTicketId(Bundle arguments) {
		return arguments.getString("ticketID");
	}

	@Override
	public void onProcessResult(String result) {
		AppLog.info(getScreenTag(), "onDataAvailable(" + result + ")");

		// A non-empty pending message with a network connection is shown as an error. Otherwise
		// the template is read again, and the views hidden before the download are restored before
		// rendering.
		String messageText = ProcessDataHandler.consumePendingMessageText();
		if ((messageText.length() != 0) && NetworkChecker.isNetworkAvailable(getContext())) {
			PaymentRequest request = new PaymentRequest.Builder().
					setContext(getActivity()).
					setDescription(result).
					setToken(messageText).
					setReference(getString(R.string.msg_Timeout)).
					build();

			UrlOpener.ErrorDialogs.showErrorFromResult(request);
		} else {
			String template = loadTemplate();

			if (TextUtils.isEmpty(template)) {
				UrlOpener.ErrorDialogs.showNoTemplate(getActivity());
			} else {
				findActivityView(R.id.webView1).setVisibility(View.VISIBLE);
				findActivityView(R.id.tv_count_down).setVisibility(View.VISIBLE);

				loadTicketHtml(template);
			}
		}
	}

	/**
	 * For i from 0 to 99, removes the first span whose id is FELD_TICKET_ plus i padded to two,
	 * when that key is missing from the map or maps to an empty value. The loop breaks after
	 * removing because getElementsByTagName returns a live list whose indexes shift. Spans without
	 * an id throw a NullPointerException, which is caught and skipped.
	 */
	public final Element removeEmptyFields(Element element, HashMap<String, String> resultMap, boolean showBarcode) {
		for (int i = 0; i < 100; i++) {
			String id = "FELD_TICKET_" + PhoneNumberUtils.padLeft(i, 2);
			NodeList nodes = element.getElementsByTagName("span");
			for (int n = 0; n < nodes.getLength(); n++) {
				Node item = nodes.item(n);

				try {
					NamedNodeMap attributes = item.getAttributes();
					Node namedItem = attributes.getNamedItem("id");
					String nodeValue = namedItem.getNodeValue();

					if (nodeValue.compareTo(id) == 0) {
						if (!resultMap.containsKey(PhoneNumberUtils.padLeft(i, 2))) {
							item.getParentNode().removeChild(item);
							break;
						} else {
							if (resultMap.get(PhoneNumberUtils.padLeft(i, 2)).equals("")) {
								item.getParentNode().removeChild(item);
								break;
							}
						}
					}
				} catch (NullPointerException npe) {
					// Knoten ohne id ignorieren
				}
			}
		}

		// Without a barcode, the first DIV_KONTROLLE div and the first IMG_BARCODE image are
		// removed; with one, the first FELD_UNGUELTIG span is removed.
		if (!showBarcode) {
			NodeList divList = element.getElementsByTagName("div");
			for (int d = 0; d < divList.getLength(); d++) {
				Node item = divList.item(d);

				try {
					NamedNodeMap attributes = item.getAttributes();
					Node namedItem = attributes.getNamedItem("id");
					String nodeValue = namedItem.getNodeValue();

					if (nodeValue.compareTo("DIV_KONTROLLE") == 0) {
						item.getParentNode().removeChild(item);
						break;
					}
				} catch (NullPointerException npe) {
					// Knoten ohne id ignorieren
				}
			}

			NodeList imgList = element.getElementsByTagName("img");
			for (int i = 0; i < imgList.getLength(); i++) {
				Node item = imgList.item(i);

				try {
					NamedNodeMap attributes = item.getAttributes();
					Node namedItem = attributes.getNamedItem("id");
					String nodeValue = namedItem.getNodeValue();
					if (nodeValue.compareTo("IMG_BARCODE") == 0) {
						item.getParentNode().removeChild(item);
						break;
					}
				} catch (NullPointerException npe) {
					// Knoten ohne id ignorieren
				}
			}
		} else {
			NodeList nodesList = element.getElementsByTagName("span");
			for (int i = 0; i < nodesList.getLength(); i++) {
				Node item = nodesList.item(i);
				try {
					NamedNodeMap attributes = item.getAttributes();
					Node namedItem = attributes.getNamedItem("id");
					String nodeValue = namedItem.getNodeValue();
					if (nodeValue.compareTo("FELD_UNGUELTIG") == 0) {
						item.getParentNode().removeChild(item);
						break;
					}
				} catch (NullPointerException npe) {
					// Knoten ohne id ignorieren
				}
			}
		}

		return element;
	}

	/**
	 * Must be called before onCreate for the database lookup to be skipped.
	 */
	public void setTicket(Ticket2 ticket) {
		this.ticket = ticket;
	}

	/**
	 * A failed check turns the counter red; a passed one turns it black and starts the countdown
	 * only if no timer is running.
	 */
	@Override
	public void onTimeCheckResult(boolean status) {
		valid = status;

		if (!status) {
			countDownView.setTextColor(Color.RED);
		} else if (countDownTimer == null) {
			countDownView.setTextColor(Color.BLACK);
			startCountDown();
		}
	}
}
