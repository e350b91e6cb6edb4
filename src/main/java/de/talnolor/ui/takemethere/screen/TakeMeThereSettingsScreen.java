/*
 * Lists the saved quick-access locations and lets the user open one or add a new one, hiding the
 * add button once the configured maximum is reached. onCreateView sets up a LocationAdapter whose
 * row clicks go to selectLocation, as does the add button; selectLocation hands a
 * SmartLocationCandidate to LocationFavoriteHelper. The list follows the quick-access history's
 * live items, observed with the view lifecycle, so every change runs showHistory. showHistory
 * toggles the empty text, the list, the limit notice and the add button, then submits the items to
 * the adapter for diffing.
 */
package de.talnolor.ui.takemethere.screen;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.ViewNavigation;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.data.history.SmartLocationCandidate;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.screen.LocationFavoriteHelper;
import de.talnolor.utils.ViewUtils;

import java.util.Collections;
import java.util.List;

public class TakeMeThereSettingsScreen extends TalnolorViewFragment {

    /**
     * Created in onCreateView before the history observer is registered, because showHistory
     * submits to it.
     */
    public LocationAdapter adapter;

    public RecyclerView locationList;
    public TextView emptyText;
    public View maxReachedView;
    public FloatingActionButton addButton;

    public static void showScreen(ViewNavigation viewNavigator) {
        viewNavigator.pushScreen(new TakeMeThereSettingsScreen(), 7);
    }

    private void onAddClicked(View view) {
        // Adding starts from an empty candidate and takes the same path as tapping an existing
        // entry.
        selectLocation(SmartLocationCandidate.getEmpty());
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        setTitle(context.getString(R.string.haf_takemethere_button_options_title));
        enableDefaultMenuActions();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // INFLATE ROOT
        adapter = new LocationAdapter(this::selectLocation);
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.haf_screen_takemethere_settings, container, false);

        // SETUP LIST
        locationList = rootView.findViewById(R.id.list_takemethere_locations);
        // The adapter's listener is selectLocation. This method reference compiles only because a
        // SmartLocation can be passed where a SmartLocationCandidate is expected.
        locationList.setAdapter(adapter);

        emptyText = rootView.findViewById(R.id.text_takemethere_list_empty);
        maxReachedView = rootView.findViewById(R.id.text_takemethere_max_item_count_reached);
        addButton = rootView.findViewById(R.id.button_takemethere_add);
        addButton.setOnClickListener(this::onAddClicked);

        // Observed with the view lifecycle owner, so updates stop when the view is destroyed, and
        // each newly created view adds its own observer.
        History.getQuickAccessLocationHistory().getLiveItems().observe(getViewLifecycleOwner(), this::showHistory);

        return rootView;
    }

    public final void showHistory(List<HistoryItem<SmartLocation>> items) {
        // A null list is treated as empty, so the size checks below always have a list to read.
        if (items == null) {
            items = Collections.emptyList();
        }

        final int maxItemCount = AppConfig.getInstance2().getTakeMeThereMaxItemCount();

        ViewUtils.setVisible(emptyText, items.size() == 0);
        ViewUtils.setVisible(locationList, items.size() > 0);
        // With a maximum of 5 and 5 items, the list and the limit notice show and the add button
        // hides. With 3 items, the add button shows and the notice hides. With more items than the
        // maximum, neither of the two shows.
        ViewUtils.setVisible(maxReachedView, items.size() == maxItemCount);
        ViewUtils.setVisible(addButton, items.size() < maxItemCount);

        // submitList diffs the new list against the previous one using LocationDiffCallback, so
        // only changed rows are rebound.
        adapter.submitList(items);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reported on every resume, not once per creation.
        Webbug.trackScreen(requireActivity(), "myaddresses");
    }

    public final void selectLocation(@NonNull SmartLocationCandidate candidate) {
        LocationFavoriteHelper.showSmartLocationCandidate(requireContext(), candidate);
    }

    public static class LocationAdapter extends ListAdapter<HistoryItem<SmartLocation>, LocationAdapter.LocationViewHolder> {

        public final LocationSelectionListener listener;

        public LocationAdapter(LocationSelectionListener listener) {
            super(new LocationDiffCallback());
            this.listener = listener;
        }

        @NonNull
        @Override
        public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.haf_view_takemethere_settings_list_item,
                    parent, false);
            return new LocationViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(@NonNull LocationViewHolder holder, int position) {
            holder.bind(getItem(position).getData());
        }

        public static class LocationDiffCallback extends DiffUtil.ItemCallback<HistoryItem<SmartLocation>> {
            @Override
            public boolean areItemsTheSame(@NonNull HistoryItem<SmartLocation> old, @NonNull HistoryItem<SmartLocation> n) {
                // Rows are matched by history key, so a location whose data changed keeps its row
                // and is only rebound.
                return old.getKey().equals(n.getKey());
            }

            @Override
            public boolean areContentsTheSame(@NonNull HistoryItem<SmartLocation> old, @NonNull HistoryItem<SmartLocation> n) {
                // Equal data means the row is not rebound, so any change that SmartLocation.equals
                // ignores does not redraw the icon, title or description.
                return old.getData().equals(n.getData());
            }
        }

        public interface LocationSelectionListener {
            void onLocationSelected(@NonNull SmartLocation location);
        }

        /** ViewHolder implementation for the location list */
        public class LocationViewHolder extends RecyclerView.ViewHolder {

            public final View rootView;

            public final ImageView iconView;
            public final TextView titleView;
            public final TextView descriptionView;

            public LocationViewHolder(View rootView) {
                super(rootView);
                this.rootView = rootView;

                iconView = rootView.findViewById(R.id.image_takemethere_icon);
                titleView = rootView.findViewById(R.id.text_takemethere_name);
                descriptionView = rootView.findViewById(R.id.text_takemethere_location);
            }

            /**
             * The click listener is replaced on each bind, so it captures the location this row
             * currently shows.
             */
            public void bind(@NonNull SmartLocation location) {
                // ADD CLICK LISTENER
                rootView.setOnClickListener(v -> onItemClicked(location, v));

                // BIND DATA VIEWS
                ViewUtils.setImageDrawable(iconView, location.getDrawable(rootView.getContext()));
                ViewUtils.setText(titleView, location.getTitle());
                ViewUtils.setText(descriptionView, location.getDescription());
            }

            private void onItemClicked(@NonNull SmartLocation location, View v) {
                // Forwards to the adapter's listener, which in this screen is selectLocation.
                listener.onLocationSelected(location);
            }
        }

    }
}
