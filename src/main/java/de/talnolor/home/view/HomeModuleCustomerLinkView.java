/*
 * A home module showing a customer link; tapping the link view records the press and then calls
 * setupContent.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import de.talnolor.android.R;

public class HomeModuleCustomerLinkView extends HomeModuleView {

    public HomeModuleCustomerLinkView(Context context) {
        this(context, null);
    }

    public final void setupContent() {
    }

    private void onLinkClicked(View v) {
        trackPress();
        setupContent();
    }

    public final void initView() {
        inflateLayout(R.layout.haf_view_home_module_customerlink);
        // The button is looked up inside the inflated layout; if that id is missing, no click
        // listener is set.
        View button = layoutView.findViewById(R.id.home_module_customerlink_view);
        if (button != null) {
            button.setOnClickListener(this::onLinkClicked);
        }
    }

    public HomeModuleCustomerLinkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeModuleCustomerLinkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
}
