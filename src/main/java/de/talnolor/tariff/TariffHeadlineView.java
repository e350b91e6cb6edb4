/*
 * Horizontal header row whose content comes entirely from the haf_tariff_headline_view layout,
 * inflated by each of the three constructors.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import de.talnolor.android.R;

public class TariffHeadlineView extends LinearLayout {

    public TariffHeadlineView(Context context) {
        super(context);
        init();
    }

    public TariffHeadlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TariffHeadlineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        // Passing true attaches the inflated content to this view instead of returning it
        // detached.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_tariff_headline_view, this, true);
    }

}
