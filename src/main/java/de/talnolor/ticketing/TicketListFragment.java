/*
 * Shows one list of tickets: topsellers when mode is 0 and favorites when mode is 1, with mode
 * read from the fragment arguments in onAttach. onResume calls loadIfNeeded, which runs
 * refreshList on a new thread because loadTickets blocks in the provider's fetchResult; the rows
 * are then posted to the list view. A tap orders the ticket through the provider's execute. In
 * favorite mode a long press asks to delete the ticket, and deleteTicketAsync removes it on a
 * background thread and reloads.
 */
package de.talnolor.ticketing;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import de.talnolor.android.R;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.main.ResultListener;
import de.talnolor.ui.screen.YesOrNoDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class TicketListFragment extends TalnolorViewFragment {

    /**
     * Kept across onCreateView calls, so a recreated view hierarchy reuses the list that was
     * already loaded.
     */
    public View rootView = null;
    public ListView listView = null;
    public TextView waitText = null;

    /**
     * 0 for topsellers and 1 for favorites. It selects the fetchResult action, the execute action
     * and whether a long press deletes.
     */
    public int mode = 0;
    /**
     * Set by loadIfNeeded and cleared only by reloadRunnable 30000 ms later, so resumes start at
     * most one load per window, however long the load takes.
     */
    public boolean loading = false;

    public Handler handler = new Handler();
    public Runnable reloadRunnable = this::clearLoading;

    public TicketListFragment() {
        enableDefaultMenuActions();
    }

    /**
     * Reads the definition from the tag TicketAdapter put on the row. For an empty list showList
     * removes this listener, so the placeholder row cannot be ordered.
     */
    public class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TicketDefinition def = (TicketDefinition) view.getTag(R.id.tag_ticket_definition);
            if (def != null) {
                orderTicket(def);
            }
        }
    }

    /**
     * Consumes the long press only in favorite mode, where it asks to delete the row's ticket; in
     * topseller mode it returns false and leaves the press unhandled.
     */
    public class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            TicketDefinition def = (TicketDefinition) view.getTag(R.id.tag_ticket_definition);
            if (TicketListFragment.this.mode == 1) {
                TicketListFragment.this.showDeleteDialog(def);
                return true;
            }

            return false;
        }

    }

    /**
     * Row data. value is the key from the fetchResult map, or -1 for the empty placeholder, and is
     * passed back to the provider. Topseller rows show no info text, and imageVisible is false
     * only for the placeholder.
     */
    public static class TicketDefinition {
        public final String name;
        public final String info;
        public final Object value;
        public final boolean topseller;
        public final boolean imageVisible;

        public TicketDefinition(String name, String info, Object value, boolean topseller,
                                boolean imageVisible) {
            this.name = name;
            this.info = info;
            this.value = value;
            this.topseller = topseller;
            this.imageVisible = imageVisible;
        }

        public String getName() {
            return this.name;
        }

        public String getInfo() {
            return this.info;
        }

        public Object getValue() {
            return value;
        }

        public boolean isImageVisible() {
            return imageVisible;
        }

        public boolean isTopseller() {
            return topseller;
        }
    }

    public static class TicketAdapter extends ArrayAdapter<TicketDefinition> {
        public final Context context;
        public final List<TicketDefinition> entries;

        public TicketAdapter(Context context, List<TicketDefinition> entries) {
            super(context, R.layout.haf_view_ticket_entry, entries);
            this.context = context;
            this.entries = entries;
        }

        /**
         * Creates a new TicketEntryView on every call and ignores convertView. The definition is
         * stored as a tag so that the click listeners can read it back.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TicketDefinition def = this.entries.get(position);

            TicketEntryView tev = new TicketEntryView(this.context);
            tev.setImageVisibility(def.isImageVisible());
            tev.setNameText(def.getName());
            if (!def.isTopseller()) {
                tev.setInfoText(def.getInfo());
            }

            tev.setTag(R.id.tag_ticket_definition, def);
            return tev;
        }
    }

    private void onDeleteConfirmed(TicketDefinition def, boolean okClicked, int which) {
        if (okClicked) {
            deleteTicketAsync(def);
        }
    }

    /**
     * Confirming runs deleteTicketAsync through onDeleteConfirmed; declining does nothing.
     */
    public final void showDeleteDialog(final TicketDefinition def) {
        ResultListener listener = (okClicked, which) -> onDeleteConfirmed(def, okClicked, which);

        YesOrNoDialog dlg = new YesOrNoDialog(getContext(),
                R.string.haf_ticket_delete,
                R.string.haf_ticket_delete_confirm,
                0);
        dlg.showWithListener(listener);
    }

    /**
     * Maps the mode to the provider's execute action, passing the row value: topsellers use action
     * 3 and favorites action 2. When createProvider gives no TicketProvider, nothing happens.
     */
    public final void orderTicket(TicketDefinition def) {
        TicketProvider tp = TicketingManager.createProvider(TicketProvider.class, requireActivity());
        if (tp == null) {
            return;
        }
        switch (this.mode) {
            case 0: // 0 = topseller, 1 = favorite
                tp.execute(3, def.getValue());
                break;
            case 1: // 0 = topseller, 1 = favorite
                tp.execute(2, def.getValue());
                break;
        }
    }

    /**
     * openTicketForResult blocks, so it runs on its own thread. The list is reloaded on that thread
     * afterwards, as loading blocks too; refreshList hands the rows to the UI thread.
     */
    public final void deleteTicketAsync(TicketDefinition ticket) {
        final FragmentActivity activity = requireActivity();
        // Read on the calling thread before the worker starts; after the blocking call it tells
        // whether the view still exists.
        final Lifecycle lifecycle = getViewLifecycleOwner().getLifecycle();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HandyTicketProvider tp =
                        (HandyTicketProvider) TicketingManager.createProvider(TicketProvider.class, activity);
                if (tp == null || TicketListFragment.this.mode != 1) { // 0 = topseller, 1 = favorite
                    return;
                }
                tp.openTicketForResult(3, ticket.getValue());
                // Reloads only while the view lifecycle is at least CREATED, so a destroyed view
                // is not refreshed.
                if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                    reload();
                }
            }

            private void reload() {
                TicketListFragment.this.refreshList();
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Blocks in fetchResult (action 2 for topsellers, 3 for favorites) and turns the returned map
     * into rows sorted by key. A topseller value is a name. A favorite value is a vector holding
     * the name and an optional info string. Example: favorites {2=[B], 1=[A, x]} give row A with
     * info x, then row B. Returns an empty list when there is no provider or no result.
     */
    @SuppressWarnings("unchecked")
    public final List<TicketDefinition> loadTickets() {
        List<TicketDefinition> ticketList = new ArrayList<>();

        TicketProvider tp = TicketingManager.createProvider(TicketProvider.class, requireActivity());
        if (tp == null) {
            return ticketList;
        }
        HashMap<Integer, ?> data = (HashMap<Integer, ?>) tp.fetchResult(this.mode == 0 ? 2 : 3);

        if (data != null) {
            Object[] keys = data.keySet().toArray();
            Arrays.sort(keys);
            for (int i = 0; i < keys.length; i++) {
                String name;
                String info = null;
                if (this.mode == 0) { // 0 = topseller, 1 = favorite
                    name = (String) data.get(keys[i]);
                } else {
                    Vector<?> value = (Vector<?>) data.get(keys[i]);
                    name = (String) value.get(0);
                    if (value.size() > 1) {
                        info = (String) value.get(1);
                    }
                }
                TicketDefinition td = new TicketDefinition(name, info, keys[i],
                        this.mode == 0, true); // 0 = topseller, 1 = favorite
                ticketList.add(td);
            }
        }
        return ticketList;
    }

    public final void loadIfNeeded() {
        if (this.loading) {
            return;
        }
        this.loading = true;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                TicketListFragment.this.refreshList();
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();
        // The flag is reset on this timer whether the load has finished, is still running or has
        // failed.
        this.handler.postDelayed(this.reloadRunnable, 30000);
    }

    private void clearLoading() {
        this.loading = false;
    }

    /**
     * Runs on a background thread. It loads synchronously, then posts the hiding of the wait text
     * and the display of the list, because views may only be changed on the UI thread.
     */
    public final void refreshList() {
        final List<TicketDefinition> ticketList = loadTickets();
        if ((this.waitText != null) && (this.waitText.getVisibility() != View.GONE)) {
            this.waitText.post(this::hideWaitText);
        }
        if (this.listView != null) {
            this.listView.post(() -> showList(ticketList));
        }
    }

    private void hideWaitText() {
        this.waitText.setVisibility(View.GONE);
    }

    /**
     * For an empty list the click listeners are removed and one placeholder row is added in place,
     * with value -1, no image and the mode's empty text, so the list is never blank.
     */
    private void showList(List<TicketDefinition> ticketList) {
        if (ticketList.size() > 0) {
            this.listView.setOnItemClickListener(
                    new ItemClickListener());
            if (this.mode == 1) { // 0 = topseller, 1 = favorite
                this.listView.setOnItemLongClickListener(
                        new ItemLongClickListener());
            }
        } else {
            this.listView.setOnItemClickListener(null);
            this.listView.setOnItemLongClickListener(null);
            Resources res = requireContext().getResources();
            if (this.mode == 0) { // 0 = topseller, 1 = favorite
                ticketList.add(new TicketDefinition(res.getString(
                        R.string.haf_ticket_topseller_empty), "", -1, true, false));
            } else {
                ticketList.add(new TicketDefinition(res.getString(
                        R.string.haf_ticket_favorites_empty), "", -1, true, false));
            }
        }
        TicketAdapter ta = new TicketAdapter(getContext(), ticketList);
        this.listView.setAdapter(ta);
    }

    /**
     * Stores mode in the arguments so it survives fragment recreation; onAttach reads it back.
     */
    public static TicketListFragment newInstance(int mode) {
        Bundle arguments = new Bundle();
        TicketListFragment instance = new TicketListFragment();
        arguments.putInt("de.talnolor.ticketing.TicketListFragment.EXTRA_MODE", mode);
        instance.setArguments(arguments);

        return instance;
    }

    /**
     * Without arguments, mode stays at its default 0, the topseller list.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        enableDefaultMenuActions();
        Bundle args = this.getArguments();
        if (args != null) {
            this.mode = args.getInt("de.talnolor.ticketing.TicketListFragment.EXTRA_MODE");
        }
    }

    /**
     * Inflates only once. A kept view that is still attached to an old parent is detached first,
     * because a view can have only one parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.haf_ticket_list, container, false);
            this.listView = this.rootView.findViewById(R.id.list_ticket_view);
            this.waitText = this.rootView.findViewById(R.id.text_ticket_wait);
        } else if (this.rootView.getParent() != null) {
            ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
        }
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadIfNeeded();
    }
}
