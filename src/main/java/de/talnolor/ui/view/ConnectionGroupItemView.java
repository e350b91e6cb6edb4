/*
 * Shows one connection group as a toggle-style item with an icon, a name and optional duration and
 * transfer texts. The constructors read the showDuration and showChanges flags from attributes,
 * falling back to resource booleans, and set a fallback background. The child views are looked up
 * in onFinishInflate, after XML inflation has added them. setSelectionGroup only stores the group,
 * and setMetrics redraws the icon, texts and visibility and then rebuilds the content description.
 * The group icon is a state list that switches to an inverted drawable when the item is selected
 * or pressed.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.data.request.connection.groups.SelectionGroupConfiguration;
import de.talnolor.planner.overview.GroupMetrics;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.ViewUtils;

public class ConnectionGroupItemView extends LinearLayout {

    /**
     * Source of the name and icon; while it is null the name shows "--", there is no icon and the
     * content description is null.
     */
    public SelectionGroupConfiguration selectionGroup;

    public ImageView iconView;
    public TextView durationView, changesView, nameView;
    public Context context;
    /**
     * Long-form duration for the content description. It starts empty and is replaced only when
     * metrics carry a minimum duration, so it can keep a value from earlier metrics.
     */
    public String durationText = "";
    /**
     * hideTexts is true only when both duration and changes are off; the text block and spacer are
     * then hidden.
     */
    public boolean showDuration, showChanges, hideTexts;

    public ConnectionGroupItemView(Context context) {
        super(context);
        initView(context, null);
    }

    public ConnectionGroupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ConnectionGroupItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Loads a {@link Drawable} for a connection group. Group icons rely on a certain resource naming
     * convention:<br><br> <code>haf_&lt;iconName&gt;_normal</code><br> <code>haf_&lt;iconName&gt;</code><br>
     * <code>haf_&lt;iconName&gt;_inv</code><br> This method implements a fallback mechanism, which first tries to load the
     * "_normal" version, then tries to load a non-suffixed version, and should that fail, loads haf_file_broken instead.<br><br>
     *
     * @param context  The context from which to get the drawables.
     * @param iconName The name of the icon, excluding the "haf_" prefix and all suffixes.
     * @return A drawable corresponding to the specified connection group.
     */
    public static Drawable createGroupIcon(Context context, String iconName) {
        // For example, iconName "bus" tries haf_bus_normal and then haf_bus, and uses haf_bus_inv
        // for the selected and pressed states.
        final String normalName = "haf_" + iconName + "_normal";
        Drawable normal = GraphicUtils.getDrawableByName(context, normalName);
        if (normal == null) {
            normal = GraphicUtils.getDrawableByName(context, "haf_" + iconName);
        }
        if (normal != null) {
            StateListDrawable stateDrawable = new StateListDrawable();

            Drawable inv = GraphicUtils.getDrawableByName(context, "haf_" + iconName + "_inv");
            if (inv != null) {
                // Selected and pressed are separate entries, so either state alone shows the
                // inverted drawable.
                stateDrawable.addState(new int[]{android.R.attr.state_selected}, inv);
                stateDrawable.addState(new int[]{android.R.attr.state_pressed}, inv);
            }

            // Added last because a StateListDrawable uses the first matching entry and WILD_CARD
            // matches every state; added first, it would shadow the inverted entries.
            stateDrawable.addState(StateSet.WILD_CARD, normal);
            return stateDrawable;
        } else {
            // When neither a normal nor an unsuffixed drawable exists, the _inv variant is not
            // looked up at all.
            return ContextCompat.getDrawable(context, R.drawable.haf_file_broken);
        }
    }

    public final void readAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().getTheme()
                .obtainStyledAttributes(attrs,
                        R.styleable.ConnectionGroupItemView, 0, 0);
        try {
            // if no explicit config was found, use the defaults
            // from the config
            showDuration = ta.getBoolean(R.styleable.ConnectionGroupItemView_showDuration,
                    getContext().getResources().getBoolean(
                            R.bool.haf_connection_group_show_duration));
            showChanges = ta.getBoolean(R.styleable.ConnectionGroupItemView_showChanges,
                    getContext().getResources().getBoolean(
                            R.bool.haf_connection_group_show_changes));

            // hideTexts is derived once here; changing showDuration or showChanges later does not
            // update it.
            hideTexts = !showChanges && !showDuration;
        } finally {
            ta.recycle();
        }
    }

    public final CharSequence buildContentDescription() {
        String groupName = getGroupName();
        // Without a group name there is no description at all, rather than a description with an
        // empty name.
        if (groupName == null) return null;

        // Uses the context stored in initView, and the duration part is whatever durationText
        // holds, which is empty if no metrics have set it.
        return context.getString(R.string.haf_descr_conn_cluster, groupName, durationText);
    }

    public final String getGroupName() {
        return selectionGroup == null ? null : selectionGroup.getName();
    }

    public final void initView(Context context, AttributeSet attrs) {
        // Attributes are read before the context field is stored; readAttributes uses
        // getContext(), not this field.
        readAttributes(attrs);

        this.context = context;

        // A background from XML or a style is kept; the toggle background is only a fallback.
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.haf_button_complex_toggle);
        }
    }

    public final Drawable getGroupIconDrawable() {
        // Builds a new drawable on every call by looking up resources by name.
        return selectionGroup != null && selectionGroup.getIcon() != null ? createGroupIcon(context, selectionGroup.getIcon()) : null;
    }

    public void updateContentDescription() {
        setContentDescription(buildContentDescription());
    }

    public final void updateViews(GroupMetrics metrics) {
        Drawable groupIconDrawable = getGroupIconDrawable();
        ViewUtils.setImageDrawable(iconView, GraphicUtils.invalidateVectorCache(groupIconDrawable, true));

        // With null metrics, as passed from onFinishInflate, the duration and transfer views and
        // durationText are left as they are.
        if (metrics != null) {
            ViewUtils.setTextAndVisible(durationView, metrics.formatDuration(context), showDuration);
            ViewUtils.setTextAndVisible(changesView, metrics.formatTransfers(context), showChanges);

            if (metrics.getMinDuration() != null) {
                durationText = StringUtils.formatDurationPdb(
                        getContext(), metrics.getMinDuration(), StringUtils.DurationFormatType.LONG);
            }
        }

        if (nameView != null) {
            String groupName = getGroupName();
            nameView.setText(groupName == null ? "--" : groupName);
        }

        // These two views are looked up by id on every call rather than kept in fields.
        ViewUtils.setVisible(findViewById(R.id.text_conngroupitem), !hideTexts);
        ViewUtils.setVisible(findViewById(R.id.spacer), !hideTexts);

        // Runs last so the description uses the durationText just computed.
        updateContentDescription();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor the lookups and the first update are skipped entirely.
        if (isInEditMode()) return;

        iconView = findViewById(R.id.image_conngroupitem_icon);
        durationView = findViewById(R.id.text_conngroupitem_duration);
        changesView = findViewById(R.id.text_conngroupitem_changes);
        nameView = findViewById(R.id.text_conngroupitem_name);

        updateViews(null);
    }

    public void setMetrics(GroupMetrics metrics) {
        updateViews(metrics);
    }

    /**
     * Sets the {@link SelectionGroupConfiguration} associated with this view.
     */
    public void setSelectionGroup(SelectionGroupConfiguration selectionGroup) {
        // Only stores the group; nothing is redrawn until setMetrics runs.
        this.selectionGroup = selectionGroup;
    }
}
