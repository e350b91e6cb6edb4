/*
 * A horizontal caption row for home modules whose children come from one inflated layout.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import de.talnolor.android.R;

public class HomeModuleCaptionView extends LinearLayout {

    public HomeModuleCaptionView(Context context) {
        super(context);
        initLayout();
    }

    /**
     * Every constructor calls this. Inflating with attachToRoot true adds the layout's children
     * straight into this LinearLayout, aligned to the start and centered vertically.
     */
    public final void initLayout() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_home_module_caption, this, true);
    }

    public HomeModuleCaptionView(Context context, AttributeSet attr) {
        super(context, attr);
        initLayout();
    }

    public HomeModuleCaptionView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initLayout();
    }

}
