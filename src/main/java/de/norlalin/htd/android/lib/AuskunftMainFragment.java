/*
 * Builds the information menu for the active KVP. Each entry is enabled by a bit of the
 * TicketConfig function count together with an AppConfig notice flag. Assortment mode hides the
 * stop, disruption and line plan entries. onActivityCreated requests the file list only when no
 * documents are stored for the KVP, then shows the menu right away. onProcessResult either shows
 * an error dialog or rebuilds the menu. A click is routed by comparing the row's title text with
 * each menu string, and the matching parameter or list fragment is opened.
 */
package de.norlalin.htd.android.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import de.norlalin.htd.android.lib.hsm.AuskunftResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import unnamed.AppConfig;
import unnamed.AppPrefs;
import unnamed.AssortmentHelper;
import unnamed.PaymentRequest;
import unnamed.DocumentRecord;
import unnamed.HsmParamsFragment;
import unnamed.ProcessDataHandler;
import unnamed.ProcessResultListener;
import unnamed.PsaParamsFragment;
import unnamed.RequestConfig;
import unnamed.TaskLauncher;
import unnamed.TicketConfig;
import unnamed.TicketDatabase;
import unnamed.UrlOpener.ErrorDialogs;

public class AuskunftMainFragment extends BaseTicketFragment implements AdapterView.OnItemClickListener, ProcessResultListener
{
    /**
     * Each map holds "icon", a drawable id, and "title", the resolved string. onItemClick reads
     * "title" by list position, so this list and the adapter rows must stay in the same order.
     */
    public ArrayList<HashMap<String, Object>> menuItems = new ArrayList<>();
    public ListView listView = null;

    /**
     * Replaces menuItems with a fresh list on every call, so rebuilding the menu after a download
     * does not duplicate entries.
     */
    public final void loadMenuItems()
    {
        boolean isAssortmentEnabled = AssortmentHelper.isAssortmentEnabled(getActivity());
        menuItems = new ArrayList<>();
        Vector<int[]> menuInfos = new Vector<>();
        // The count is used as a bit mask: 1 enables menu_VBA, 2 menu_PSA, 4 menu_HSM and 8
        // menu_Stoerungen. For example, 5 (1|4) yields menu_VBA, plus menu_HSM if its notice flag
        // is set and assortment mode is off.
        int functionCount = TicketConfig.fromContext(getActivity()).getFunctionCount();
        // Defaults to -1 when no KVP is stored, and that value is passed unchanged to the document
        // query.
        int activeKvp = AppPrefs.getPrefs().getInt("ACTIVE_KVP", -1);
        TicketDatabase db = TicketDatabase.getInstance(getActivity());
        Vector<DocumentRecord> debugDocuments = db.getDocuments(activeKvp);

        if ((functionCount & 1) == 1 && AppConfig.getInstance(getContext()).isShowVbaNotice())
        {
            menuInfos.add(new int[]{R.drawable.ic_verbindungen, R.string.menu_VBA});
        }

        if ((functionCount & 2) == 2 && AppConfig.getInstance(getContext()).isShowPsaNotice())
        {
            menuInfos.add(new int[]{R.drawable.ic_preisauskunft, R.string.menu_PSA});
        }

        if ((functionCount & 4) == 4 && AppConfig.getInstance(getContext()).isShowHsmNotice() && !isAssortmentEnabled)
        {
            menuInfos.add(new int[]{R.drawable.ic_haltestelle, R.string.menu_HSM});
        }

        if ((functionCount & 8) == 8 && AppConfig.getInstance(getContext()).isShowStmNotice() && !isAssortmentEnabled)
        {
            menuInfos.add(new int[]{R.drawable.ic_warnung, R.string.menu_Stoerungen});
        }

        // The line plan entry has no mask bit. It appears only when its flag is set, assortment
        // mode is off, and at least one document is stored for the active KVP.
        if (AppConfig.getInstance(getContext()).isShowLnpNotice() && !isAssortmentEnabled && debugDocuments.size() > 0)
        {
            menuInfos.add(new int[]{R.drawable.ic_plan, R.string.menu_Linienplaene});
        }

        for (int i = 0; i < menuInfos.size(); ++i)
        {
            HashMap<String, Object> menuEntry = new HashMap<>();
            menuEntry.put("icon", menuInfos.get(i)[0]);
            menuEntry.put("title", getText(menuInfos.get(i)[1]).toString());
            menuItems.add(menuEntry);
        }
    }

    public final void showMenu()
    {
        loadMenuItems();
        // Only the "title" key is bound to a view; this adapter does not use the stored "icon"
        // value.
        SimpleAdapter menuListAdapter = new SimpleAdapter(getActivity(), menuItems, R.layout.menu_row_text_only,
                                                          new String[]{"title"}, new int[]{R.id.txt_title});
        listView.setAdapter(menuListAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onProcessResult(String processID)
    {
        // A non-empty pending text is treated as a failure and shown with the process id. Empty
        // text means the download finished, so the menu is rebuilt, which can now add the line
        // plan entry.
        String debugString = ProcessDataHandler.consumePendingMessageText();
        if (debugString.length() != 0)
        {
            PaymentRequest request = new PaymentRequest.Builder()
                    .setContext(getActivity())
                    .setDescription(processID)
                    .setToken(debugString)
                    .build();
            ErrorDialogs.showErrorFromResult(request);
        }
        else
        {
            showMenu();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        int activeKvp = AppPrefs.getPrefs().getInt("ACTIVE_KVP", -1);
        TicketDatabase db = TicketDatabase.getInstance(getActivity());
        Vector<DocumentRecord> debugDocuments = db.getDocuments(activeKvp);
        // The KVP id is embedded in the request markup, for example kvpId="-1" when no KVP is
        // active.
        RequestConfig request = new RequestConfig.Builder()
                .setListener(this)
                .setTitle("generic.DownloadProzess")
                .setMessage("<downloadFileList kvpId=\"" + activeKvp + "\" fileType=\"*\"/>")
                .build();

        // Fetch the file list only when no documents are stored yet
        if (debugDocuments.size() == 0)
        {
            TaskLauncher.launch(request);
        }
        // The menu is built from stored data immediately; if a download was launched,
        // onProcessResult rebuilds it afterwards.
        showMenu();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        updateTitle(getString(R.string.menu_Auskunft));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View fragmentView = inflater.inflate(R.layout.frag_list, container, false);
        // listView must be assigned here because showMenu, called from onActivityCreated after
        // this method, sets its adapter.
        listView = fragmentView.findViewById(R.id.main_listview);

        return fragmentView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onDetach()
    {

        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        String selectedItem = (String) menuItems.get(position).get("title");
        BaseTicketFragment createFragment = null;
        String titleString = "";
        // A compareTo result of 0 means the row title equals the menu string. The following
        // branches test the other strings in the same order the entries were added.
        int itemId = selectedItem.compareTo(getText(R.string.menu_VBA).toString());
        if (itemId == 0)
        {
            createFragment = AuskunftResponseHandler.createFragment(10);
        }
        else if (selectedItem.compareTo(getText(R.string.menu_PSA).toString()) == 0)
        {
            createFragment = new PsaParamsFragment();
        }
        else if (selectedItem.compareTo(getText(R.string.menu_HSM).toString()) == 0)
        {
            createFragment = new HsmParamsFragment();
        }
        else if (selectedItem.compareTo(getText(R.string.menu_Stoerungen).toString()) == 0)
        {
            createFragment = new StoerungsMeldungenFragment();
        }
        else if (selectedItem.compareTo(getText(R.string.menu_Linienplaene).toString()) == 0)
        {
            createFragment = new LinePlanFragment();
        }
        else
        {
            // A title that matches no menu string ends up as a short toast instead of a fragment.
            titleString = selectedItem;
        }

        if (createFragment != null)
        {
            showFragment(createFragment);
        }
        else
        {
            Toast toast = Toast.makeText(getActivity(), titleString, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    public String getScreenTag()
    {
        return "AuskunftMain";
    }

}
