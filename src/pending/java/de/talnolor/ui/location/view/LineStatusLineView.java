/*
 * Line-status row that inflates haf_line_status_line, caches its text and icon views, and holds
 * the activity holder and product passed to setProduct. The status display is refreshed by posting
 * a LineStatusUpdater to the activity's UI thread, both when a product is set and on each window
 * attach; getStatusColor maps the product's status level to a color resource.
 */
package de.talnolor.ui.location.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.AppActivityHolder;
import de.talnolor.data.linestatus.LineProduct;

public class LineStatusLineView extends LinearLayout {

    LineProduct product;
    TextView titleView, subtitleView, statusView;
    AppActivityHolder activity;
    private ImageView startIcon;
    private ImageView endIcon;
    private ImageView nextIcon;

    public LineStatusLineView(Context context) {
        super(context);
        init(context);
    }

    public LineStatusLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LineStatusLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.haf_line_status_line, this, true);
        titleView = (TextView) findViewById(R.id.text_title);
        subtitleView = (TextView) findViewById(R.id.text_subtitle);
        statusView = (TextView) findViewById(R.id.text_status);
        startIcon = (ImageView) findViewById(R.id.image_location_start);
        endIcon = (ImageView) findViewById(R.id.image_location_end);
        nextIcon = (ImageView) findViewById(R.id.imge_next);
    }

    /**
     * Nothing is posted until a product is set; setProduct assigns the activity before calling
     * here, so the holder is in place for the UI-thread lookup.
     */
    private void updateStatus() {
        if (product != null) {
            activity.getActivity().runOnUiThread(new LineStatusUpdater(this));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Re-posts on each attach, so a reattached view refreshes from its current product.
        updateStatus();
        super.onAttachedToWindow();
    }

    final int getStatusColor() {
        int color;
        // Requires a non-null product. A null status maps to haf_status_unknown; otherwise both
        // bounds are exclusive: 76 gives good, 75 and 25 give normal, 24 gives bad.
        if (product.getStatus() == null) {
            color = getResources().getColor(R.color.haf_status_unknown);
        } else {
            int level = product.getStatus().getLevel();
            if (level > 75) {
                color = getResources().getColor(R.color.haf_status_good);
            } else if (level < 25) {
                color = getResources().getColor(R.color.haf_status_bad);
            } else {
                color = getResources().getColor(R.color.haf_status_normal);
            }
        }
        return color;
    }

    public void setProduct(AppActivityHolder activity, LineProduct product) {
        this.activity = activity;
        this.product = product;
        updateStatus();
    }

    public void setNextIconVisibility(int visibility) {
        if (nextIcon != null) {
            nextIcon.setVisibility(visibility);
        }
    }

}
