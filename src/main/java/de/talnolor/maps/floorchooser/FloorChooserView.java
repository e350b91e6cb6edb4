package de.talnolor.maps.floorchooser;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import de.talnolor.android.R;
import de.talnolor.data.DataView;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of buttons to connect with a {@link FloorChooserViewModel} for interactive choosing of an entry of interest
 */
public class FloorChooserView extends RecyclerView {

    /**
     * Interface to distribute floor selections
     */
    public interface FloorChangeListener {
        /**
         * @param floor
         *         the chosen floor.
         */
        void onFloorChanged(DataView floor);
    }

    /**
     * Adapter to bind floors to list of slots.
     */
    public FloorChooserAdapter floorAdapter;
    /**
     * Bottom sheet currently shown by this view.
     */
    public BottomSheetDialog bottomSheetDialog;

    /**
     * ViewModel to update when new values are selected
     */
    public FloorChooserViewModel viewModel;
    /**
     * Owner of this view, to observe ViewModels for.
     */
    public LifecycleOwner lifecycleOwner;

    /**
     * Callbacks to interested parties on floor change.
     */
    public final List<FloorChangeListener> floorListeners = new ArrayList<>();

    /**
     * Construct new view for programmatic use.
     *
     * @param context
     *         the context to create the view in.
     */
    public FloorChooserView(Context context) {
        super(context);
        init();
    }

    /**
     * Construct a new view when it's inflated from a resource file.
     *
     * @param context
     *         the context to create the view in.
     * @param attrs
     *         attributes of inflating view.
     */
    public FloorChooserView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Construct a new view when it's inflated from a resource file with a custom default style.
     *
     * @param context
     *         the context to create the view in.
     * @param attrs
     *         attributes of inflating view.
     * @param defStyleAttr
     *         default style id when no style provided by user.
     */
    public FloorChooserView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        // Each slot is sized from haf_minheight_normal; the adapter divides the available height
        // by it to decide how many slots fit.
        floorAdapter = new FloorChooserAdapter(
                getContext()
                        .getResources()
                        .getDimensionPixelSize(R.dimen.haf_minheight_normal),
                this::notifyFloorSelected,
                this::showBottomSheet);
        setAdapter(floorAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setReverseLayout(true);

        setLayoutManager(layoutManager);
    }

    /**
     * Connect this view with the given model and lifecycle to observe for changes.
     *
     * @param viewModel
     *         FloorChooserViewModel for content to show.
     * @param lifecycleOwner
     *         owner of this view.
     */
    public void setup(FloorChooserViewModel viewModel, LifecycleOwner lifecycleOwner) {
        // Both must be set before anything is observed; see observeViewModel.
        this.viewModel = viewModel;
        this.lifecycleOwner = lifecycleOwner;

        observeViewModel();
    }

    /**
     * Add listener to get notified for floor change events.
     *
     * @param listener
     *         callback object to add to listeners.
     */
    public void addFloorListener(FloorChangeListener listener) {
        floorListeners.add(listener);
    }

    /**
     * Remove the given listener from callbacks on floor change.
     *
     * @param listener
     *         listener to remove.
     */
    public void removeFloorListener(FloorChangeListener listener) {
        floorListeners.remove(listener);
    }

    public final void observeViewModel() {
        // Without a view model or lifecycle owner nothing is observed and the row stays empty.
        if (viewModel != null && lifecycleOwner != null) {
            viewModel.getFloors().observe(lifecycleOwner, this::updateFloors);
            viewModel.getSelectedFloor().observe(lifecycleOwner, this::updateSelectedFloor);
        }
    }

    private void updateFloors(List<DataView> floors) {
        // The adapter never receives null; a missing list shows as empty.
        floorAdapter.setFloors(floors == null ? new ArrayList<>() : floors);
        // The whole row is hidden unless there are at least two floors.
        ViewUtils.setVisible(this, viewModel.hasMultipleFloors());
    }

    private void updateSelectedFloor(DataView selectedFloor) {
        floorAdapter.setSelectedFloor(viewModel.getSelectedFloor().getValue());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Only height changes matter, since the slot count depends on height alone. Posted so the
        // adapter is rebuilt outside this size-change callback.
        if (h != oldh) {
            post(() -> updateAdapterHeight(h));
        }
    }

    private void updateAdapterHeight(int height) {
        // Padding is excluded, e.g. height 400 with 16 top and 16 bottom leaves 368 pixels.
        floorAdapter.setAvailableHeight(height - getPaddingBottom() - getPaddingTop());
    }

    /**
     * The view model updates through postValue, so these listeners run before observers of the
     * selected floor see the new value.
     */
    private void notifyFloorSelected(DataView selectedFloor) {
        viewModel.selectFloor(selectedFloor);

        for (FloorChangeListener listener : floorListeners) {
            listener.onFloorChanged(selectedFloor);
        }
    }

    /**
     * Opens only once floors are known. Each call builds a new dialog and content bound to the
     * same view model.
     */
    public final void showBottomSheet() {
        if (viewModel != null && viewModel.getFloors().getValue() != null) {
            bottomSheetDialog = new BottomSheetDialog(getContext());
            FloorChooserBottomSheetContent bottomSheetContent = new FloorChooserBottomSheetContent(getContext());
            bottomSheetContent.setup(viewModel, lifecycleOwner, this::onBottomSheetFloorSelected);
            bottomSheetDialog.setContentView(bottomSheetContent);
            bottomSheetDialog.show();
        }
    }

    /**
     * The sheet closes on a pick; the choice then goes out as for a pick in the row, except that a
     * missing view model is tolerated.
     */
    private void onBottomSheetFloorSelected(DataView selectedFloor) {
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
            bottomSheetDialog = null;
        }

        if (viewModel != null) {
            viewModel.selectFloor(selectedFloor);
        }

        for (FloorChangeListener listener : floorListeners) {
            listener.onFloorChanged(selectedFloor);
        }
    }
}
