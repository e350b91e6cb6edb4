/*
 * Shows a fixed help menu of five entries and opens each one in a WebViewFragment. onResume
 * rebuilds the rows and a new SimpleAdapter every time, and a tap looks up the page URL through
 * AccountKeys.HelpUrls using the row's displayed title.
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

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AccountKeys;
import unnamed.AppLog;

public class HelpFragment extends BaseTicketFragment implements AdapterView.OnItemClickListener {

    @Override
    public String getScreenTag() {
        return "Hilfe";
    }

    /**
     * Each row map holds an icon id and a title, but only the title is bound into the row layout.
     */
    public ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
    public ListView listView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      super.onCreateView(inflater, container, savedInstanceState);

      AppLog.info("Hilfe", "onCreateView - used to read data from DB");

      View v = inflater.inflate(R.layout.frag_list, container, false);
      listView = (ListView)v.findViewById(R.id.main_listview);
      listView.setOnItemClickListener(this);

      return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        updateTitle(getString(R.string.menu_Hilfe));
    }

    public final void populateMenu() {
        items = new ArrayList<HashMap<String, Object>>();
        // Each pair is drawable id then string id; this order is the list order.
        int[][] menuItems = new int[][]{
                {R.drawable.ic_hilfe, R.string.menu_FAQ},
                {R.drawable.ic_phone, R.string.menu_Kontakt},
                {R.drawable.ic_paragraph, R.string.menu_AGB},
                {R.drawable.ic_doc, R.string.menu_DS},
                {R.drawable.ic_doc, R.string.menu_Impressum},
        };

        for (int i = 0; i < menuItems.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("icon", menuItems[i][0]);
            // The stored title is the resolved text, and onItemClick uses it as the URL lookup
            // key, so the lookup depends on the displayed label.
            map.put("title", getText(menuItems[i][1]).toString());
            items.add(map);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        AppLog.info("Hilfe", "onResume()");

        populateMenu();
        SimpleAdapter adapter = new SimpleAdapter(getActivity(),
                items,
                R.layout.menu_row_text_only,
                new String[] { "title" },
                new int[] { R.id.txt_title });
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View itemView, int idx, long id) {
        // The list has no header, so idx indexes items directly.
        String title = (String) items.get(idx).get("title");
        // what to show
        String url = AccountKeys.HelpUrls.getUrl(title);

        AppLog.info("Hilfe", "\u00d6ffne URL " + url);

        WebViewFragment web = new WebViewFragment();
        web.setPageTitle(title);
        web.setPageUrl(url);
        showFragment(web);
    }

}
