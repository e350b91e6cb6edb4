/*
 * Shows the stored tariff regions as a list and lets the user search, locate or pick one. The list
 * is built from TicketDatabase into vAllTarife, where entries that share a group name are folded
 * into RegionItem group nodes and the whole list is sorted. Text search, the GPS button,
 * pull-to-refresh and the menu all send a listOrganisations request whose answer comes back in
 * onProcessResult. That answer either refreshes the stored list or fills a separate search adapter
 * backed by searchResults. The flags searchMode and setByGiro are shared by all these paths and
 * decide which list clicks index and whether rebuildList reloads from the database. Picking a
 * region caches its id and, when its data is missing, starts a RouteTask update whose listener is
 * this fragment.
 */
package de.norlalin.htd.android.lib;

import de.norlalin.htd.android.lib.hsm.AuskunftResponseHandler;
import unnamed.MessageDialogs;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.util.OrgListEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import unnamed.ActionCallback;
import unnamed.AppLog;
import unnamed.AppPrefs;
import unnamed.AppTheme;
import unnamed.AnalyticsEvents;
import unnamed.DateSelectionListener;
import unnamed.PaymentRequest;
import unnamed.FragmentNavigator;
import unnamed.ItemSelectCallback;
import unnamed.KeyValue2;
import unnamed.LocationSettingsHelper;
import unnamed.LogPayRegistry;
import unnamed.OnSelectionListener;
import unnamed.ProcessDataHandler;
import unnamed.ProcessResultListener;
import unnamed.RegionAdapter;
import unnamed.RegionChangeHandler;
import unnamed.RegionItem;
import unnamed.RequestConfig;
import unnamed.RouteTask;
import unnamed.SettingsCache;
import unnamed.StringUtils2;
import unnamed.TaskLauncher;
import unnamed.TextFormatUtils;
import unnamed.TicketConfig;
import unnamed.TicketDatabase;
import unnamed.TicketRequests;
import unnamed.UrlOpener;

/**
 * The implemented listeners let this one fragment receive request results, row clicks and long
 * clicks, button clicks, Enter keys, text edits, update results and pull-to-refresh.
 */
public class RegionListFragment extends BaseTicketFragment implements ProcessResultListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener, View.OnKeyListener, TextWatcher, OnSelectionListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Assigned in onCreateView; rebuildList and the search branch of onProcessResult put their
     * adapters on it.
     */
    public ListView listView = null;
    /**
     * Holds OrgListEntry rows and RegionItem group nodes mixed together, hence Object; outside
     * search mode a row position indexes this list directly.
     */
    public ArrayList<Object> vAllTarife = new ArrayList();
    /**
     * Rows of the search adapter, in the same order, so onItemClick can map a position back to a
     * result while searchMode is true.
     */
    public List<OrgListEntry<?>> searchResults = new ArrayList();

    /**
     * Created in onViewCreated with this fragment as its listener.
     */
    public RouteTask updateManager = null;
    /**
     * Set by a long click and read by onContextCommand, which resets it to null after each
     * command.
     */
    public OrgListEntry<?> currentRegionItem = null;

    public SharedPreferences prefs;
    public ImageButton localizeOrtButton = null;
    public ImageButton searchButton = null;
    public EditText searchEditText = null;
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * While true, rebuildList keeps the current content of vAllTarife (GPS or search result)
     * instead of reloading it from the database.
     */
    public boolean setByGiro = false;
    /**
     * True while the list shows server search results; it decides which list onItemClick reads and
     * where onProcessResult puts the answer.
     */
    public boolean searchMode = false;

    // Handler und Runnable für den Delay
    public Handler handler = null;
    /**
     * The single pending delayed search; each text change removes the old one before posting a new
     * one.
     */
    public Runnable searchRunnable = null;

    @Override
    public String getScreenTag() {
        return "Regionswahl";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The RouteTask gets the activity and its default display, and then reports to this
        // fragment.
        this.updateManager = new RouteTask(getActivity(), this.getActivity().getWindowManager().getDefaultDisplay(), null, true, false);
        this.updateManager.setListener(this);
        AppPrefs.getPrefs().getInt("ACTIVE_KVP", -1);
        // The database content is loaded first; if nothing is stored yet, the full list is
        // requested from the server.
        this.vAllTarife.clear();
        this.vAllTarife.addAll(TicketDatabase.getInstance(getActivity()).getAllTarife());
        if (this.vAllTarife.size() == 0) {
            performSearch(null);
        }
        this.updateTitle(getString(R.string.menu_Regionswechsel));
        // Shows the stored list right away, before any server answer arrives.
        rebuildList();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);

        View rootView = layoutInflater.inflate(R.layout.frag_list_filter_with_refresh, viewGroup, false);

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_container);
        // Pull-to-refresh requests the full list; the spinner is stopped in onProcessResult.
        swipeRefreshLayout.setOnRefreshListener(this);

        // rebuildList reads the active region id from these prefs, so this must run before
        // rebuildList; onCreateView precedes onViewCreated, which satisfies that.
        this.prefs = AppPrefs.getPrefs();
        this.searchEditText = rootView.findViewById(R.id.frag_list_edittext);
        // Enter is handled in onKey, and typing starts the delayed search in afterTextChanged.
        this.searchEditText.setOnKeyListener(this);
        this.searchEditText.addTextChangedListener(this);

        this.localizeOrtButton = rootView.findViewById(R.id.btnLocalizeOrt);
        this.localizeOrtButton.setVisibility(View.VISIBLE);
        this.localizeOrtButton.setOnClickListener(this);

        this.searchButton = rootView.findViewById(R.id.btn_suche);
        this.searchButton.setVisibility(View.VISIBLE);
        this.searchButton.setOnClickListener(this);

        // The click listeners of this list are attached in rebuildList, not here.
        ListView listView = rootView.findViewById(R.id.main_listview);

        // Speichern in der Instanzvariable zur späteren Verwendung in rebuildList()
        this.listView = listView;

        return rootView;
    }

    @Override
    public void onRefresh() {
        performSearch(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.main_menu_update, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = super.onOptionsItemSelected(item);
        // Handled only if the base class did not consume the item; the database then drops tariffs
        // through deleteTarifeNotLoaded, given the cached region id.
        if (!result && item.getItemId() == R.id.menu_item_UpdateList) {
            performSearch(null);
            TicketDatabase.getInstance(getActivity()).deleteTarifeNotLoaded(
                    SettingsCache.getCachedValue());
            result = true;
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        final FragmentActivity activity = getActivity();
        // The host activity must implement DateSelectionListener, or the cast fails.
        if (view == this.localizeOrtButton) {
            if (activity != null) {
                ((DateSelectionListener) activity).requestLocation(new LocationSettingsHelper.OnLocationReceivedListener() {
                    @Override
                    public void onLocationReceived(Location location) {
                        if (location != null) {
                            // The position is sent as a small XML message, e.g. longitude 8.5 and
                            // latitude 50.1 give
                            // "<gps><longitude>8.5</longitude><latitude>50.1</latitude></gps>".
                            String str = "<gps><longitude>" + location.getLongitude() + "</longitude><latitude>"
                                    + location.getLatitude() + "</latitude></gps>";
                            TaskLauncher.launch(TicketRequests.listOrganisations(RegionListFragment.this)
                                    .setMessage(str).build());
                            // Setting setByGiro keeps the located list when onProcessResult calls
                            // rebuildList, instead of replacing it with the database content.
                            searchEditText.setText("");
                            setByGiro = true;
                        }
                    }
                });
            }
        } else if (view == this.searchButton) {
            // A non-empty field searches at once; an empty one returns to the stored list.
            if (this.searchEditText.getText().length() > 0) {
                performSearch(this.searchEditText.getText().toString());
                // Bei Button-Klick: Laufenden Timer abbrechen, da wir sofort suchen
                if (searchRunnable != null && handler != null) handler.removeCallbacks(searchRunnable);
            } else {
                setByGiro = false;
                rebuildList();
            }
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (view == this.searchEditText) {
            // Only the release of the Enter key starts a search; other keys and the key-down event
            // go on to the EditText.
            if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_ENTER) {
                return false;
            }
            // Same rule as the search button: non-empty text is searched, empty text restores the
            // stored list.
            if (this.searchEditText.getText().length() > 0) {
                performSearch(this.searchEditText.getText().toString());
            } else {
                setByGiro = false;
                rebuildList();
            }
            // Returning true consumes the Enter release so the EditText does not also act on it.
            return true;
        }
        return false;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Trimmed once and captured, so the delayed run uses the text as it was at this change.
        final String terminierung = editable.toString().trim();

        // Logik für Verzögerung (Delay)
        if (handler == null) {
            // Created lazily on the main looper, so the delayed search runs on the UI thread.
            handler = new Handler(Looper.getMainLooper());
        } else {
            // Falls schon ein Timer läuft, diesen stoppen
            if (searchRunnable != null) {
                handler.removeCallbacks(searchRunnable);
            }
        }

        // Neuen Timer vorbereiten und starten (1500ms Verzögerung)
        searchRunnable = new Runnable() {
            @Override
            public void run() {
                // The fragment may be detached during the 1500 ms wait, so the run does nothing
                // then.
                if (!isAdded()) return;

                // Only terms longer than two characters are searched, e.g. "ab" starts nothing and
                // "abc" starts a search.
                if (terminierung.length() > 2) {
                    performSearch(terminierung);
                } else if (searchMode) {
                    // Wenn der Text gelöscht wurde, zurück zur normalen Liste
                    setByGiro = false;
                    rebuildList();
                    searchMode = false;
                }
            }
        };

        // Timer starten: Wenn der User 1500ms lang nichts tippt, wird run() ausgeführt
        handler.postDelayed(searchRunnable, 1500);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int itemPosit, long rowID) {
        Object item = null;
        // Outside search mode the position matches vAllTarife, which backs the RegionListAdapter
        // set in rebuildList.
        if (!this.searchMode) {
            item = this.vAllTarife.get(itemPosit);
        } else if (!this.searchResults.isEmpty() && this.searchResults.size() > itemPosit) {
            int tarifVerbundId = this.searchResults.get(itemPosit).getOrgId();
            this.vAllTarife.clear();
            this.vAllTarife.addAll(TicketDatabase.getInstance(getActivity()).getAllTarife());
            item = findEntryById(this.searchResults.get(itemPosit));
        }

        if (item != null) {
            // A plain entry selects the region and clears the search; a group node opens its
            // members in a sub-fragment.
            if (item instanceof OrgListEntry<?>) {
                selectRegion((OrgListEntry<?>) item);
                this.searchEditText.setText("");
                this.setByGiro = false;
            } else if (item instanceof RegionItem<?>) {
                openSubFragment((RegionItem<?>) item);
            }
        }
    }

    /**
     * Linear scan over vAllTarife that skips group nodes and returns the first entry with the same
     * org id, or null.
     */
    public final Object findEntryById(OrgListEntry<?> key) {
        int keyId = key.getOrgId();
        for (Object entry : this.vAllTarife) {
            if (entry instanceof OrgListEntry<?>) {
                OrgListEntry<?> element = (OrgListEntry<?>) entry;

                int currentId = element.getOrgId();

                if (currentId == keyId) {
                    return element;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int itemPosit, long rowId) {
        Object item = null;
        // The position is range-checked against vAllTarife; only plain entries get a menu, group
        // nodes get none.
        if (itemPosit >= 0 && itemPosit < this.vAllTarife.size()) {
            item = this.vAllTarife.get(itemPosit);
        }
        if (item instanceof OrgListEntry) {
            // Kept in a field because the popup answers later, through the callback.
            this.currentRegionItem = (OrgListEntry<?>) item;
            List<KeyValue2> vListItem = buildContextMenu(currentRegionItem);
            UrlOpener.ListDialogs.showUntitledListPopup(getActivity(), vListItem, new ItemSelectCallback() {
                @Override
                public void onItemSelected(String key, String choice) {
                    onContextCommand(choice);
                }
            });
        }
        // Always true, so the long click is consumed and no item click follows.
        return true;
    }

    /**
     * The chosen label is compared with the same string resources buildContextMenu used; an
     * unknown label does nothing.
     */
    public final void onContextCommand(String command) {
        if (getString(R.string.polish_command_delete).equals(command)) {
            // Stored data of the region is deleted and the list is rebuilt from the database.
            TicketDatabase.getInstance(getActivity()).deleteTarifData(this.currentRegionItem.getOrgId(), false);
            rebuildList();
        } else if (getString(R.string.polish_command_select).equals(command)) {
            selectRegion(currentRegionItem);
        } else if (getString(R.string.menu_Aktualisieren).equals(command)) {
            // The region id is cached and marked as a region change before the update starts.
            SettingsCache.setCachedValue(currentRegionItem.getOrgId());
            updateManager.setEvent(RouteTask.Event.REGION_CHANGED);
            updateManager.startUpdate(currentRegionItem.getOrgId());
        } else if (getString(R.string.regliste_aktualisieren).equals(command)) {
            performSearch(null);
        }
        this.currentRegionItem = null;
    }

    /**
     * Three menus: offline data for the cached region gives update and reload; offline data for
     * another region gives select, update, delete and reload; no offline data gives select and
     * reload. Delete is therefore never offered for the cached region.
     */
    public final List<KeyValue2> buildContextMenu(OrgListEntry<?> key) {
        List<KeyValue2> vList = new ArrayList();
        if (key.isDataOfflineAvailable()) {
            if (key.getOrgId() == SettingsCache.getCachedValue()) {
                vList.add(new KeyValue2(getString(R.string.menu_Aktualisieren)));
                vList.add(new KeyValue2(getString(R.string.regliste_aktualisieren)));
            } else {
                vList.add(new KeyValue2(getString(R.string.polish_command_select)));
                vList.add(new KeyValue2(getString(R.string.menu_Aktualisieren)));
                vList.add(new KeyValue2(getString(R.string.polish_command_delete)));
                vList.add(new KeyValue2(getString(R.string.regliste_aktualisieren)));
            }
        } else {
            vList.add(new KeyValue2(getString(R.string.polish_command_select)));
            vList.add(new KeyValue2(getString(R.string.regliste_aktualisieren)));
        }
        return vList;
    }

    @Override
    public void onSelected(RouteTask.Event itemID) {
        // The pending message is consumed before the activity check, so it is cleared even when
        // the fragment is detached.
        String err_msg = ProcessDataHandler.consumePendingMessageText();
        FragmentActivity fragmentActivity = this.getActivity();

        if (fragmentActivity == null) {
            return;
        }

        // An empty message means success: the host is told the region changed and navigation goes
        // Home. Otherwise an error dialog with the timeout text is shown.
        if (err_msg.length() == 0) {
            ((RegionChangeHandler) fragmentActivity).onRegionChanged();

            FragmentNavigator nav = this.getNavigator();
            if (nav != null) {
                nav.openById(R.id.btn_Home);
            }
        } else {
            UrlOpener.ErrorDialogs.showErrorFromResult(new PaymentRequest.Builder()
                    .setContext(this.getActivity())
                    .setDescription("generic.DownloadProzess")
                    .setToken(err_msg)
                    .setReference(this.getString(R.string.msg_Timeout))
                    .build());

            // A search result list stays on screen; otherwise the stored list is rebuilt.
            if (!this.searchMode) {
                this.rebuildList();
            }

            this.updateTitle(this.getString(R.string.menu_Regionswechsel));
            ((ActionCallback) fragmentActivity).onSelected(R.id.btn_Regionen);
        }
    }

    @Override
    public void onProcessResult(String taggedName) {
        AppLog.info("Regionswahl", "onDataAvailable(" + taggedName + ")");
        String err_msg = ProcessDataHandler.consumePendingMessageText();

        SwipeRefreshLayout swipeRefreshLayout = this.swipeRefreshLayout;
        // The spinner stops on every answer, even when the activity is gone.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);  // Ladekreis stoppen
        }


        final FragmentActivity activity = this.getActivity();
        if (activity != null) {
            if (err_msg.length() == 0) {
                // Only the organisation list answer is evaluated here; any other tag makes the
                // host dismiss via onDismissed.
                if (taggedName.compareTo("generic.ListOrganisationProzess") == 0) {
                    List<OrgListEntry> allKVPs = null;

                    // Outside search mode the full or GPS list is stored when non-empty and placed
                    // in vAllTarife; an empty answer shows the no-region error and empties the
                    // list.
                    if (!this.searchMode) {
                        allKVPs = ProcessDataHandler.getOrganisations();

                        if (allKVPs.size() == 0) {
                            UrlOpener.ErrorDialogs.showErrorFromResult(new PaymentRequest.Builder()
                                    .setContext(this.getActivity())
                                    .setDescription(taggedName)
                                    .setToken(err_msg)
                                    .setReference(this.getString(R.string.err_keine_region))
                                    .build());
                        } else {
                            TicketDatabase.getInstance(activity).updateTarife(allKVPs);
                        }
                        this.vAllTarife.clear();
                        this.vAllTarife.addAll(allKVPs);
                    } else {
                        // Search results get their own adapter and layout, and searchResults
                        // mirrors its rows for onItemClick, while vAllTarife is left as it was.
                        allKVPs = ProcessDataHandler.getOrganisations();
                        this.searchResults.clear();
                        List<OrgListEntry<?>> vAllTemp = new ArrayList();
                        vAllTemp.addAll((List) allKVPs);
                        this.searchResults.addAll((List) allKVPs);
                        RegionAdapter vAllTarifeAdapter = new RegionAdapter(activity, (List) vAllTemp, R.layout.regions_row);
                        this.listView.setAdapter(vAllTarifeAdapter);
                        if (allKVPs.isEmpty()) {
                            MessageDialogs.showNoRegionFound(activity);
                        }
                    }
                } else {
                    ((ActionCallback) activity).onDismissed();
                }
                // With setByGiro false (full reload) rebuildList reads the database that was just
                // updated; with setByGiro true (GPS) it keeps the received list.
                if (!this.searchMode) {
                    rebuildList();
                }
            } else {
                // A failed request shows the timeout dialog and leaves the list unchanged.
                UrlOpener.ErrorDialogs.showErrorFromResult(new PaymentRequest.Builder()
                        .setContext(this.getActivity())
                        .setDescription(taggedName)
                        .setToken(err_msg)
                        .setReference(this.getString(R.string.msg_Timeout))
                        .build());
            }

            // The title and host notification run after every answer while the activity exists.
            this.updateTitle(this.getString(R.string.menu_Regionswechsel));

            ((ActionCallback) activity).onSelected(R.id.btn_Regionen);
        }
    }

    /**
     * Unless setByGiro is set, reloads from the database, then groups the entries and sorts the
     * list. For example, with A and B in group "Nord", D alone in "Süd", C ungrouped and A active,
     * the top level becomes A, C, D and Nord(A, B): B is folded into Nord, while D comes back
     * because a group with a single entry gets no node.
     */
    public final void rebuildList() {
        AppLog.info("Regionswahl", "finalizeList");
        final FragmentActivity activity = this.getActivity();
        int activeKvpId = this.prefs.getInt("ACTIVE_KVP", -1);
        if (!this.setByGiro) {
            this.vAllTarife.clear();
            if (activity != null) {
                this.vAllTarife.addAll(TicketDatabase.getInstance(activity).getAllTarife());
            }
        }

        // Gruppenknoten je Gruppenname
        HashMap<String, RegionItem> orgsAufGruppenKnote = new HashMap();

        Iterator<?> it = this.vAllTarife.iterator();
        while (it.hasNext()) {
            Object tmp = it.next();

            if (tmp instanceof OrgListEntry) {
                OrgListEntry<?> key2 = (OrgListEntry<?>) tmp;

                // Every entry and group node gets the active id, so rows can mark the active
                // region.
                key2.setActiveKVP(activeKvpId);
                boolean removeItem = false;

                // An entry listed in at least one group is taken off the top level unless it is
                // the active region, which stays visible at the top as well as inside its groups.
                if (StringUtils2.hasText(key2.getListToShowIn())) {
                    for (String group : key2.getListToShowInVector()) {
                        RegionItem regionItem;
                        if (orgsAufGruppenKnote.containsKey(group)) {
                            regionItem = orgsAufGruppenKnote.get(group);
                            regionItem.addEntry(key2);
                        } else {
                            // Neuer Gruppenknoten
                            regionItem = new RegionItem<>();
                            regionItem.setActiveKvp(activeKvpId);
                            regionItem.setName(group);
                            regionItem.addEntry(key2);
                            orgsAufGruppenKnote.put(group, regionItem);
                        }

                        int sid = key2.getOrgId();
                        if (sid != activeKvpId) {
                            removeItem = true;
                        }
                    }
                }
                if (removeItem) {
                    it.remove();
                }
            } else {
                // Fehlerbehandlung
                AppLog.error(this.getScreenTag(), "Das sollte hier eigentlich NICHT möglich sein!");
            }
        }

        Set<String> keySet = orgsAufGruppenKnote.keySet();

        // Bereinigung der Gruppenknoten
        for (String key3 : keySet) {
            RegionItem<?> rItem = (RegionItem<?>) orgsAufGruppenKnote.get(key3);

            // A group with one entry puts that entry back on the top level, if it is not already
            // there, instead of adding a node; a group with more entries is added as a node.
            if (rItem.getEntries().size() == 0) {
                AppLog.error(this.getScreenTag(), "Wie ist das möglich?");
                orgsAufGruppenKnote.remove(key3);
            } else if (rItem.getEntries().size() == 1) {
                OrgListEntry<?> tmpRef = (OrgListEntry<?>) rItem.getEntries().get(0);
                if (!this.vAllTarife.contains(tmpRef)) {
                    this.vAllTarife.add(tmpRef);
                }
                orgsAufGruppenKnote.remove(rItem);
            } else {
                this.vAllTarife.add(rItem);
            }
        }

        // Sortierung innerhalb der Gruppen
        for (String key4 : keySet) {
            RegionItem<?> key5 = (RegionItem<?>) orgsAufGruppenKnote.get(key4);
            TreeSet<?> sortedEntries = new TreeSet(key5.getEntries());
            key5.getEntries().clear();
            key5.getEntries().addAll((Collection) sortedEntries);
        }

        // When the whole list is a single group node, its members replace it, so the user does not
        // see one lone folder.
        if (this.vAllTarife.size() == 1 && this.vAllTarife.get(0) instanceof RegionItem) {
            RegionItem<?> tmpItem = (RegionItem<?>) this.vAllTarife.get(0);
            this.vAllTarife.clear();
            this.vAllTarife.addAll(tmpItem.getEntries());
        }

        // The whole list is sorted with a TreeSet, so all elements must be mutually comparable,
        // and elements that compare equal collapse into one.
        TreeSet<?> sortedList = new TreeSet(this.vAllTarife);
        this.vAllTarife.clear();
        this.vAllTarife.addAll((Collection) sortedList);

        // Adapter Setup
        if (activity != null && this.isAdded()) {
            RegionListAdapter vAllTarifeAdapter = new RegionListAdapter(activity, vAllTarife, R.layout.stop_row);
            this.listView.setAdapter(vAllTarifeAdapter);
        }
        this.listView.setOnItemClickListener(this);
        this.listView.setOnItemLongClickListener(this);
    }

    public final void openSubFragment(RegionItem<?> keyCategoryContainer) {
        AppLog.debug(this.getScreenTag(), "openSubFragment 4 " + keyCategoryContainer.getName());

        // The group node is passed to the sub-fragment through its arguments as a Serializable.
        Bundle args = new Bundle();
        // Container-Item übergeben
        args.putSerializable("keyOrgListEntryContainer", keyCategoryContainer);

        RegionSelectFragment subFragment = new RegionSelectFragment();
        subFragment.setArguments(args);

        showFragment(subFragment);
    }

    public final void selectRegion(OrgListEntry<?> keyRegion) {
        // The id is cached and the LogPayRegistry cache is cleared and reloaded for the new region
        // before anything else.
        SettingsCache.setCachedValue(keyRegion.getOrgId());
        LogPayRegistry.getInstance().clearCache();
        LogPayRegistry.getInstance().ensureFeaturesLoaded(getContext());
        updateManager.setEvent(RouteTask.Event.REGION_CHANGED);

        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            // With offline data the region is applied at once; without it an update for the cached
            // id, which was just set to this region, is started.
            if (keyRegion.isDataOfflineAvailable()) {
                // The manager is created from the activity's TicketConfig before any config is
                // parsed; a null or empty config is skipped.
                ExternalStartHelper.setManager(TicketConfig.fromContext(fragmentActivity));

                String config = keyRegion.getData();
                if (config != null && !config.isEmpty()) {
                    ExternalStartHelper.getManager(fragmentActivity).parseConfig(config);
                }

                // The active id is stored before the list is rebuilt and the host is told of the
                // change.
                AppPrefs.storeActiveKvp(fragmentActivity, keyRegion.getOrgId());
                rebuildList();

                AppTheme.reloadActiveSettings(fragmentActivity);

                ((RegionChangeHandler) fragmentActivity).onRegionChanged();
                updateTitle(getString(R.string.menu_Regionswechsel));
                openScreen("Regionswahl");
                FragmentNavigator nav = getNavigator();
                if (nav != null) {
                    nav.openById(R.id.btn_Home);
                }
                // Leaves search mode and finishes the RouteTask, since no update is needed.
                searchMode = false;
                updateManager.finish();
            } else {
                updateManager.startUpdate(SettingsCache.getCachedValue());
            }

            // Runs for both branches, so the theme is reloaded again after the offline path.
            AppTheme.reloadActiveSettings(fragmentActivity);

            ActionCallback callback = (ActionCallback) fragmentActivity;
            callback.onSelected(R.id.btn_Regionen);
            callback.onDismissed();

            AuskunftResponseHandler.resetSearch();

            hideKeyboard();
            // The analytics label is built from the region's name and id.
            AnalyticsEvents.trackSelectContent("region",
                    TextFormatUtils.formatCountLabel(keyRegion.getName(), keyRegion.getOrgId()));
        }
    }

    public final void performSearch(String searchTerms) {
        // The built request reports back to this fragment, which is passed to listOrganisations,
        // and ends in onProcessResult.
        RequestConfig.Builder cmd = TicketRequests.listOrganisations(this);
        if (StringUtils2.hasText(searchTerms)) {
            // Suchtext für die XML-Nachricht maskieren
            String sMessage = "<search>" + TextUtils.htmlEncode(searchTerms) + "</search>";
            setByGiro = true;
            searchMode = true;
            cmd.setMessage(sMessage);
        } else {
            // No term means a full list request; both flags are reset before the field is cleared,
            // so the delayed run that clearing schedules finds empty text and searchMode false and
            // does nothing, unless searchMode becomes true again in the meantime.
            setByGiro = false;
            searchMode = false;
            searchEditText.setText("");
        }
        TaskLauncher.launch(cmd.build());
    }
}
