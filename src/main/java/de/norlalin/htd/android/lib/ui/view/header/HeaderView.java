package de.norlalin.htd.android.lib.ui.view.header;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.norlalin.htd.android.lib.R;
import unnamed.AppTheme;
import unnamed.HeaderClickListener;
import unnamed.MenuListener;

/**
 * The title bar of the ticket shop: on the start screen a menu button (which opens the drawer
 * through the hosting MenuListener), on every other screen a back button, and the title.
 */
public class HeaderView extends LinearLayout {
    private final ImageButton menuButton;
    private final ImageButton backButton;
    private final TextView titleView;
    private HeaderClickListener headerClickListener;
    private boolean root = true;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        menuButton = new ImageButton(context);
        menuButton.setImageResource(R.drawable.ic_header_menu);
        menuButton.setBackground(null);
        menuButton.setContentDescription(context.getString(R.string.lbl_header_menu));
        menuButton.setOnClickListener(v -> {
            if (getContext() instanceof MenuListener) {
                ((MenuListener) getContext()).onMenuAction(0);
            }
        });
        addView(menuButton);
        backButton = new ImageButton(context);
        backButton.setImageResource(R.drawable.ic_header_back);
        backButton.setBackground(null);
        backButton.setContentDescription(context.getString(R.string.lbl_header_back));
        backButton.setOnClickListener(v -> {
            if (headerClickListener != null) {
                headerClickListener.onHeaderBackClicked();
            }
        });
        addView(backButton);
        titleView = new TextView(context);
        titleView.setTextAppearance(android.R.style.TextAppearance_Medium);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void initialize(boolean isRoot) {
        update(isRoot);
        applyStyling();
    }

    public void setHeaderClickListener(HeaderClickListener listener) {
        this.headerClickListener = listener;
    }

    /** Shows the menu button on the start screen and the back button everywhere else. */
    public void update(boolean isRoot) {
        root = isRoot;
        menuButton.setVisibility(isRoot ? View.VISIBLE : View.GONE);
        backButton.setVisibility(isRoot ? View.GONE : View.VISIBLE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Redraws the header in the current state and the organisation's colours. */
    public void refresh() {
        update(root);
        applyStyling();
    }

    /** Goes back one screen in the hosting activity. */
    public void performBack() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).onBackPressed();
        }
    }

    /** Takes the organisation's button colour as background and white title text. */
    public void applyStyling() {
        AppTheme.applyButtonColor(getContext(), this);
        AppTheme.setWhiteText(titleView);
    }
}
