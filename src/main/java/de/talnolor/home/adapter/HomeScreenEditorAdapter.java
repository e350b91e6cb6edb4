package de.talnolor.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import de.talnolor.android.R;
import de.talnolor.home.HomeModule;
import de.talnolor.home.view.HomeEditorViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An adapter to display and edit the home screen modules in a recycler view.
 */
public class HomeScreenEditorAdapter extends RecyclerView.Adapter<HomeEditorViewHolder> {

    public final Context context;
    public final ItemTouchHelper dragHelper;
    public final RecyclerView recyclerView;

    // the currently active modules
    public final List<HomeModule> activeModules = new ArrayList<>();
    // modules currently not active but available for adding
    public final List<HomeModule> inactiveModules = new ArrayList<>();

    // This adapter doesn't only handle HomeModules, but also two section headers, active and inactive.
    // So each index of the recyclerview doesn't directly reflect @activeModules and @inactiveModuleList indices
    // as these are "corrected" with an offset.
    // RecyclerView index = 0: active section - Top Header
    // RecyclerView index = 1 - n: Active Modules (index reflects activeModules index + 1)
    // RecyclerView index = n+1: Inactive Header
    // RecyclerView index = n+2 - m: Inactive Modules (index reflects inactiveModules index + #Active Modules + 2)

    public HomeScreenEditorAdapter(Context context, ItemTouchHelper dragHelper, RecyclerView recyclerView) {
        this.context = context;
        this.dragHelper = dragHelper;
        this.recyclerView = recyclerView;
    }

    /**
     * Starts with the given active and inactive modules.
     */
    public HomeScreenEditorAdapter(Context context, ItemTouchHelper dragHelper, List<HomeModule> activeModules, List<HomeModule> inactiveModules, RecyclerView recyclerView) {
        this(context, dragHelper, recyclerView);
        setModules(activeModules);
        setInactiveModules(inactiveModules);
    }

    @Override
    public HomeEditorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View rootView = inflater.inflate(R.layout.haf_view_home_screen_editor_combined_item, viewGroup, false);
        return new HomeEditorViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(HomeEditorViewHolder holder, int position) {
        // Headers and modules share one layout. Binding toggles which half is visible.
        @ViewType int type = getItemViewType(position);

        if (type != ViewType.INACTIVE_HEADER_ITEM_VIEW && type != ViewType.ACTIVE_HEADER_ITEM_VIEW) {
            bindModule(holder, type, position);
        } else {
            bindSectionHeader(holder, type);
        }
    }

    @Override
    public void onBindViewHolder(HomeEditorViewHolder holder, int position, List<Object> payloads) {
        // super delegates to onBindViewHolder(holder, position), so a full bind always runs. A
        // nonempty payload then binds the module part again.
        super.onBindViewHolder(holder, position, payloads);
        // partially update the view after the change of this module's active state
        if (!payloads.isEmpty()) {
            int viewType = getItemViewType(position);
            bindModule(holder, viewType, position);
        }
    }

    /**
     * Binds a module as position on it's section (active or inactive).
     *
     * @param holder   the view holder containing the views to bind the HomeModule data to
     * @param viewType to differentiate between active and inactive module
     * @param position the position on the RecyclerView
     */
    public void bindModule(HomeEditorViewHolder holder, @ViewType int viewType, int position) {
        // position must be a module row. Row 0 is the active header and would read activeModules
        // index -1.
        HomeModule module = getModule(position);

        // Both halves are set explicitly because a holder can be reused between header and module
        // rows.
        holder.sectionItemView.setVisibility(View.GONE);
        holder.moduleItemView.setVisibility(View.VISIBLE);

        if (module != null) {
            switch (viewType) {
                case ViewType.ACTIVE_ITEM_VIEW:
                    holder.moduleTitle.setTextColor(ContextCompat.getColor(context, R.color.haf_text_ultra_dark));
                    holder.moduleHandle.setColorFilter(ContextCompat.getColor(context, R.color.haf_text_ultra_dark));
                    bindStatusIcon(holder, true);
                    break;
                case ViewType.INACTIVE_ITEM_VIEW:
                    bindStatusIcon(holder, false);
                    holder.moduleTitle.setTextColor(ContextCompat.getColor(context, R.color.haf_text_dark));
                    holder.moduleHandle.setColorFilter(ContextCompat.getColor(context, R.color.haf_text_dark));
                    break;
            }
            // A null module leaves the row's previous title and colors in place.
            holder.moduleTitle.setText(module.getCaption().get(context));
        }
    }

    /**
     * Binds a section header (active or inactive).
     *
     * @param holder   the view holder containing the views to bind the HomeModule data to
     * @param viewType to differentiate between active and inactive module
     */
    public final void bindSectionHeader(HomeEditorViewHolder holder, @ViewType int viewType) {

        if (viewType == ViewType.ACTIVE_HEADER_ITEM_VIEW) {
            holder.sectionTitle.setText(R.string.haf_active_modules_section_title);
            holder.sectionDescription.setText(R.string.haf_active_modules_section_description);
            holder.sectionDragTarget.setVisibility(View.GONE);
        } else {
            // The inactive header's holder is kept so updateHeaderVisibility can toggle its drag
            // target after moves, without a rebind.
            headerHolder = holder;
            holder.sectionTitle.setText(R.string.haf_inactive_modules_section_title);
            holder.sectionDescription.setText(R.string.haf_inactive_modules_section_description);
            // The drag target is shown only while the inactive list is empty.
            // updateHeaderVisibility keeps it in sync after moves.
            if (inactiveModules.isEmpty()) {
                holder.sectionDragTarget.setVisibility(View.VISIBLE);
            } else {
                holder.sectionDragTarget.setVisibility(View.GONE);
            }
        }
        holder.moduleItemView.setVisibility(View.GONE);
        holder.sectionItemView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // count the list sizes plus the two section headers
        return activeModules.size() + inactiveModules.size() + 2;
    }


    public int getItemViewType(int position) {
        // Example: with 3 active and 2 inactive modules, row 0 is the active header, 1 to 3 are
        // active, 4 is the inactive header, and 5 and 6 are inactive; getItemCount is 7. The
        // result depends on activeModules.size(), so a type computed before a move can differ
        // after it.
        if (position == 0) {
            return ViewType.ACTIVE_HEADER_ITEM_VIEW;
        } else if (position <= activeModules.size()) {
            return ViewType.ACTIVE_ITEM_VIEW;
        } else if (position == activeModules.size() + 1) {
            return ViewType.INACTIVE_HEADER_ITEM_VIEW;
        } else {
            return ViewType.INACTIVE_ITEM_VIEW;
        }
    }

    /**
     * Gets the HomeModule item at the recyclerview's position.
     *
     * @param position the recyclerview's item position of a module, not of a section header
     * @return the module at this position
     */
    public final HomeModule getModule(int position) {
        // offset the active list indices by -1 RecyclerView index
        if (position <= activeModules.size()) {
            // Row 0 is the active header and would index -1. Callers pass module rows only.
            return activeModules.get(position - 1);
        } else {
            // offset the inactive list indices by the two section headers
            // and subtract active list size
            return inactiveModules.get(position - activeModules.size() - 2);
        }
    }

    /**
     * Sets a new list of inactive modules.
     *
     * @param modules the modules that are not active
     */
    public void setInactiveModules(List<HomeModule> modules) {
        // Copies the contents. Nothing is notified here, so the caller must refresh the
        // RecyclerView.
        inactiveModules.clear();
        inactiveModules.addAll(modules);
    }

    /**
     * Sets a new list of active modules.
     *
     * @param modules the modules that are active
     */
    public void setModules(List<HomeModule> modules) {
        // Copies the contents. Nothing is notified here, so the caller must refresh the
        // RecyclerView.
        activeModules.clear();
        activeModules.addAll(modules);
    }

    /**
     * Combines the activeModules and the inactiveModules lists in one list.
     *
     * @return returns a new list containing the modules from activeModules and inactiveModules lists
     */
    public List<HomeModule> getAllModules() {
        // Active modules come first, so index i matches index i of getVisibilityList.
        List<HomeModule> combine = new ArrayList<>(activeModules);
        combine.addAll(inactiveModules);
        return combine;
    }

    /**
     * Makes a list of visibilities in the same order as the modules.
     * Active modules are listed first with VISIBLE and then inactiveModules
     * with INVISIBLE.
     *
     * @return combined visibilities list for active + inactive modules
     */
    public List<HomeModule.Visibility> getVisibilityList() {
        // The order matches getAllModules, and both lists have equal length.
        List<HomeModule.Visibility> visibilities = new ArrayList<>();

        for (int i = 0; i < activeModules.size(); i++) {
            visibilities.add(HomeModule.Visibility.VISIBLE);
        }
        for (int i = 0; i < inactiveModules.size(); i++) {
            visibilities.add(HomeModule.Visibility.INVISIBLE);
        }
        return visibilities;
    }

    /**
     * @return the list of modules that are not active.
     */
    public List<HomeModule> getInactiveModules() {
        // Returns the live list. Changes made through it alter the rows without any notify.
        return inactiveModules;
    }

    /**
     * @return the list of modules that are active.
     */
    public List<HomeModule> getActiveModules() {
        // Returns the live list. Changes made through it alter the rows without any notify.
        return activeModules;
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void bindStatusIcon(HomeEditorViewHolder holder, boolean isActive) {
        // Listeners are set first and cleared below for the last active module. A reused holder
        // therefore never keeps handlers from an earlier binding.
        holder.moduleAddRemove.setOnClickListener(v -> handleStatusClick(holder, v));
        holder.moduleHandle.setVisibility(View.VISIBLE);
        holder.moduleHandle.setOnTouchListener((v, event) -> handleTouch(holder, v, event));

        if (isActive) {
            holder.moduleAddRemove.setImageResource(R.drawable.haf_ic_visibility);
            holder.moduleAddRemove.setColorFilter(ContextCompat.getColor(context, R.color.haf_primary));
            holder.moduleAddRemove.setContentDescription(context.getString(R.string.haf_descr_homescreen_editor_statusicon_active));

            // the last active module can not be set inactive
            if (activeModules.size() <= 1) {
                // Click and drag are both removed, so the active section can never become empty.
                holder.moduleAddRemove.setOnClickListener(null);
                holder.moduleHandle.setVisibility(View.GONE);
                holder.moduleHandle.setOnTouchListener(null);
            }
        } else {
            holder.moduleAddRemove.setImageResource(R.drawable.haf_ic_visibility_off);
            holder.moduleAddRemove.setColorFilter(ContextCompat.getColor(context, R.color.haf_text_dark));
            holder.moduleAddRemove.setContentDescription(context.getString(R.string.haf_descr_homescreen_editor_statusicon_inactive));
        }
    }

    private boolean handleTouch(HomeEditorViewHolder holder, View v, MotionEvent event) {
        // dragHelper.startDrag is called with this holder on press and release only. Returning false
        // leaves the touch unconsumed.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_UP) {
            dragHelper.startDrag(holder);
        }
        return false;
    }

    /**
     * The target is the inactive header row. Example with 3 active modules: to is 4. An active
     * module goes to index 0 of the inactive list, and an inactive module is appended at the end
     * of the active list.
     */
    private void handleStatusClick(HomeEditorViewHolder holder, View v) {
        // On click to the status icon, move the module to the other section. Inactive to active and vice versa.
        moveItem(holder.getBindingAdapterPosition(), activeModules.size() + 1);
    }

    /**
     * Moves an item in the combined active and inactive modules list as well as between the
     * actual lists, and notifies the move.
     *
     * @param from       from which index to move an item.
     * @param to         to which index the item should be moved.
     */
    public void moveItem(int from, int to) {
        // Types are captured before the lists change, because getItemViewType depends on
        // activeModules.size().
        @ViewType int origin = getItemViewType(from);
        @ViewType int destination = getItemViewType(to);

        notifyItemMoved(from, to);

        // Each index is computed from the sizes before any add or remove runs, because Java
        // evaluates arguments left to right. Example with 3 active and 2 inactive: moving from 2
        // to 4 removes active index 1 and inserts it at inactive index 4 - (3 + 1) = 0. Moving
        // from 5 to 4 removes inactive index 5 - 3 - 2 = 0 and adds it at active index 3, which is
        // the end. Moves within one list swap the two items rather than shifting the ones between.
        if (from <= activeModules.size() && to > activeModules.size()) {
            // move from active to inactive list
            inactiveModules.add(to - (activeModules.size() + 1), activeModules.remove(from - 1));
        } else if (from > activeModules.size() && to <= activeModules.size() + 1) {
            // move from inactive to active list
            activeModules.add(to - 1, inactiveModules.remove(from - activeModules.size() - 2));
        } else if (from <= activeModules.size() && to <= activeModules.size()) {
            // move in active list
            Collections.swap(activeModules, from - 1, to - 1);
        } else {
            // move in inactive list
            Collections.swap(inactiveModules, from - (activeModules.size() + 2), to - (activeModules.size() + 2));
        }

        //notify header changed
        updateHeaderVisibility();
        //refresh the status icon of the first active module
        refreshHeaderStatus();

        // refresh the views of the moved item if their type has changed
        if (origin != destination) {
            HomeEditorViewHolder viewHolder = (HomeEditorViewHolder) recyclerView.findViewHolderForAdapterPosition(to);
            // If no holder comes back for the target position, nothing is rebound. Origin 0
            // (active) rebinds as inactive, and any other origin rebinds as active.
            if (viewHolder != null) {
                // rebind with the new view type
                @ViewType int type = origin != 0 ? ViewType.ACTIVE_ITEM_VIEW : ViewType.INACTIVE_ITEM_VIEW;
                bindModule(viewHolder, type, to);
            }
        }
    }

    /**
     * Refresh the first active module item
     */
    public final void refreshHeaderStatus() {
        // Row 1 is always the first active module, since the editor never empties the active list.
        // With a single active module the handle is hidden, so that module cannot be dragged away.
        HomeEditorViewHolder viewHolder = (HomeEditorViewHolder) recyclerView.findViewHolderForAdapterPosition(1);
        if (viewHolder != null) {
            if (activeModules.size() == 1) {
                bindStatusIcon(viewHolder, true);
                viewHolder.moduleHandle.setVisibility(View.GONE);
            } else {
                bindStatusIcon(viewHolder, true);
                viewHolder.moduleHandle.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Set in bindSectionHeader. It stays null until the inactive header has been bound once.
     */
    public HomeEditorViewHolder headerHolder;

    public final void updateHeaderVisibility() {
        if (headerHolder != null) {
            if (inactiveModules.isEmpty()) {
                headerHolder.sectionDragTarget.setVisibility(View.VISIBLE);
            } else {
                headerHolder.sectionDragTarget.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The different types of elements in this adapter (section headers and simple modules)
     */
    private @interface ViewType {
        /**
         * These values are also the RecyclerView view types. ACTIVE_ITEM_VIEW must stay 0 because
         * moveItem tests origin != 0.
         */
        int ACTIVE_ITEM_VIEW = 0;
        int INACTIVE_ITEM_VIEW = 1;
        int ACTIVE_HEADER_ITEM_VIEW = 2;
        int INACTIVE_HEADER_ITEM_VIEW = 3;
    }
}
