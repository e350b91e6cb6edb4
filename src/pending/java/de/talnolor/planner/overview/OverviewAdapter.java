/*
 * Supplies connection rows to a single-layout list adapter. setConnections copies the holder's
 * connections into a new list. The first call refreshes the whole list, and later calls compute a
 * diff against the previous list and dispatch item-level changes. For each position, a fresh item
 * view model is built with a new formatter from the factory and a click listener bound to this
 * adapter.
 */
package de.talnolor.planner.overview;

import androidx.recyclerview.widget.DiffUtil;

import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionHolder;
import de.talnolor.planner.PlannerFormatterFactory;
import de.talnolor.ui.adapter.base.SingleLayoutAdapter;
import de.talnolor.ui.listener.ConnectionClickListener;
import de.talnolor.ui.viewmodel.ConnectionViewModel;

import java.util.ArrayList;
import java.util.List;

public class OverviewAdapter extends SingleLayoutAdapter {

    /**
     * Package-visible and set only through setConnectionClickListener; it stays null until then.
     */
    ConnectionClickListener connectionClickListener;
    private List<Connection> connections;
    private PlannerFormatterFactory formatterFactory;

    public OverviewAdapter(int layoutId, PlannerFormatterFactory formatterFactory) {
        super(layoutId);
        this.formatterFactory = formatterFactory;
    }

    @Override
    public Object getItemViewModelForPosition(int position) {
        // A new view model is made on every call; connections is non-null here because
        // getItemCount reports 0 until setConnections has run.
        ConnectionViewModel viewModel = new ConnectionViewModel(formatterFactory.createConnectionViewModelFormatter(),
                connections.get(position));
        viewModel.setOnItemClickListener(new ConnectionItemClickListener2(this));
        return viewModel;
    }

    @Override
    public int getItemCount() {
        if (connections != null) {
            return connections.size();
        }
        return 0;
    }

    public void setConnections(ConnectionHolder holder) {
        List<Connection> oldConnections = connections;

        List<Connection> newConnections = new ArrayList<>();

        // A null holder yields an empty list, so the diff removes every row instead of leaving old
        // ones.
        if (holder != null) {
            for (int i = 0; i < holder.getConnectionCount(); i++) {
                newConnections.add(holder.getConnection(i));
            }
        }

        // The new list is stored before any notify call, so the adapter already reports the new
        // size and items when the updates are dispatched.
        connections = newConnections;

        // The first assignment has no old list to diff against, so a full refresh is used.
        if (oldConnections == null) {
            notifyDataSetChanged();
        } else {
            DiffUtil.Callback callback = new DiffCallback(oldConnections, newConnections);
            // detectMoves is true, so reordered connections are reported as moves; the diff is
            // computed on the calling thread.
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback, true);
            result.dispatchUpdatesTo(this);
        }
    }

    public void setConnectionClickListener(ConnectionClickListener connectionClickListener) {
        this.connectionClickListener = connectionClickListener;
    }

    static class DiffCallback extends DiffUtil.Callback {
        private final List<Connection> oldConnections;
        private final List<Connection> newConnections;

        public DiffCallback(List<Connection> oldConnections, List<Connection> newConnections) {
            this.oldConnections = oldConnections;
            this.newConnections = newConnections;
        }

        @Override
        public int getOldListSize() {
            return oldConnections.size();
        }

        @Override
        public int getNewListSize() {
            return newConnections.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Items match by equals, but their contents only match when both lists hold the very
            // same object. Example: a refetch that returns equal but newly created connections
            // keeps every row in place, yet marks each one as changed so it is bound again.
            return oldConnections.get(oldItemPosition).equals(newConnections.get(newItemPosition));
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldConnections.get(oldItemPosition) == newConnections.get(newItemPosition);
        }
    }
}
