/*
 * Shows the disruption reports stored for the active KVP. onActivityCreated starts a download and
 * shows the stored reports right away; onProcessResult either reports an error or reloads the
 * list. An empty result shows a placeholder row with clicks turned off. Tapping a report shows
 * either a plain info message or a web fragment, depending on its subtitle and code.
 */
package de.norlalin.htd.android.lib;

import unnamed.UrlOpener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import unnamed.AppMessage;
import unnamed.AppPrefs;
import unnamed.PaymentRequest;
import unnamed.DateUtil;
import unnamed.ProcessDataHandler;
import unnamed.ProcessResultListener;
import unnamed.RequestConfig;
import unnamed.StringUtils2;
import unnamed.TaskLauncher;
import unnamed.TicketDatabase;
import unnamed.TicketInfo;
import unnamed.UrlOpener.ErrorDialogs;
import unnamed.MessageDialogs;

public class StoerungsMeldungenFragment extends BaseTicketFragment implements ProcessResultListener, AdapterView.OnItemClickListener
{
    /** Set while the placeholder row stands in for an empty report list. */
    public boolean emptyState;

    /**
     * Each map holds "datetime", the formatted date; "text", the title; and "stoer_obj", the
     * report itself, which onItemClick reads back by position.
     */
    public ArrayList<HashMap<String, Object>> stoerItems = new ArrayList<>();
    public ListView listView = null;

    public final void loadItems()
    {
        // Replaced with a new list on every load so that reloading does not duplicate rows.
        stoerItems = new ArrayList<>();
        int activeKvp = AppPrefs.getPrefs().getInt("ACTIVE_KVP", -1);
        TicketDatabase db = TicketDatabase.getInstance(getActivity());
        Vector<AppMessage> reports = db.getStoerungen(activeKvp);
        for (AppMessage report : reports)
        {
            // Assumes each stored message is a TicketInfo; any other type throws
            // ClassCastException.
            TicketInfo stoer = (TicketInfo) report;
            String dateString = DateUtil.formatDateTime(stoer.getDateTime());

            HashMap<String, Object> item = new HashMap<>();
            item.put("datetime", dateString);
            item.put("text", stoer.getTitle());
            item.put("stoer_obj", stoer);
            stoerItems.add(item);
        }
    }

    public final void refreshList()
    {
        loadItems();

        // With no reports, the rows from ensureEmptyPlaceholder are shown and clicks are turned
        // off, so onItemClick never indexes the empty stoerItems.
        if (stoerItems.size() == 0)
        {
            ensureEmptyPlaceholder();
            emptyState = true;
            SimpleAdapter menuListAdapter = new SimpleAdapter(getActivity(), listRows, R.layout.menu_row_text_only,
                    new String[]{"title"}, new int[]{R.id.txt_title});
            listView.setAdapter(menuListAdapter);
            listView.setOnItemClickListener(null);
        }
        else
        {
            SimpleAdapter menuListAdapter = new SimpleAdapter(getActivity(), stoerItems, R.layout.stoermeld_listitem,
                    new String[]{"datetime", "text"}, new int[]{R.id.text1, R.id.text_stoermeld});
            // emptyState records which of the two adapters is currently installed.
            emptyState = false;
            listView.setAdapter(menuListAdapter);
            listView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onProcessResult(String processID)
    {
        // A non-empty text produces an error dialog under the process id. On success the list is
        // refreshed only while the fragment is still attached.
        String errorToken = ProcessDataHandler.consumePendingMessageText();

        if (errorToken.length() != 0)
        {
            PaymentRequest request = new PaymentRequest.Builder()
                    .setContext(getActivity())
                    .setDescription(processID)
                    .setToken(errorToken)
                    .build();
            ErrorDialogs.showErrorFromResult(request);
        }
        else if (getActivity() != null)
        {
            refreshList();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        int activeKvp = AppPrefs.getPrefs().getInt("ACTIVE_KVP", -1);
        TicketDatabase db = TicketDatabase.getInstance(getActivity());
        Vector<AppMessage> reports = db.getStoerungen(activeKvp);
        // When reports are already stored, the download dialog cannot be cancelled; with none
        // stored (size 0) cancelling stays allowed.
        boolean isEmpty = reports.size() == 0;
        RequestConfig.Builder builder = new RequestConfig.Builder()
                .setListener(this)
                .setTitle("generic.DownloadProzess")
                .setMessage("<downloadStoerungsmeldung kvpId=\"" + activeKvp + "\"/>");
        if (!isEmpty)
        {
            builder.disableCancel();
        }
        TaskLauncher.launch(builder.build());
        // Stored reports appear immediately, and the download's result calls refreshList again
        // through onProcessResult.
        refreshList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View fragmentView = inflater.inflate(R.layout.frag_list, container, false);
        listView = fragmentView.findViewById(R.id.main_listview);
        return fragmentView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        AppMessage selectMessage = (AppMessage) stoerItems.get(position).get("stoer_obj");
        // If both subtitle and code are empty, only the title is shown in an info dialog; if
        // either is set, the report opens in a DisruptionWebFragment.
        if (!StringUtils2.isNotEmpty(selectMessage.getSubtitle()) && !StringUtils2.isNotEmpty(selectMessage.getCode()))
        {
            MessageDialogs.showInfoMessage(getActivity(), selectMessage.getTitle());
        }
        else
        {
            DisruptionWebFragment webFragment = new DisruptionWebFragment(selectMessage);
            webFragment.setTitle(getResources().getString(R.string.lbl_Stoerungsmeldung));
            showFragment(webFragment);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        updateTitle(getString(R.string.menu_Stoerungen));
    }

    @Override
    public String getScreenTag()
    {
        return "StoerungsMeldungen";
    }
}
