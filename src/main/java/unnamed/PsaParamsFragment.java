/*
 * Form for a start and a destination, with autocomplete suggestions from the ticket database word
 * list. onCreate loads the search configuration, onActivityCreated derives option flags and fills
 * the suggestion array, and onResume binds the fields and button to that array, so suggestions
 * must exist before onResume runs. Enter or Search in a field validates the text, trims unmatched
 * text to the closest suggestion, and then either moves focus on or opens a PsaOverviewFragment.
 * Validation can also launch a background information request, whose result is reported to
 * analytics in onProcessResult.
 */
package unnamed;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.hsm.AuskunftResponseHandler;
import de.norlalin.htd.android.lib.hsm.ausknft.AusknftProzessRequest;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class PsaParamsFragment extends BaseTicketFragment implements View.OnClickListener,
		View.OnFocusChangeListener, ProcessResultListener, View.OnKeyListener {

	public ExtendedInfo psaParams = null;
	public AutoCompleteTextView startEdit = null;
	public AutoCompleteTextView destEdit = null;
	public Button searchButton = null;
	public String startText = "";
	public String destText = "";
	public String lastSearch = "";
	/**
	 * Bit field from the search configuration. onActivityCreated maps bits 1, 2, 4, 8, 16 and 32
	 * to noSearch, allowAnyZone, allowEmpty, numericAllowed, alwaysSearch and vbaSearch, so flags
	 * 10 sets allowAnyZone and numericAllowed.
	 */
	public int flags = 0;
	public String[] suggestions = new String[0];

	public boolean allowAnyZone = false;
	public boolean nextTop = false;
	public boolean matchedSuggestion = false;
	public boolean checkSuggestionByTop = false;
	public boolean numericAllowed = false;
	public boolean allowEmpty = false;
	public boolean noSearch = false;
	public boolean alwaysSearch = false;
	public boolean vbaSearch = false;
	public int activeKvp = 0;

	/**
	 * Tracking data of the request in flight. startSearch sets it, and it is replaced by an empty
	 * instance once the result is reported.
	 */
	public TrackedParams mTrackedParams;

	/**
	 * When ort is true an ort request is built. Otherwise a vba request is stamped with the
	 * current date and time as an arrival. Both use the validity of item 0 in category 0 and the
	 * active KVP.
	 */
	public final void startSearch(boolean ort, String parameter) {
		TicketConfig profile = TicketConfig.fromContext(getActivity());
		TicketProp ticketProp = profile.getItem(0, 0);

		AusknftProzessRequest.AusknftProzessRequestBuilder builder = new AusknftProzessRequest.AusknftProzessRequestBuilder()
				.setRequestParams(ort ? "ort" : "vba")
				.setOriginPv(ticketProp.validity)
				.setOriginId(activeKvp)
				.setFromLocation(parameter);

		if (!ort) {
			Calendar now = Calendar.getInstance();
			builder.setDate(DateUtil.formatGermanDate(now))
					.setTime(DateUtil.formatHourMinute(now))
					.setArrival(Boolean.TRUE);
		}

		AusknftProzessRequest request = builder.build();
		mTrackedParams = request.getTrackedParams();
		// This task id matches the one onProcessResult checks, which ties the result back to this
		// request.
		new DownloadTask(this, "generic.AuskunftProzess").execute(request.toString(), null, null);
	}

	public final void setSuggestions(List<String> flist) {
		suggestions = new String[flist.size()];
		int cnt = 0;
		String str;
		for (Iterator<String> it = flist.iterator(); it.hasNext(); cnt++) {
			str = it.next();
			suggestions[cnt] = str;
		}

	}
	@Override
	public void onProcessResult(String requestId) {
		// Results for other request ids are ignored.
		if ( requestId.compareTo("generic.AuskunftProzess") == 0 ) {
			AppLog.error("PSAParams", "onDataInFromToZone");
			AnalyticsEvents.trackViewSearchResults(requestId, ProcessDataHandler.consumePendingMessageText(), mTrackedParams);
            // Resetting keeps a later result from being reported with this request's parameters.
            mTrackedParams = new TrackedParams.TrackedParamsBuilder().build();
		}

	}

	// returns 8000 for an empty input and 8001 for an unknown one, otherwise 0
	public final int validateInput(String input) {
		// Once an input has passed, later calls return 0 at once while nextTop stays true.
		if (this.nextTop) {
			return 0;
		}

		matchedSuggestion = false;

		// A case-insensitive match swaps the input for the suggestion's own spelling, so nordtor
		// becomes Nordtor.
		for (int i = 0; i < this.suggestions.length; i++) {
			if (input.compareToIgnoreCase(this.suggestions[i]) == 0) {
				matchedSuggestion = true;
				input = suggestions[i];
				break;
			}
		}
		boolean isInteger = AppPrefs.isInteger(input);

		if (input.length() == 0 && !allowEmpty) {
			return 8000;
		}
		// When numbers are not allowed, integer input passes with 0 and starts no search. When
		// they are allowed it is normalized, so 007 becomes 7.
		if (isInteger) {
			if (!this.numericAllowed) {
				return 0;
			}
			input = Integer.toString(Integer.parseInt(input));
		} else if (!allowAnyZone && !matchedSuggestion) {
			return 8001;
		}
		// && binds tighter than ||. A non-integer input with vbaSearch starts an ort search.
		// Otherwise a vba search starts when alwaysSearch is set, or when noSearch is set and no
		// suggestion matched.
		if (this.vbaSearch && !isInteger) {
			startSearch(true, input);
		} else if (this.noSearch && !matchedSuggestion || this.alwaysSearch) {
			startSearch(false, input);
		}

		this.nextTop = true;

		return 0;
	}

	/**
	 * Drops one trailing character per pass until some suggestion's prefix of the same length
	 * equals the input, ignoring case, then returns that whole suggestion. With suggestion
	 * Nordtor, input Nordx fails against Nordt, shortens to Nord, matches, and yields Nordtor.
	 * With no match at all, the input shrinks to the empty string.
	 */
	public final String trimToSuggestion(String input) {
		boolean found = false;
		while (!found && input.length() > 0) {
			int count = input.length();
			for (int i = 0; i < this.suggestions.length; i++) {
				String suggestion = this.suggestions[i];

				// A suggestion shorter than the input is compared whole, so it can only match an
				// input of its own length.
				String sub = suggestion.substring(0, count < suggestion.length() ? count : suggestion.length());

				if (sub.compareToIgnoreCase(input) == 0) {
					found = true;
					input = suggestion;
					break;
				}
			}
			if (!found) {
				input = input.substring(0, input.length() - 1);
			}
		}
		return input;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Falls back to -1 when no ACTIVE_KVP preference is stored.
		activeKvp = AppPrefs.getPrefs().getInt("ACTIVE_KVP", -1);
		lastSearch = psaParams.getLastSearch();

		TicketDatabase ticketDb = TicketDatabase
				.getInstance(getActivity());

		flags = psaParams.getFlags();

		noSearch = ((flags & 1) == 1) ? true : false;
		allowAnyZone = ((flags & 2) == 2) ? true : false;
		allowEmpty = ((flags & 4) == 4) ? true : false;
		numericAllowed = ((flags & 8) == 8) ? true : false;
		alwaysSearch = ((flags & 16) == 16) ? true : false;
		vbaSearch = ((flags & 32) == 32) ? true : false;

		List<String> flist = ticketDb.getWordlist(activeKvp, lastSearch);

		setSuggestions(flist);
	}

	@Override
	public void onClick(View view) {
		PsaOverviewFragment fragment = null;
		// Any other view leaves fragment null, and that null is still passed to showFragment.
		if (view == searchButton) {
			AuskunftResponseHandler.clearRoutes();
			startText = startEdit.getText().toString();
			destText = destEdit.getText().toString();
			fragment = new PsaOverviewFragment(startText, destText, psaParams);
		}
		showFragment(fragment);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TicketConfig profile = TicketConfig.fromContext(getActivity());
		psaParams = profile.getPsaSearch(0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
		return inflater
				.inflate(R.layout.screen_psa_params, container, false);
	}

	// ************* Edit fields *****************************************
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		AppLog.debug("PSAParams", "onFocusChange: " + view.getId() + " / " + hasFocus);

		if (view == startEdit && hasFocus) {
			onClick(startEdit);
		} else if (view == destEdit) {
			onClick(destEdit);
		}
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean consumed = false;
		if ((keyCode == KeyEvent.KEYCODE_ENTER)
				|| (keyCode == KeyEvent.KEYCODE_SEARCH)) {
			// Only the key release is handled, so a press-and-release pair acts once.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				int status = 0;
				String input;
				if (view.getId() == startEdit.getId()) {
					input = startEdit.getText().toString();
					// remove last character
					input = input.substring(0, Math.max(0, input.length() - 1));

					status = validateInput(input);
					if (status == 8001 || status == 8000) {
						// if search string does not match, trim it to nearest possible
						input = trimToSuggestion(input);
					}

					startEdit.setText(input);
					startText = input;

					// focus next field
					destEdit.requestFocus();
					consumed = true;
				} else if (view.getId() == destEdit.getId()) {
					input = destEdit.getText().toString();
					// remove last character
					input = input.substring(0, Math.max(0, input.length() - 1));

					status = validateInput(input);
					if (status == 8001 || status == 8000) {
						// if search string does not match, trim it to nearest possible
						input = trimToSuggestion(input);
					}

					destEdit.setText(input);
					destText = input;
					// open the overview once a start is given
					if (StringUtils2.isNotEmpty(startText)) {
						AuskunftResponseHandler.clearRoutes();
						PsaOverviewFragment ffragment =
								new PsaOverviewFragment(startText, destText, psaParams);
						showFragment(ffragment);
					} else {
						startEdit.requestFocus();
					}
					consumed = true;


				}
			}
		}
		return consumed;
	}

	@Override
    public void onResume() {
		super.onResume();
		updateTitle(getString(R.string.menu_PSA));
		startEdit = (AutoCompleteTextView) findActivityView(R.id.vba_start_edittext);
		// Views come from the activity and are looked up again on each resume. The saved startText
		// and destText are written back into them.
		if (StringUtils2.isNotEmpty(psaParams.getStartHint())) {
			startEdit.setHint(psaParams.getStartHint());
		}
		startEdit.setAdapter( new ArrayAdapter<String>( getActivity(),
				R.layout.psa_suggest_item, suggestions));
		startEdit.setOnKeyListener( this );
		startEdit.setText( startText);

		destEdit = (AutoCompleteTextView) findActivityView(R.id.vba_destination_edittext);
		if (StringUtils2.isNotEmpty(psaParams.getDestHint())) {
			destEdit.setHint(psaParams.getDestHint());
		}
		destEdit.setAdapter( new ArrayAdapter<String>( getActivity(),
				R.layout.psa_suggest_item, suggestions));
		destEdit.setOnKeyListener( this );
		destEdit.setText( destText);

		searchButton = (Button) findActivityView(R.id.vba_suche_button);
		searchButton.setOnClickListener(this);
		searchButton.setOnFocusChangeListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		hideKeyboard();
	}

	@Override
	public String getScreenTag() {
		return "PSAParams";
	}
}
