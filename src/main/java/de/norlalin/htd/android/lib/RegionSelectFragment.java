/*
 * Lists regions, taken from the "keyOrgListEntryContainer" argument or from an organisation list
 * result, and lets the user select, update or delete them. A tap selects a row. A long press opens
 * a popup whose commands depend on offline availability and on whether the row is the cached
 * current region. A region with offline data is applied at once; otherwise a RouteTask update
 * downloads it and reports to onSelected. The org id cached in SettingsCache links selection,
 * popup contents and updates. selectedEntry carries the long-pressed row from the popup to
 * handleMenuCommand.
 */
package de.norlalin.htd.android.lib;

import unnamed.AppLog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import de.norlalin.htd.android.lib.hsm.AuskunftResponseHandler;
import de.norlalin.htd.android.lib.util.OrgListEntry;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionCallback;
import unnamed.AnalyticsEvents;
import unnamed.AppPrefs;
import unnamed.AppTheme;
import unnamed.PaymentRequest;
import unnamed.FragmentNavigator;
import unnamed.KeyValue2;
import unnamed.LogPayRegistry;
import unnamed.MainScreenHost;
import unnamed.OnSelectionListener;
import unnamed.ProcessDataHandler;
import unnamed.ProcessResultListener;
import unnamed.RegionItem;
import unnamed.RouteTask;
import unnamed.SettingsCache;
import unnamed.TextFormatUtils;
import unnamed.TicketConfig;
import unnamed.TicketDatabase;
import unnamed.UrlOpener.ErrorDialogs;
import unnamed.UrlOpener.ListDialogs;

public class RegionSelectFragment extends BaseTicketFragment implements ProcessResultListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnSelectionListener
{
    public ListView listView = null;
    /**
     * Typed as Object and refilled from either the argument container or the organisation list.
     * onItemClick casts rows back to OrgListEntry without checking.
     */
    public ArrayList<Object> regionEntries = new ArrayList<>();
    /**
     * Set on a long press before the popup opens, read by handleMenuCommand, and cleared after
     * every command.
     */
    public OrgListEntry<?> selectedEntry = null;
    /**
     * Created in onViewCreated. selectRegion and handleMenuCommand dereference it, so they work
     * only once the view has been created.
     */
    public RouteTask locationHelper = null;
    /**
     * Region list title from the argument container, reapplied after selections and process
     * results.
     */
    public String orgListKey = "";

    /**
     * Builds a new adapter over regionEntries on each call so that list changes appear, and
     * reattaches both click listeners.
     */
    public final void populateList()
    {
        AppLog.info("RegionswahlSub", "finalizeList");
        RegionListAdapter regionListAdapter = new RegionListAdapter(getActivity(), regionEntries, R.layout.menu_row);
        listView.setAdapter(regionListAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public void onSelected(RouteTask.Event event)
    {
        // Empty pending text means the region update succeeded: the host screen refreshes and
        // navigation goes to the home button's screen. Otherwise an error dialog is shown with the
        // timeout text as reference.
        String messageString = ProcessDataHandler.consumePendingMessageText();
        FragmentActivity activity = getActivity();

        // Returns early if the fragment is detached, before the activity is cast or used.
        if (activity == null)
            return;

        if (messageString.length() == 0)
        {
            ((MainScreenHost) activity).refresh();
            FragmentNavigator navigator = getNavigator();

            if (navigator != null)
            {
                navigator.openById(R.id.btn_Home);
            }
        }
        else
        {
            PaymentRequest request = new PaymentRequest.Builder().setContext(getActivity())
                                                          .setDescription("generic.DownloadProzess")
                                                          .setToken(messageString)
                                                          .setReference(getString(R.string.msg_Timeout))
                                                          .build();
            ErrorDialogs.showErrorFromResult(request);
        }
    }

    public final void selectRegion(OrgListEntry<?> selectedEntry)
    {
        // The org id is cached before anything else, so buildMenuItems and the startUpdate call
        // below already see the new region.
        SettingsCache.setCachedValue(selectedEntry.getOrgId());
        locationHelper.setEvent(RouteTask.Event.REGION_CHANGED);
        // Clears the registry cache and reloads its features so they follow the newly chosen
        // region.
        LogPayRegistry.getInstance().clearCache();
        LogPayRegistry.getInstance().ensureFeaturesLoaded(getContext());
        FragmentActivity activity = getActivity();

        if (activity == null)
            return;

        // With offline data the region is applied immediately and the RouteTask is finished.
        // Otherwise startUpdate is given the id cached above, and the result comes back through
        // onSelected.
        if (selectedEntry.isDataOfflineAvailable())
        {
            // The manager must be set from the activity's TicketConfig before the entry's data is
            // parsed into it.
            ExternalStartHelper.setManager(TicketConfig.fromContext(activity));
            ExternalStartHelper.getManager(activity).parseConfig(selectedEntry.getData());
            AppPrefs.storeActiveKvp(activity, selectedEntry.getOrgId());
            populateList();
            AppTheme.reloadActiveSettings(activity);
            ((MainScreenHost) activity).refresh();
            updateTitle(orgListKey);
            openScreen("RegionswahlSub");
            locationHelper.finish();
        }
        else
        {
            locationHelper.startUpdate(SettingsCache.getCachedValue());
        }

        // Runs on both branches. The activity must implement ActionCallback, or the cast below
        // throws ClassCastException.
        AppTheme.reloadActiveSettings(activity);
        ActionCallback actionCallbacks = (ActionCallback) activity;
        actionCallbacks.onDismissed();
        actionCallbacks.onSelected(R.id.btn_Kaufen);
        AuskunftResponseHandler.resetSearch();
        AnalyticsEvents.trackSelectContent("region", TextFormatUtils.formatCountLabel(selectedEntry.getName(), selectedEntry.getOrgId()));
    }

    public final void handleMenuCommand(String action)
    {
        // The popup passes the chosen item's text as value, so each command is matched by
        // comparing it with the same string resources that buildMenuItems used.
        if (getString(R.string.polish_command_delete).equals(action))
        {
            TicketDatabase db = TicketDatabase.getInstance(getActivity());
            // Removes the stored tariff data for this org, passing false as given. The list is
            // then rebuilt and the full region list is opened.
            db.deleteTarifData(selectedEntry.getOrgId(), false);

            populateList();
            showFragment(new RegionListFragment());
        }
        else if (getString(R.string.polish_command_select).equals(action))
        {
            selectRegion(selectedEntry);
        }
        else if (getString(R.string.menu_Aktualisieren).equals(action))
        {
            // Makes the long-pressed entry the cached region and starts its download, even when it
            // was not the current one.
            SettingsCache.setCachedValue(selectedEntry.getOrgId());
            locationHelper.setEvent(RouteTask.Event.REGION_CHANGED);
            locationHelper.startUpdate(selectedEntry.getOrgId());
        }
        else if (getString(R.string.regliste_aktualisieren).equals(action))
        {
            showFragment(new RegionListFragment());
        }
        // Reset after every command, including one that matches no branch, so a stale entry is
        // never reused.
        selectedEntry = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.main_menu_update, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View fragmentView = inflater.inflate(R.layout.frag_list_filter, container, false);
        listView = fragmentView.findViewById(R.id.main_listview);

        return fragmentView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Assumes every row is an OrgListEntry, whereas onItemLongClick checks with instanceof
        // first.
        selectRegion((OrgListEntry<?>) regionEntries.get(position));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        Object selectedObject = regionEntries.get(position);

        if (selectedObject instanceof OrgListEntry<?>)
        {
            selectedEntry = (OrgListEntry<?>) selectedObject;
            ListDialogs.showUntitledListPopup(getActivity(), buildMenuItems(selectedEntry), (key, value) -> handleMenuCommand(value));
        }
        // Returning true consumes the long press, so no regular item click is delivered for it.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        // The base class handles the item first; the update-list item is handled here only if it
        // declined.
        boolean bResult = super.onOptionsItemSelected(menuItem);

        if (!bResult)
        {
            if (menuItem.getItemId() == R.id.menu_item_UpdateList)
            {
                showFragment(new RegionListFragment());
                bResult = true;
            }
        }
        return bResult;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Hides a table layout that belongs to the activity while this list is on screen.
        findActivityView(R.id.locate_tablelayout).setVisibility(View.GONE);
        // The arguments must hold a RegionItem under this key; a missing bundle or value throws
        // NullPointerException on the next call.
        RegionItem ar_data = (RegionItem) getArguments().getSerializable("keyOrgListEntryContainer");
        orgListKey = ar_data.getTitle();
        updateTitle(orgListKey);
        // Each start refills the entries from the argument, replacing any list that an earlier
        // organisation result loaded.
        regionEntries.clear();
        regionEntries.addAll(ar_data.getEntries());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        updateTitle(orgListKey);
        populateList();
        locationHelper = new RouteTask(getActivity(), getActivity().getWindowManager().getDefaultDisplay(), null, true,
                false);
        // Registers this fragment so that RouteTask reports update outcomes to onSelected.
        locationHelper.setListener(this);
    }

    @Override
    public String getScreenTag()
    {
        return "RegionswahlSub";
    }

    /**
     * Example: offline data for the cached region offers update and refresh list; offline data for
     * another region adds select and delete; without offline data only select and refresh list.
     * Delete never appears for the current region.
     */
    public final List<KeyValue2> buildMenuItems(OrgListEntry<?> orgListEntry)
    {
        List<KeyValue2> itemList = new ArrayList<>();

        if (orgListEntry.isDataOfflineAvailable())
        {
            if (orgListEntry.getOrgId() == SettingsCache.getCachedValue())
            {
                itemList.add(new KeyValue2(getString(R.string.menu_Aktualisieren)));
                itemList.add(new KeyValue2(getString(R.string.regliste_aktualisieren)));
            }
            else
            {
                itemList.add(new KeyValue2(getString(R.string.polish_command_select)));
                itemList.add(new KeyValue2(getString(R.string.menu_Aktualisieren)));
                itemList.add(new KeyValue2(getString(R.string.polish_command_delete)));
                itemList.add(new KeyValue2(getString(R.string.regliste_aktualisieren)));
            }
        }
        else
        {
            itemList.add(new KeyValue2(getString(R.string.polish_command_select)));
            itemList.add(new KeyValue2(getString(R.string.regliste_aktualisieren)));
        }
        return itemList;
    }

    @Override
    public void onProcessResult(String processID)
    {
        AppLog.info("RegionswahlSub", "onDataAvailable(" + processID + ")");
        String messageString = ProcessDataHandler.consumePendingMessageText();

        FragmentActivity activity = getActivity();

        if (activity == null)
            return;

        if (messageString.length() == 0)
        {
            // Only the organisation list process replaces the entries; any other successful
            // process just tells the activity to dismiss.
            if (processID.compareTo("generic.ListOrganisationProzess") == 0)
            {
                List<OrgListEntry> organisations = ProcessDataHandler.getOrganisations();

                // Zero organisations shows a no-region error, one is stored and selected
                // automatically, and more are only stored. The entries below are replaced in every
                // case, including the empty one.
                if (organisations.size() == 0)
                {
                    PaymentRequest request = new PaymentRequest.Builder()
                            .setContext(getActivity())
                            .setDescription("generic.DownloadProzess")
                            .setToken(messageString)
                            .setReference(getString(R.string.err_keine_region))
                            .build();
                    ErrorDialogs.showErrorFromResult(request);
                }
                else if (organisations.size() == 1)
                {
                    TicketDatabase db = TicketDatabase.getInstance(activity);
                    db.updateTarife(organisations);
                    selectRegion(organisations.get(0));
                }
                else
                {
                    TicketDatabase db = TicketDatabase.getInstance(activity);
                    db.updateTarife(organisations);
                }
                regionEntries.clear();
                regionEntries.addAll(organisations);
            }
            else
            {
                ((ActionCallback) activity).onDismissed();
            }
            populateList();
        }
        else
        {
            PaymentRequest request = new PaymentRequest.Builder()
                    .setContext(getActivity())
                    .setDescription("generic.DownloadProzess")
                    .setToken(messageString)
                    .setReference(getString(R.string.msg_Timeout))
                    .build();
            ErrorDialogs.showErrorFromResult(request);
        }
        // Runs after both success and error, restoring the title and reporting the regions button
        // to the activity.
        updateTitle(orgListKey);
        ((ActionCallback) activity).onSelected(R.id.btn_Regionen);
    }

}
