/*
 * Fills a RecyclerView with the detail items that DetailsConnectionSlicer builds for one
 * connection. Each row's layout and holder are picked from the item's own view type. Every holder
 * first passes the item to its PerlView, if its layout has one. It then fills its own text and
 * image views only when the item is of the matching details type. All holders share the lifecycle
 * owner given to the adapter, and the PerlView binding runs under it.
 */
package de.talnolor.planner.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.data.Connection;
import de.talnolor.planner.connectionslicer.DetailsConnectionSlicer;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.ui.view.perl.PerlStyleModel;
import de.talnolor.ui.view.perl.PerlView;
import de.talnolor.utils.Bindable;
import de.talnolor.utils.ViewUtils;

import java.util.List;

public class ConnectionSliceAdapter extends RecyclerView.Adapter<ConnectionSliceAdapter.BaseViewHolder> {

    /**
     * Row order is the order the slicer returns. getItemViewType and onBindViewHolder both index
     * into this list by adapter position, so the two always agree on which item a row shows.
     */
    public final List<BaseDetailsItem> slices;
    public final LifecycleOwner lifecycleOwner;

    public ConnectionSliceAdapter(Context context, Connection connection, LifecycleOwner owner) {
        // The slicing runs in the constructor, so the whole list exists before the adapter is
        // attached and getItemCount is right from the first layout pass.
        slices = new DetailsConnectionSlicer(context, connection).buildItems();
        lifecycleOwner = owner;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Each slice goes to the holder as a PerlStyleModel. Which bind override runs depends on
        // the holder that onCreateViewHolder built for this position's view type.
        holder.bind(slices.get(position));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // View types map to holders as follows: 0 gives StartTripViewHolder, 1 and 2 share
        // StopViewHolder, 3 gives JourneyViewHolder, and 4 and 5 share TransferViewHolder. Any
        // other value throws, so a slicer item with a new view type needs a case here first. Rows
        // are inflated with attachToRoot false because the RecyclerView adds them itself.
        return switch (viewType) {
            case 0 -> new StartTripViewHolder(inflater.inflate(R.layout.haf_view_kidsapp_start_trip, parent, false), lifecycleOwner);

            case 1, 2 -> new StopViewHolder(inflater.inflate(R.layout.haf_view_kidsapp_stop, parent, false), lifecycleOwner);

            case 4, 5 -> new TransferViewHolder(inflater.inflate(R.layout.haf_view_kidsapp_transfer, parent, false), lifecycleOwner);

            case 3 -> new JourneyViewHolder(inflater.inflate(R.layout.haf_view_kidsapp_journey, parent, false), lifecycleOwner);

            default -> throw new IllegalArgumentException("wrong viewType: " + viewType);
        };
    }

    @Override
    public int getItemCount() {
        return slices.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // This method is final, so subclasses cannot change the mapping. The value returned must
        // be one of the types handled in onCreateViewHolder.
        return slices.get(position).getViewType();
    }

    /**
     * Holds the PerlView that a row layout may carry. A layout without that view leaves perlView
     * null, and the base bind then does nothing.
     */
    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder implements Bindable<PerlStyleModel> {

        public final PerlView perlView;
        public final LifecycleOwner lifecycleOwner;

        public BaseViewHolder(View itemView, LifecycleOwner owner) {
            super(itemView);
            this.perlView = itemView.findViewById(R.id.perl);
            this.lifecycleOwner = owner;
        }

        @Override
        public void bind(PerlStyleModel item) {
            // A null PerlView skips only the model hookup; subclass bind methods still fill their
            // own views after super.bind returns.
            if (perlView == null) {
                return;
            }

            // removeObservers is called on the incoming item with the same owner that setPerlModel
            // receives on the next line.
            item.removeObservers(lifecycleOwner);
            perlView.setPerlModel(item, lifecycleOwner);
        }
    }

    public static class TransferViewHolder extends BaseViewHolder {
        public final ImageView iconView;
        public final TextView walkInfoView;

        public TransferViewHolder(View itemView, LifecycleOwner owner) {
            super(itemView, owner);

            this.iconView = itemView.findViewById(R.id.image_product_icon);
            this.walkInfoView = itemView.findViewById(R.id.text_walk_infos);
        }

        @Override
        public void bind(PerlStyleModel item) {
            super.bind(item);
            // Types 4 and 5 may carry items that are not TrafficLinePerlItem. Those get only the
            // PerlView binding and no icon or walk text from this bind.
            if (!(item instanceof TrafficLinePerlItem)) {
                return;
            }

            ViewUtils.setImageDrawable(iconView, ((TrafficLinePerlItem) item).getLineDrawable());

            // Departure items get the haf_kids_walk string and all others haf_kids_transfer. The
            // string is resolved through the view's own context.
            ViewUtils.setText(walkInfoView, walkInfoView.getContext().getString(((TrafficLinePerlItem) item).isDeparture() ? R.string.haf_kids_walk : R.string.haf_kids_transfer));
        }
    }

    public static class JourneyViewHolder extends BaseViewHolder {
        public final ImageView productIconView;
        public final ProductSignetView productView;
        public final TextView productDirectionView;

        public JourneyViewHolder(View itemView, LifecycleOwner owner) {
            super(itemView, owner);
            productIconView = itemView.findViewById(R.id.image_product_icon);
            productView = itemView.findViewById(R.id.text_product);
            productDirectionView = itemView.findViewById(R.id.text_product_direction);
        }

        @Override
        public void bind(PerlStyleModel item) {
            super.bind(item);
            if (!(item instanceof JourneyDetails)) {
                return;
            }

            ViewUtils.setImageDrawable(productIconView, ((JourneyDetails) item).getLineDrawable());
            ViewUtils.setText(productDirectionView, ((JourneyDetails) item).getJourneyName());

            // productView is called directly rather than through ViewUtils, so it is checked for
            // null first.
            if (productView != null) {
                productView.setProductAndVisibility(((JourneyDetails) item).getJourneyRoute());
            }
        }
    }

    public static class StopViewHolder extends BaseViewHolder {
        public final TextView stopTimeView;
        public final TextView stopTimeRtView;
        public final TextView stationNameView;

        public StopViewHolder(View itemView, LifecycleOwner owner) {
            super(itemView, owner);
            stopTimeView = itemView.findViewById(R.id.text_stop_time);
            stopTimeRtView = itemView.findViewById(R.id.text_stop_time_rt);
            stationNameView = itemView.findViewById(R.id.text_station_name);
        }

        @Override
        public void bind(PerlStyleModel item) {
            super.bind(item);
            if (!(item instanceof ConnectionStopItem)) {
                return;
            }

            // The three texts come straight from the ConnectionStopItem: the stop time text, the
            // getRtText value and the stop name text.
            ViewUtils.setText(stopTimeView, ((ConnectionStopItem) item).getStopTimeText());
            ViewUtils.setText(stopTimeRtView, ((ConnectionStopItem) item).getRtText());
            ViewUtils.setText(stationNameView, ((ConnectionStopItem) item).getStopNameText());
        }
    }

    /**
     * Builds on the stop holder, so a start item gets the PerlView binding, then the three stop
     * texts if it is a ConnectionStopItem, then the hint if it is a StartTripHintSection. The
     * checks are independent, so an item can match either type, both or neither.
     */
    public static class StartTripViewHolder extends StopViewHolder {
        public final TextView hintView;

        public StartTripViewHolder(View itemView, LifecycleOwner owner) {
            super(itemView, owner);
            hintView = itemView.findViewById(R.id.text_connection_hint);
        }

        @Override
        public void bind(de.talnolor.ui.view.perl.PerlStyleModel item) {
            super.bind(item);
            if (!(item instanceof StartTripHintSection)) {
                return;
            }

            ViewUtils.setText(hintView, ((StartTripHintSection) item).buildStartTripHint());
        }
    }
}
