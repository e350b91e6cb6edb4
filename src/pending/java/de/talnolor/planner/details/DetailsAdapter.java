/*
 * Supplies the data-bound rows of the connection details list. Setting a connection rebuilds the
 * whole row list with DetailsConnectionSlicer and redraws everything, and each row's view type
 * picks its layout.
 */
package de.talnolor.planner.details;

import android.content.Context;
import androidx.annotation.NonNull;

import de.talnolor.android.R;
import de.talnolor.data.Connection;
import de.talnolor.planner.connectionslicer.DetailsConnectionSlicer;
import de.talnolor.ui.adapter.base.BaseDataBindingAdapter;

import java.util.ArrayList;
import java.util.List;

public class DetailsAdapter extends BaseDataBindingAdapter {
    /**
     * Empty until setConnection is called, so the list shows no rows before then.
     */
    private List<PerlHoldingViewModel> viewModels = new ArrayList<>();
    private final Context context;

    public DetailsAdapter(Context context) {
        this.context = context;
    }

    public void setConnection(@NonNull Connection connection) {
        viewModels = new DetailsConnectionSlicer(context, connection).getViewModelsForConnection();
        // The whole list is replaced, so a full redraw is needed rather than item-level updates.
        notifyDataSetChanged();
    }

    @Override
    public Object getItemViewModelForPosition(int position) {
        return viewModels.get(position);
    }

    @Override
    public int getLayoutIdForPosition(int position) {
        switch (viewModels.get(position).getViewType()) {
            case ConnectionSliceViewModel.TYPE_START:
                return R.layout.haf_view_kidsapp_start_trip;
            case ConnectionSliceViewModel.TYPE_DEPARTURE:
            // Departure and arrival share one stop layout; walk and transfer share one transfer
            // layout.
            case ConnectionSliceViewModel.TYPE_ARRIVAL:
                return R.layout.haf_view_kidsapp_stop;
            case ConnectionSliceViewModel.TYPE_JOURNEY:
                return R.layout.haf_view_kidsapp_journey;
            case ConnectionSliceViewModel.TYPE_WALK:
            case ConnectionSliceViewModel.TYPE_TRANSFER:
                return R.layout.haf_view_kidsapp_transfer;
            default:
                // Any view type outside the six codes is a programming error and aborts the bind.
                throw new IllegalArgumentException("wrong viewType: " + viewModels.get(position).getViewType());
        }
    }

    @Override
    public int getItemCount() {
        return viewModels.size();
    }
}
