/*
 * Binds a list of connections to rows. Each row gets a summary view model built at bind time,
 * which fills its departure, product and arrival views. setConnections copies the input into a
 * fresh list. The first call redraws everything, while later calls diff the old and new lists by
 * instance identity and dispatch granular updates. Clicks look the bound connection up again by
 * identity, so the listener gets its position in the current list.
 */
package de.talnolor.planner.overview;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;

import de.talnolor.android.R;
import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionList;
import de.talnolor.planner.FormatterFactory;
import de.talnolor.ui.adapter.base.LifecycleAdapter;
import de.talnolor.ui.view.SimpleProductsView;
import de.talnolor.ui.viewmodel.ConnectionSummaryViewModel;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Overview list of connections; a click reports the row's current position through the listener.
 */
public class ConnectionListAdapter extends LifecycleAdapter {

    public interface ItemClickListener {
        void onItemClick(int index);
    }

    /**
     * May be null; clicks are then ignored.
     */
    public ItemClickListener listener;
    public final FormatterFactory planner;
    /**
     * Null until setConnections runs; getItemCount treats that as zero rows.
     */
    public List<Connection> connections;

    public ConnectionListAdapter(FormatterFactory planner) {
        super(R.layout.haf_view_connection_simple);
        this.planner = planner;
    }

    private void dispatchClick(int index, View view) {
        if (listener != null) {
            listener.onItemClick(index);
        }
    }

    @Override
    public void bindItem(View view, int index) {

        Connection item = connections.get(index);
        // A new summary view model and formatter are built on every bind.
        ConnectionSummaryViewModel connection = new ConnectionSummaryViewModel(planner.createOverviewFormatter(), item);
        // Reports the position the bound connection has at the time of the click.
        view.setOnClickListener(v -> {
            int current = indexOfConnection(item);
            // -1 means the connection has left the list since binding, so no click is reported.
            if (current >= 0) {
                dispatchClick(current, v);
            }
        });

        ViewUtils.setText((TextView) view.findViewById(R.id.stoptime_departure), connection.getSectionDetails());
        TextView departureRealtime = view.findViewById(R.id.text_departure_rt);
        ViewUtils.setText(departureRealtime, connection.getDisplaySectionDetails());
        // The realtime departure view is shown only when the summary has a display section; the
        // arrival view below uses hasFullSection instead.
        ViewUtils.setVisible(departureRealtime, connection.hasDisplaySection());
        ViewUtils.setText((TextView) view.findViewById(R.id.text_departure), connection.getShortText());
        SimpleProductsView products = view.findViewById(R.id.products);

        // The products view is optional in the layout.
        if (products != null) {
            products.setConnection(connection.getConnection());
        }
        ViewUtils.setText((TextView) view.findViewById(R.id.stoptime_arrival), connection.getDetails());
        TextView arrivalRealtime = view.findViewById(R.id.text_arrival_rt);
        ViewUtils.setText(arrivalRealtime, connection.getSummary());
        ViewUtils.setVisible(arrivalRealtime, connection.hasFullSection());
    }

    private int indexOfConnection(Connection item) {
        for (int i = 0; i < connections.size(); i++) {
            // Compares by reference, not by equals.
            if (connections.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return connections != null ? connections.size() : 0;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setConnections(ConnectionList connections) {
        List<Connection> oldList = this.connections;
        List<Connection> newList = new ArrayList<>();
        // A null list clears the adapter to zero rows.
        if (connections != null) {
            for (int i = 0; i < connections.size(); i++) {
                newList.add(connections.get(i));
            }
        }
        this.connections = newList;
        // With no previous list there is nothing to diff against, so the whole list is redrawn.
        if (oldList == null) {
            notifyDataSetChanged();
        } else {
            // Diffing runs on the calling thread with move detection on. For example, old [A, B,
            // C] and new [B, C, D] give one removal (A) and one insertion (D), with B and C kept.
            DiffUtil.calculateDiff(new ConnectionDiffCallback(oldList, newList), true).dispatchUpdatesTo(this);
        }

    }

    /**
     * Rows match when they hold the same Connection instance; matched rows are rebound only if
     * equals reports a difference.
     */
    public static class ConnectionDiffCallback extends DiffUtil.Callback {

        public final List<Connection> oldList;
        public final List<Connection> newList;

        public ConnectionDiffCallback(List<Connection> oldList, List<Connection> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition) == newList.get(newItemPosition);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
        }
    }
}
