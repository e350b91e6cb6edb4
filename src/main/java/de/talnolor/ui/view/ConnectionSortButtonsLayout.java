/*
 * Shows the view model's sort modes as one row of toggle buttons. The view model is the only place
 * the sort type is stored. A click sends the chosen type to the view model, and its live sort type
 * is observed back into the adapter, which marks the selected button and shows or hides the row.
 * Every constructor calls setupLayout first, because setViewModel needs the layout manager that it
 * creates.
 */
package de.talnolor.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.request.connection.groups.ConnectionSortMode;
import de.talnolor.planner.overview.ConnectionOverviewViewModel;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.WebContentUtils;

import java.util.Locale;

public class ConnectionSortButtonsLayout extends RecyclerView {

    public GridLayoutManager layoutManager;

    public ConnectionSortButtonsLayout(Context context) {
        super(context);
        setupLayout();
    }

    public ConnectionSortButtonsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayout();
    }

    public ConnectionSortButtonsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupLayout();
    }

    /**
     * Hides the whole row when no sort type is set or there is at most one mode to pick. For
     * example, two modes and a non-null type show it, and one mode hides it.
     */
    private void applySortType(SortButtonAdapter adapter, TalnolorDataTypes.ConnectionSortType sortType) {
        boolean showSorting = sortType != null && adapter.getItemCount() > 1;
        ViewUtils.setVisible(ConnectionSortButtonsLayout.this, showSorting);
        adapter.setSelectedSortType(sortType);
    }

    public final void setupLayout() {
        // The span count of 1 is a placeholder until setViewModel sizes the grid to the number of
        // modes.
        layoutManager = new GridLayoutManager(getContext(), 1);
        setLayoutManager(layoutManager);
        setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
    }

    public void setViewModel(ConnectionOverviewViewModel viewModel, LifecycleOwner lifecycleOwner) {
        final SortButtonAdapter adapter = new SortButtonAdapter(getContext(), viewModel);
        // Every value the view model emits, including null, goes through applySortType, and only
        // while lifecycleOwner is active.
        viewModel.getSortTypeLive().observe(lifecycleOwner, (connectionSortType) -> applySortType(adapter, connectionSortType));
        setAdapter(adapter);
        // One span per mode puts every button in a single row. Math.max keeps the count at least 1
        // because GridLayoutManager rejects smaller span counts. The count is read once here.
        layoutManager.setSpanCount(Math.max(1, adapter.getItemCount()));
    }

    public static class SortButtonAdapter extends RecyclerView.Adapter<SortButtonAdapter.SortButtonViewHolder> {
        public final ConnectionOverviewViewModel viewModel;
        public Context context;
        public TalnolorDataTypes.ConnectionSortType selectedSortType;

        public SortButtonAdapter(Context context, ConnectionOverviewViewModel viewModel) {
            this.context = context;
            this.viewModel = viewModel;
        }

        @NonNull
        @Override
        public SortButtonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            TextView view = (TextView) inflater.inflate(R.layout.haf_view_togglebutton_sort_option, parent, false);
            return new SortButtonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SortButtonViewHolder holder, int position) {
            holder.bindSortMode(position);
        }

        @SuppressLint("NotifyDataSetChanged")
        public void setSelectedSortType(TalnolorDataTypes.ConnectionSortType sortType) {
            // Repeated emissions of the same type skip the rebind. Otherwise every item is
            // rebound, since both the old and the new selected button change.
            if (selectedSortType == sortType) return;
            selectedSortType = sortType;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // The count and bindSortMode index the same view-model list, so a position maps
            // directly to one mode.
            return viewModel.getSortModes().size();
        }

        public class SortButtonViewHolder extends RecyclerView.ViewHolder {
            public TextView textView;

            public SortButtonViewHolder(View itemView) {
                super(itemView);
                if (itemView instanceof TextView) {
                    textView = (TextView) itemView;
                }
            }

            public void bindSortMode(final int position) {
                final ConnectionSortMode sortModeObject = viewModel.getSortModes().get(position);

                // The mode name is treated as HTML. Its linkified form fills the accessibility
                // description.
                WebContentUtils.setHtmlText(textView, sortModeObject.getName());
                textView.setContentDescription(context.getString(R.string.haf_conn_sortmode_accessibility, WebContentUtils.linkifyHtml(context, sortModeObject.getName(), true)));
                // Only the mode whose type equals selectedSortType appears selected. None does
                // while it is null.
                textView.setSelected(selectedSortType == sortModeObject.getType());
                textView.setOnClickListener((view) -> onSortModeClicked(sortModeObject, view));
            }

            private void onSortModeClicked(ConnectionSortMode sortModeObject, View view) {
                // The selected state is not set here. It is set when the new type comes back
                // through the observer. The tracked value is the enum name in lower case with
                // hyphens, so FOO_BAR becomes foo-bar.
                viewModel.setSortType(sortModeObject.getType());
                Webbug.trackEvent("tripplanner-overview-sortmode-used", new Webbug.Param("type", sortModeObject.getType().name().toLowerCase(Locale.ROOT).replace("_", "-")));
            }

        }
    }

}
