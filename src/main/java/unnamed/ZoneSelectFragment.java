/*
 * Lets the user pick a zone or place for one parameter slot of the shared ticket request, from a
 * stored word list, by typing, or through an online search. onViewCreated reads the configuration
 * to choose the word-list key, input flags and hint, loads the list and calls showZoneList. A tap
 * goes through selectZone and Enter through onKey, both into resolveInput, which accepts the
 * input, rejects it with a dialog, or starts a download whose result returns in onProcessResult.
 * The resolved, fromCache and cacheEnabled fields carry state between these steps.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.config.ExternalConnector;
import de.norlalin.htd.android.lib.dbobj.Point;
import de.norlalin.htd.android.lib.hsm.AuskunftResponseHandler;
import de.norlalin.htd.android.lib.hsm.HsmRequestBuilder;
import de.norlalin.htd.android.lib.hsm.ausknft.AusknftProzessRequest;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ZoneSelectFragment extends SelectFragmentBase2 implements ProcessResultListener, TextWatcher, View.OnKeyListener, View.OnClickListener {

    public List<String> zoneNames = null;
    public String fromToKey = "";
    /**
     * Bits from the configuration: 1 asks for a vba search, 2 allows free text and enables caching
     * it, 4 allows empty input, 8 allows numbers, 16 forces a vba search, 32 asks for a place
     * search.
     */
    public int flags = 0;
    public boolean localizeEnabled = false;
    public ListView listView2 = null;
    public ImageButton localizeButton = null;
    public EditText editText = null;
    public StringListAdapter2 adapter = null;
    public int mode = 0;
    /**
     * Once true, resolveInput returns true at once, with no checks, search or save; Enter in onKey
     * clears it.
     */
    public boolean resolved = false;
    /**
     * cacheEnabled marks input that may be stored in the word list; fromCache marks input replaced
     * by a stored entry, which saveSelection does not store again.
     */
    public boolean cacheEnabled = false;
    public boolean fromCache = false;
    public String hintSuffix = "";
    public String hintName = "";
    /**
     * Starts at 0; only the value 2 changes behaviour in onViewCreated.
     */
    public int argType = 0;
    public TrackedParams trackedParams;
    public ExternalConnector connector;

    public ZoneSelectFragment(int index) {
        super(index);
    }

    /**
     * Requires zoneNames, listView2 and editText to be set. When an external connector supplies a
     * start, slot 9 of the ticket request is neither flagged nor filled, and the list contains
     * that start, it is selected automatically and no list is built.
     */
    public void showZoneList() {
        Ticket3 ticket = ExternalStartHelper.getTicketRequest();
        String start;
        if (connector != null && connector.getStart() != null && !ticket.isSet[9] && TextUtils.isEmpty(ticket.texts[9])) {
            start = connector.getStart();
            if (zoneNames.contains(start)) {
                selectZone(start, true);
                return;
            }
        }
        adapter = new StringListAdapter2(getActivity(), zoneNames, R.drawable.ic_eintrag);
        listView2.setAdapter(adapter);
        editText.addTextChangedListener(this);
        editText.setOnKeyListener(this);
    }

    public void selectZone(String zone, boolean automatic) {
        // Read before resolveInput because resolveInput sets it: if it was already true,
        // resolveInput returns true without saving, so the save happens here; if it was false,
        // resolveInput saves accepted input itself.
        boolean wasResolved = this.resolved;
        if (this.resolveInput(zone)) {
            if (wasResolved) {
                this.saveSelection(zone);
            }
            this.showFragmentAfterPop(ParamSelector.resolveFragment((Bundle) null, this), automatic);
        }

    }

    /**
     * Starts an online lookup for the text: the point carries the validity of configuration item
     * (0, 0) and type 5, the mode is "ort" for a place search and "vba" otherwise, and one result
     * is requested. trackedParams is kept for the analytics call in onProcessResult.
     */
    public final void requestRoute(boolean byPlace, String text) {
        TicketConfig config = TicketConfig.fromContext(getActivity());
        TicketProp prop = config.getItem(0, 0);
        AuskunftResponseHandler.setPvValue(prop.validity);
        Point point = new Point();
        point.setPV(prop.validity);
        point.setOrtText(text);
        point.setTyp(5);
        AuskunftResponseHandler.setDummyEnabled(false);
        HsmRequestBuilder.Builder builder = new HsmRequestBuilder.Builder();
        String searchMode = "vba";
        if (byPlace) {
            searchMode = "ort";
        }

        AusknftProzessRequest request = AuskunftResponseHandler.buildRequest(builder.setMode(searchMode).setPoint(point).setLimit(1).setPlaceSearch(byPlace).build());
        trackedParams = request.getTrackedParams();
        (new DownloadTask(this, "generic.AuskunftProzess")).execute(new String[]{request.toString(), null, null});
    }

    /**
     * Requests data for a point in "hsm" mode under the monitor process name; trackedParams is
     * left unchanged, so analytics for its result reuse the last route request's parameters, or
     * null.
     */
    public final void requestMonitor(Point point) {
        DownloadTask task = new DownloadTask(this, "generic.HaltestellenMonitorProzess");
        AuskunftResponseHandler.setDummyEnabled(false);
        task.execute(new String[]{AuskunftResponseHandler.buildRequest((new HsmRequestBuilder.Builder()).setMode("hsm")
                .setPoint(point).setLimit(1).build()).toString(), null, null});
    }

    @Override
    public void attach(Context context) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Filters the list on every edit, passing the text lower-cased with the inherited locale.
        this.adapter.getFilter().filter(editable.toString().toLowerCase(locale));
    }

    /**
     * Handles both download results alike: a non-empty pending message or no start points shows
     * the no-results dialog; otherwise the start points' place texts are collected without
     * duplicates in their order, so A, B, A gives [A, B].
     */
    @Override
    public void onProcessResult(String processName) {
        if (processName.compareTo("generic.AuskunftProzess") == 0 || processName.compareTo("generic.HaltestellenMonitorProzess") == 0) {
            AppLog.info("SelectFromToZone", "onDataInFromToZone");
            String message = AuskunftResponseHandler.takePendingMessage();
            if (message.length() != 0) {
                AppLog.error("SelectFromToZone", message);
                UrlOpener.ErrorDialogs.showErrorFromResult((new PaymentRequest.Builder()).setContext(this.getActivity()).setDescription(processName).setToken(message).setReference(this.getString(R.string.err_keine_Ergebnisse)).build());
            } else if (AuskunftResponseHandler.getStartPoints().size() == 0) {
                UrlOpener.ErrorDialogs.showErrorFromResult((new PaymentRequest.Builder()).setContext(this.getActivity()).setDescription(processName).setToken(message).setReference(this.getString(R.string.err_keine_Ergebnisse)).build());
            } else {
                if (this.zoneNames == null) {
                    this.zoneNames = new Vector();
                }

                this.zoneNames.clear();
                Iterator iterator = AuskunftResponseHandler.getStartPoints().iterator();

                while (iterator.hasNext()) {
                    Point point = (Point) iterator.next();
                    if (!this.zoneNames.contains(point.getOrtText())) {
                        this.zoneNames.add(point.getOrtText());
                    }
                }

                // A single place is saved and the next fragment shown at once; with several,
                // resolved is set so that a tap in the rebuilt list goes through selectZone, which
                // saves it without a second search.
                if (this.zoneNames.size() == 1) {
                    this.saveSelection(this.zoneNames.get(0));
                    this.showFragment(ParamSelector.resolveFragment((Bundle) null, this));
                } else {
                    this.resolved = true;
                    this.attach((Context) null);
                    this.showZoneList();
                }
            }

            AnalyticsEvents.trackViewSearchResults(processName, ProcessDataHandler.consumePendingMessageText(), trackedParams);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    /**
     * Returns true when the input is accepted and saved, false when it is refused with a dialog or
     * handed to an online search whose result arrives in onProcessResult.
     */
    public final boolean resolveInput(String input) {
        if (this.resolved) {
            return true;
        } else {
            this.cacheEnabled = false;
            // A stored word-list entry for this mode and key replaces the input; numeric is taken
            // from the typed text before that replacement.
            String stored = TicketDatabase.getInstance(this.getActivity()).findStoredWordlistEntry(this.mode, this.fromToKey, input);
            this.fromCache = false;
            boolean numeric = AppPrefs.isInteger(input);
            if (StringUtils2.isNotEmpty(stored)) {
                this.fromCache = true;
                input = stored;
            }

            // Without flag 4, empty input is refused, and resolved stays false so the user can try
            // again.
            if ((this.flags & 4) != 4 && input.length() == 0) {
                UrlOpener.ErrorDialogs.showMissingInput(this.getActivity(), this.editText.getHint());
                return false;
            } else {
                boolean accepted;
                boolean searchVba;
                boolean forceVba = false;
                boolean searchPlace;
                if (numeric) {
                    if ((this.flags & 8) != 8) {
                        UrlOpener.ErrorDialogs.showOnlyNumbers(this.getActivity());
                        return false;
                    }

                    // Parsing normalises the number, so "007" is saved as "7"; with every search
                    // flag false, the number is accepted without a search.
                    int number = Integer.parseInt(input);
                    input = Integer.toString(number);
                    searchVba = false;
                    searchPlace = false;
                    accepted = true;
                } else {
                    // Free text needs flag 2, which also enables caching it, unless it came from
                    // the stored word list.
                    if ((this.flags & 2) == 2) {
                        this.cacheEnabled = true;
                    } else if (!this.fromCache) {
                        UrlOpener.ErrorDialogs.showNoValues(this.getActivity());
                        return false;
                    }

                    searchVba = (this.flags & 1) == 1;
                    forceVba = (this.flags & 16) == 16;
                    searchPlace = (this.flags & 32) == 32;
                    accepted = false;
                }

                // an online search is started instead of accepting the input directly
                if (searchPlace) {
                    this.requestRoute(true, input);
                } else if ((!searchVba || this.fromCache) && !forceVba) {
                    accepted = true;
                } else {
                    this.requestRoute(false, input);
                }

                if (accepted) {
                    this.saveSelection(input);
                }

                // Set even when a search was started, so a later call before the result returns
                // true without a new search.
                this.resolved = true;
                return accepted;
            }
        }
    }

    /**
     * Stores the text in the word list only when caching is on and the text did not come from
     * there; the key joins mode and fromToKey as a string, so 3 and "abc" give "3abc". The text
     * then goes into the ticket request's slot getCount() and is flagged as set.
     */
    public final void saveSelection(String text) {
        if (this.cacheEnabled && !this.fromCache) {
            TicketDatabase.getInstance(this.getActivity()).storeWordlistEntry(this.mode + this.fromToKey, text);
        }

        Ticket3 ticket = ExternalStartHelper.getTicketRequest();
        ticket.texts[this.getCount()] = text;
        ticket.isSet[this.getCount()] = true;
    }

    /**
     * Only the localize button is handled. The host activity must implement DateSelectionListener
     * because of the cast; the callback sets the value for setPvValue from the first
     * getHstmonItems entry, then shows the no-GPS dialog or requests monitor data for the
     * location.
     */
    @Override
    public void onClick(View view) {
        AppLog.info("SelectFromToZone", "onClick");
        if (view.getId() == R.id.btnLocalizeOrt) {
            FragmentActivity activity = this.getActivity();
            if (activity != null) {
                ((DateSelectionListener) activity).requestLocation(new LocationSettingsHelper.OnLocationReceivedListener() {
                    @Override
                    public void onLocationReceived(Location location) {
                        AuskunftResponseHandler.setPvValue(TicketConfig.fromContext(activity).getHstmonItems()[0].getPv());
                        if (location == null) {
                            UrlOpener.ErrorDialogs.showNoGps(ZoneSelectFragment.this.getActivity());
                        } else {
                            Point point = new Point(location, AuskunftResponseHandler.getPvValue());
                            ZoneSelectFragment.this.requestMonitor(point);
                        }

                    }
                });
            }
        }

    }

    /**
     * Without the "EXTERNAL_CONNECTOR" intent extra, connector stays null and showZoneList never
     * selects automatically.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && getActivity().getIntent() != null) {
            if (getActivity().getIntent().hasExtra("EXTERNAL_CONNECTOR")) {
                connector = (ExternalConnector) getActivity().getIntent().getSerializableExtra("EXTERNAL_CONNECTOR");
            }
        }
    }

    /**
     * Runs before onViewCreated, so listView2 is set by the time showZoneList attaches the
     * adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frag_list_filter, container, false);
        this.listView2 = (ListView) view.findViewById(R.id.main_listview);
        this.listView2.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.selectZone(this.adapter.getItem(position), false);
    }

    /**
     * Only Enter on key-down is consumed; other keys and actions return false and are left to the
     * view. After Enter the trimmed text is resolved, and the next fragment is shown if it was
     * accepted.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        String text = ((EditText) view).getText().toString().trim();
        int action = event.getAction();
        boolean handled = false;
        // Clearing resolved forces the typed text to be resolved afresh.
        if (action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            this.resolved = false;
            handled = true;
        }

        if (handled && this.resolveInput(text)) {
            this.showFragment(ParamSelector.resolveFragment((Bundle) null, this));
        }

        return handled;
    }

    @Override
    public void onStop() {
        super.onStop();
        SearchSession session = getSearchSession();
        if (session != null) {
            session.stop();
        }

    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            TicketArguments ticketArguments = TicketArguments.fromBundle(arguments);
            if (!StringUtils2.isEmpty(ticketArguments.getCurrentTicket())) {
                ExternalStartHelper.getTicketRequest().parseFrom(ticketArguments);
            }
        }

        Ticket3 ticket = ExternalStartHelper.getTicketRequest();
        this.mode = getActiveKvp();
        // The lowest set bit of the first bitmask picks the row of word lists, labels and
        // behaviours; log2 of the second bitmask picks the entry of configuration item 1.
        int index = AppPrefs.lowestSetBitIndex(ticket.bitmasks[0]);
        TicketConfig config = TicketConfig.fromContext(this.getActivity());
        String[] wordlists = config.getWordlists()[index];
        String[] labels = config.getLabels()[index];
        TicketProp prop = config.getItem(1, AppPrefs.log2(ticket.getBitmask(1)));

        int fromTo;
        // Slots 7 and 8 take flags78, slot 9 takes flags9, and any other slot gets 0, which
        // reaches the error log below.
        if (this.getCount() != 7 && this.getCount() != 8) {
            if (this.getCount() == 9) {
                fromTo = ticket.flags9;
            } else {
                fromTo = 0;
            }
        } else {
            fromTo = ticket.flags78;
        }

        RouteSegment segment;
        if (this.argType == 2) {
            segment = config.getPsaSearch(1);
        } else {
            segment = null;
        }

        // fromTo equal to 1 selects column 2; otherwise bit 16 selects column 0 and bit 4 column
        // 1, tested in that order, so 20 uses column 0. labelA can override the key for columns 2
        // and 0, labelB for column 1.
        if (fromTo == 1) {
            if (this.argType == 2) {
                this.hintSuffix = segment.getDeparture();
                this.fromToKey = segment.getArrival();
                this.flags = segment.getStops();
            } else {
                this.hintSuffix = labels[2];
                this.fromToKey = wordlists[2];
                this.flags = config.getBehaviours()[index][2];
            }

            if (StringUtils2.isNotEmpty(prop.getLabelA())) {
                this.fromToKey = prop.getLabelA();
            }
        } else if ((fromTo & 16) == 16) {
            if (this.argType == 2) {
                this.hintSuffix = segment.getDeparture();
                this.fromToKey = segment.getArrival();
                this.flags = segment.getStops();
            } else {
                this.hintSuffix = labels[0];
                this.fromToKey = wordlists[0];
                this.flags = config.getBehaviours()[index][0];
            }

            if (StringUtils2.isNotEmpty(prop.getLabelA())) {
                this.fromToKey = prop.getLabelA();
            }
        } else if ((fromTo & 4) == 4) {
            if (this.argType == 2) {
                this.hintSuffix = segment.getDeparture();
                this.fromToKey = segment.getArrival();
                this.flags = segment.getStops();
            } else {
                this.hintSuffix = labels[1];
                this.fromToKey = wordlists[1];
                this.flags = config.getBehaviours()[index][1];
            }

            if (StringUtils2.isNotEmpty(prop.getLabelB())) {
                this.fromToKey = prop.getLabelB();
            }
        } else {
            AppLog.error("SelectFromToZone", "Unbekannter FromTo wert!");
        }

        String title = config.getParamTitle(AppPrefs.lowestSetBitIndex(ExternalStartHelper.getTicketRequest().bitmasks[0]), getCount());
        this.hintName = title;
        // 35 is the char '#': with bit 32 the part after the first '#' is used, otherwise the part
        // before it, so "A#B" gives "B" or "A"; under bit 32 a title without '#' stays whole.
        if ((fromTo & 32) == 32) {
            this.hintName = title.substring(title.indexOf(35) + 1);
        } else if (title.contains("#")) {
            this.hintName = title.substring(0, title.indexOf(35));
        }

        this.zoneNames = TicketDatabase.getInstance(this.getActivity()).getWordlist(this.mode, this.fromToKey);
        // Localizing needs flag 2 and bit 4 of the function count; otherwise localizeEnabled keeps
        // its false default and the button is hidden.
        if ((this.flags & 2) == 2 && (TicketConfig.fromContext(this.getActivity()).getFunctionCount() & 4) == 4) {
            this.localizeEnabled = TicketConfig.fromContext(this.getActivity()).getHstmonItems()[0].isFlag8();
        }

        this.editText = (EditText) view.findViewById(R.id.frag_list_edittext);
        this.localizeButton = (ImageButton) view.findViewById(R.id.btnLocalizeOrt);
        ImageButton button = this.localizeButton;
        byte visibility;
        if (this.localizeEnabled) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }

        button.setVisibility(visibility);
        this.localizeButton.setOnClickListener(this);
        AppLog.info("SelectFromToZone", "onResume()");
        this.attach((Context) null);
        if (StringUtils2.isNotEmpty(this.hintSuffix)) {
            this.editText.setHint(this.hintName + " - " + this.hintSuffix);
        } else {
            this.editText.setHint(this.hintName);
        }

        this.updateTitle(this.hintName);
        this.showZoneList();
    }

    @Override
    public String getScreenTag() {
        return "SelectFromToZone";
    }

}
