/*
 * Vertical layout that inflates a title and a list and fills them from a quick-selection group and
 * the mobility map settings. setQuickSelectionGroup reports whether the adapter built for the
 * group shows a hint.
 */
package de.talnolor.maps.view;

import android.content.Context;
import android.content.res.Resources;
import androidx.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorContext;
import de.talnolor.maps.adapter.MobilityMapSettingsAdapter;
import de.talnolor.maps.data.MobilityMapSettings;
import de.talnolor.maps.pojo.QuickSelectionGroup;
import de.talnolor.ui.view.CustomListView;

public class MobilityMapSettingsGroup extends LinearLayout {

    private CustomListView entriesList;
    private TextView titleView;

    public MobilityMapSettingsGroup(Context context) {
        super(context);
        initViews();
    }

    public MobilityMapSettingsGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MobilityMapSettingsGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Each constructor runs this, so the title and list references are set before
     * setQuickSelectionGroup can be called; either stays null if the layout lacks its id.
     */
    private void initViews() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext())
                .inflate(R.layout.haf_view_mobilitymap_settings_group, this);
        titleView = findViewById(de.talnolor.common.R.id.text_mobilitymap_settings_group_title);
        entriesList = findViewById(de.talnolor.common.R.id.list_mobilitymap_settings_entries);
    }

    /**
     * Returns false when the list view is absent, since no adapter is built then.
     */
    public boolean setQuickSelectionGroup(@NonNull QuickSelectionGroup group, @NonNull MobilityMapSettings settings) {
        String packageName = getContext().getApplicationInfo().packageName;
        Resources resources = getContext().getResources();
        if (titleView != null) {
            // The title is looked up as a string resource named by the group's key in the app
            // package; a null key or a name with no resource hides the title.
            int titleId = group.getNameKey() != null ? resources.getIdentifier(group.getNameKey(), "string", packageName) : 0;
            if (titleId != 0) {
                titleView.setText(titleId);
            } else {
                titleView.setVisibility(GONE);
            }
        }

        boolean hintVisible = false;
        if (entriesList != null) {
            // Clicks on list items are disabled; the adapter's own views handle interaction.
            entriesList.setItemClickDisabled(true);
            // The context must be a TalnolorContext, or this cast throws.
            MobilityMapSettingsAdapter adapter = new MobilityMapSettingsAdapter((TalnolorContext) getContext(), group.getQuickSelectionItem(), settings);
            entriesList.setAdapter(adapter);
            hintVisible = adapter.isHintVisible();
        }
        return hintVisible;
    }

}
