/*
 * Shows a fixed service menu with three entries. onResume rebuilds the items and a new adapter
 * each time the screen returns. onCreateView sets the click listener once, and it stays attached
 * when the adapter is replaced. Only the night timetable entry acts on a tap: it opens a
 * WebViewFragment with that title and the URL from AccountKeys.
 */
package de.norlalin.htd.android.lib;

import unnamed.AppLog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AccountKeys;

public class ServiceOverviewFragment extends BaseTicketFragment implements AdapterView.OnItemClickListener
{
    /**
     * Each map holds "icon", the boxed drawable id, and "title", the resolved string. onResume
     * binds both keys to row views.
     */
    public ArrayList<HashMap<String, Object>> serviceItems = new ArrayList<>();
    public ListView listView = null;

    public final void loadServiceItems()
    {
        // Creating a fresh list on each call keeps repeated resumes from duplicating entries.
        serviceItems = new ArrayList<>();
        int[][] serviceInfos = new int[][] {new int[] { R.drawable.icm_doc, R.string.menu_service_nachtfahrplan },
                                            new int[] { R.drawable.icm_servicepoint,
                                                        R.string.menu_service_kundencenter },
                                            new int[] { R.drawable.icm_servicepoint,
                                                        R.string.menu_service_vertriebsstellen }, };

        for (int i = 0; i < serviceInfos.length; ++i)
        {
            int[] info = serviceInfos[i];
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("icon", Integer.valueOf(info[0]));
            hashMap.put("title", getText(info[1]).toString());
            serviceItems.add(hashMap);
        }
    }

    public final void openTimetable()
    {
        WebViewFragment timetablePage = new WebViewFragment();
        timetablePage.setPageTitle(getString(R.string.menu_service_nachtfahrplan));
        // The page URL comes from the NIGHT_TIMETABLE account key.
        timetablePage.setPageUrl(AccountKeys.NIGHT_TIMETABLE.getUrl());
        showFragment(timetablePage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        AppLog.info("ServiceOverviewFragment", "onCreateView");
        View fragmentView = inflater.inflate(R.layout.frag_list, container, false);
        listView = fragmentView.findViewById(R.id.main_listview);

        // The listener is set before any adapter exists; the adapter is supplied in onResume.
        listView.setOnItemClickListener(this);

        return fragmentView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The position indexes serviceItems, the list the current adapter was built from, so the
        // rows line up.
        String selectedItem = (String) serviceItems.get(position).get("title");

        // Case-insensitive title comparison; the customer centre and sales point entries do
        // nothing when tapped.
        if (selectedItem.equalsIgnoreCase(getText(R.string.menu_service_nachtfahrplan).toString()))
        {
            openTimetable();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        AppLog.info("ServiceOverviewFragment", "onResume()");
        loadServiceItems();
        SimpleAdapter menuListAdapter = new SimpleAdapter(getActivity(), serviceItems, R.layout.menu_row,
                                                          new String[]{"title", "icon"},
                                                          new int[]{R.id.txt_title, R.id.img_user});
        listView.setAdapter(menuListAdapter);
        updateTitle(getString(R.string.menu_service_title));
    }

    @Override
    public String getScreenTag()
    {
        return "ServiceOverviewFragment";
    }
}
