/*
 * Frame layout that inflates a loading overlay into itself when constructed. Callers can then
 * change the message shown in that overlay's text view.
 */
package de.talnolor.planner.request.waehlscheibe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.utils.ViewUtils;

public class LoadingOverlay extends FrameLayout {
    public LoadingOverlay(Context context) {
        super(context);
        inflateLayout();
    }

    public LoadingOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public LoadingOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    public final void inflateLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot set to true, the inflated views become direct children of this layout,
        // so setText can later find the text view by id.
        inflater.inflate(R.layout.haf_overlay_loading, this, true);
    }

    public void setText(String text) {
        // This lookup relies on inflateLayout having already run, which each constructor
        // guarantees. The id comes from a different R class than the layout does.
        ViewUtils.setText((TextView) findViewById(de.talnolor.common.R.id.overlay_loading_text), text);
    }
}
