package de.talnolor.ui.groupplanner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.ui.view.ExpandableView;
import de.talnolor.utils.AppUtils;

/**
 * Represents the title for {@link ConnectionGroupListener}
 *
 * @see de.talnolor.ui.view.ExpandView
 */
public class ConnectionExpandableView extends ExpandableView {

    /**
     * Stays null if the inflated layout has no such button, so every setter checks it first.
     */
    ImageButton rightCommandButton;
    private View container;
    private boolean expanded = false;

    public ConnectionExpandableView(Context context) {
        this(context, null);
    }

    public ConnectionExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ConnectionExpandableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Both inflating constructors call this. The one-argument constructor goes through the
     * two-argument one, so inflation happens once per instance.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_expandable_connection, this, true);
        rightCommandButton = findViewById(de.talnolor.common.R.id.button_right_action);
        if (rightCommandButton != null) {
            // Tinted with the primary colour here, which applies to whatever icon is set later.
            rightCommandButton.setColorFilter(ContextCompat.getColor(getContext(), de.talnolor.style.R.color.haf_primary));
        }
        container = findViewById(de.talnolor.common.R.id.expandable_connection_container);
    }

    /**
     * Sets the title description of the view.
     *
     * @param title the new description of the view.
     */
    public void setTitleText(String title) {
        ((TextView) findViewById(de.talnolor.common.R.id.expandable_connection_container_title)).setText(title);
    }

    /**
     * Update the right command button icon.
     *
     * @param resourceId of icon for right command button
     */
    @Deprecated
    public void setRightCommandButtonIcon(int resourceId) {
        if (rightCommandButton != null) {
            // -1 means "no icon" and hides the button instead of loading a resource.
            if (resourceId == -1) {
                rightCommandButton.setVisibility(GONE);
            } else {
                rightCommandButton.setImageResource(resourceId);
                rightCommandButton.setVisibility(VISIBLE);
            }
        }
    }

    public void setRightCommandButtonDescription(String description) {
        if (rightCommandButton != null) {
            rightCommandButton.setContentDescription(description);
        }
    }

    /**
     * Set whether the right command button should be clickable.
     *
     * @param clickable <tt>true</tt> if the button should be clickable.
     */
    public void setRightCommandButtonClickable(boolean clickable) {
        if (rightCommandButton != null) {
            rightCommandButton.setClickable(clickable);
        }
    }

    /**
     * Sets the background of the right command button.
     *
     * @param drawable the background of the right command button.
     */
    public void setRightCommandButtonBackground(Drawable drawable) {
        if (rightCommandButton != null) {
            ViewCompat.setBackground(rightCommandButton, drawable);
        }

    }

    /**
     * Sets the click listener of the connection container.
     */
    public void setRightCommandButtonListener(OnClickListener listener) {
        // The listener is attached to the whole connection container, not to the button.
        if (container != null) {
            container.setOnClickListener(listener);
        }
    }

    @Override
    public void setExpanded(boolean expanded) {
        // The flag is stored at once, so isExpanded reports the new state before the arrow icons
        // change on the UI thread.
        this.expanded = expanded;
        AppUtils.runOnUiThread(() -> {
            findViewById(R.id.up_arrow_icon).setVisibility(expanded ? View.VISIBLE : View.GONE);
            findViewById(R.id.down_arrow_icon).setVisibility(expanded ? View.GONE : View.VISIBLE);
        });
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public boolean hasExpandableContent() {
        // Always true, because results are only requested on expand and are unknown before that.
        return true;
    }
}
