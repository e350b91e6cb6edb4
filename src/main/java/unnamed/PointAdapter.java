/*
 * This RecyclerView adapter shows Point rows with an icon, a name line and a second line, and
 * reports taps and long presses to a PointSelectionListener. Text sizes are read from resources in
 * onCreateViewHolder and shared by all holders. The region record for the cached region code is
 * loaded from TicketDatabase on first need and kept in regionInfo. A point with a subtitle shows
 * its place text in bold above the subtitle; a point without one shows its point text above the
 * region name.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.dbobj.Point;

import java.util.List;

public class PointAdapter extends RecyclerView.Adapter<PointAdapter.PointViewHolder> {

    public List<Point> points;
   /**
    * These are pixel sizes, set in onCreateViewHolder before any holder binds.
    */
   public float regionTextSize, stationInfoTextSize;

    /**
     * This field is shared by all rows and filled by the first row that needs it.
     */
    public ProductKvp regionInfo;

    public class PointViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView regionText;
        public ImageView iconView;
        public PointViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.text1);
            regionText = (TextView) itemView.findViewById(R.id.textRegion);
            iconView = (ImageView) itemView.findViewById(R.id.imageView1);
        }

        public final ProductKvp loadRegion(Context context) {
            // If the lookup returns null, regionInfo stays null and the lookup runs again for the
            // next row.
            if (regionInfo == null) {
                int currentRegionCode = SettingsCache.getCachedValue();
                regionInfo = TicketDatabase.getInstance(context).getTarifRecord(currentRegionCode);
            }
            return regionInfo;
        }

        public final void bindText(final Point point) {
            String subtitle = getSubtitle(point);
            if (StringUtils2.isEmpty(subtitle)) {
                nameText.setText(point.getPointText());
                // The typeface is reset to normal because a recycled view may still be bold from a
                // row that had a subtitle.
                nameText.setTypeface(Typeface.create(nameText.getTypeface(), Typeface.NORMAL));
                ProductKvp region = loadRegion(itemView.getContext());
                if (region != null) {
                    // The region size is set in both branches because the view may still have the
                    // station info size from an earlier bind.
                    regionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, regionTextSize);
                    regionText.setText(region.getName());
                } else {
                    regionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, regionTextSize);
                    regionText.setText("");
                }
            } else {
                regionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, stationInfoTextSize);
                nameText.setText(point.getOrtText());
                // This applies bold on top of the view's current typeface.
                nameText.setTypeface(nameText.getTypeface(), Typeface.BOLD);
                regionText.setText(subtitle);
            }

        }

        public final void bind(final Point point) {
            bindText(point);
            iconView.setImageResource(point.getIcon());
            // When the adapter has no listener, no click handlers are attached.
            if (clickListener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onPointChanged(point);
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        clickListener.onPointSelected(point);
                        // Returning false leaves the long press unconsumed, so on release the
                        // click handler may run as well.
                        return false;
                    }
                });
            }
        }

        /**
         * Only types 1, 2 and 4 get a subtitle, and only when the point's place text is non-empty.
         * For example, a type 4 point with place text gets its first stop text, while any other
         * type gets the empty string.
         */
        public final String getSubtitle(Point point) {
            String subtitle = "";
            boolean ortTextEmpty = StringUtils2.isEmpty(point.getOrtText());

            // 1: street, 2: POI, 4: stop
            switch (point.getTyp()) {
                case 1:
                    subtitle = ortTextEmpty ? "" : point.getFirstStrasseHausnummerText();
                    break;
                case 2:
                    subtitle = ortTextEmpty ? "" : point.getPoiText();
                    break;
                case 4:
                    subtitle = ortTextEmpty ? "" : point.getFirstHaltestelleText();
                    break;
            }
            return subtitle;
        }
    }

    public PointSelectionListener clickListener;

    public PointAdapter(List<Point> points, PointSelectionListener listener) {
        this.points = points;
        this.clickListener = listener;
    }
    @Override
    public PointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Resources resources = parent.getContext().getResources();
        // These sizes are read again for every new holder, and all holders use the latest values.
        regionTextSize = resources.getDimension(R.dimen.label_region_text_size);
        stationInfoTextSize = resources.getDimension(R.dimen.label_station_info_text_size);
        return new PointViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.htd_1zeile_mit_icon, parent, false));
    }

    @Override
    public void onBindViewHolder(PointViewHolder holder, int position) {
        Point point = points.get(position);
        // A null entry is skipped, so the holder keeps showing whatever it was last bound to.
        if (point != null) {
            holder.bind(point);
        }
    }

    @Override
    public int getItemCount() {
        return points.size();
    }

}
