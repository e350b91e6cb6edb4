/*
 * Lets the user choose which event categories to hide, either through a row of toggle checkboxes,
 * one per category group, or through a vertical radio group with an all-events option plus one per
 * group, the mode being read from a style attribute. Either way the result is a list of excluded
 * categories: in checkbox mode those of every unchecked group, in radio mode those of every group
 * except the selected one, or none for all events. Each change replaces the stored list and hands
 * it to the filter change listener; radio clicks also notify the category select listener.
 */
package de.talnolor.ui.events;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.appcompat.view.ContextThemeWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;

import java.util.ArrayList;
import java.util.List;

public class EventFilterBar extends LinearLayout {

    private EventResourceProvider resourceProvider;

    private RadioGroup radioGroup;
    /**
     * Filled only in checkbox mode, one entry per group index; in radio mode its entries stay
     * null, and the callers here reach notifyFilterChanged only in checkbox mode.
     */
    private CheckBox[] groupCheckBoxes;
    private boolean radioMode;

    private OnFilterChangeListener filterChangeListener;

    public interface OnFilterChangeListener {
        void onFilterChanged(List<String> filter);
    }

    CategorySelectListener categorySelectListener;

    public interface CategorySelectListener {
        void getSelectedTitle(String title);

        void categorySelected();
    }

    /**
     * Categories to exclude, not categories to show.
     */
    List<String> filter = new ArrayList<>();

    public EventFilterBar(Context context) {
        this(context, null);
    }

    public EventFilterBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EventFilterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(new ThemedContext(context), attrs, defStyleAttr);
        readStyleAttributes(attrs);
    }

    public void setFilter(List<String> filter) {
        this.filter = filter;

        if (radioMode) {
            return;
        }

        // Every box is checked before the listed groups are unchecked; each box that changes state
        // runs notifyFilterChanged, which replaces the stored list with one rebuilt from the boxes
        // and notifies the listener.
        for (CheckBox cb : groupCheckBoxes) {
            cb.setChecked(true);
        }

        for (String category : filter) {
            int groupIndex = resourceProvider.getGroupIndex(category);

            // Categories that belong to no group give a negative index and are skipped.
            if (groupIndex >= 0) {
                groupCheckBoxes[groupIndex].setChecked(false);
            }
        }
    }

    public List<String> getFilter() {
        return filter;
    }

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        this.filterChangeListener = listener;

        // Registering in checkbox mode reports the current filter right away.
        if (!radioMode) {
            notifyFilterChanged();
        }
    }

    private void readStyleAttributes(AttributeSet attrs) {

        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.eventFilterBar, 0, 0);
        // The attribute at index 0 of the style array gives radio mode, false when unset; the
        // array is recycled even if reading fails.
        try {
            radioMode = typedArray.getBoolean(0, false);
        } finally {
            typedArray.recycle();
        }

        resourceProvider = new EventResourceProvider(getContext());

        setOrientation(radioMode ? VERTICAL : HORIZONTAL);

        // Radio mode and orientation must be settled before the group views are built, since every
        // view depends on the mode.
        buildGroupViews();
    }

    private void buildGroupViews() {
        groupCheckBoxes = new CheckBox[resourceProvider.getGroupCount()];

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The radio container is inflated in both modes but attached only in radio mode.
        LinearLayout radioContainer = (LinearLayout) inflater.inflate(R.layout.haf_button_event_category_vertical, this, false);
        radioGroup = radioContainer
                .findViewById(de.talnolor.common.R.id.radio_group_event_filter);

        for (int i = 0; i < resourceProvider.getGroupCount(); i++) {
            addGroupView(resourceProvider, i);
        }

        if (radioMode) {
            RadioButton allRb = radioContainer.findViewById(de.talnolor.common.R.id.radio_all_events);
            allRb.setOnClickListener(new CategoryClickListener());
            // Tag -1 marks the all-events option, which applyRadioSelection turns into an empty
            // filter.
            allRb.setTag(de.talnolor.common.R.id.tag_event_group_index, -1);

            // the checked button's tag holds its group index (-1 for all events)
            radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                View checked = group.findViewById(checkedId);
                if (checked != null) {
                    applyRadioSelection((Integer) checked.getTag(de.talnolor.common.R.id.tag_event_group_index));
                }
            });
            addView(radioContainer);
        }
    }

    private void addGroupView(EventResourceProvider resources, int groupIndex) {
        if (radioMode) {

            radioGroup.addView(createDivider());

            RadioButton rb = (RadioButton) LayoutInflater.from(getContext()).inflate(
                    R.layout.haf_button_event_radiobutton, this, false);
            rb.setText(resources.getGroupName(groupIndex));
            // Keeps the end drawable from the inflated layout while setting the group icon at the
            // start.
            rb.setCompoundDrawablesWithIntrinsicBounds(resources.getGroupFilterIcon(groupIndex),
                    null, rb.getCompoundDrawables()[2], null);
            rb.setOnClickListener(new CategoryClickListener());
            rb.setTag(de.talnolor.common.R.id.tag_event_group_index, groupIndex);
            rb.setContentDescription(getContext().getString(de.talnolor.common.R.string.haf_descr_events_category, rb.getText()));

            radioGroup.addView(rb);
        } else {
            CheckBox cb = (CheckBox) LayoutInflater.from(getContext()).inflate(
                    R.layout.haf_button_event_category, this, false);
            cb.setText(resources.getGroupName(groupIndex));
            cb.setBackgroundResource(resources.getGroupButtonBackgroundResId(groupIndex));
            cb.setOnCheckedChangeListener((buttonView, isChecked) -> notifyFilterChanged());

            groupCheckBoxes[groupIndex] = cb;

            addView(cb);
        }
    }

    private View createDivider() {
        return LayoutInflater.from(getContext()).inflate(R.layout.haf_divider_indent_big, this, false);
    }

    final void notifyFilterChanged() {
        filter = new ArrayList<String>();
        for (int i = 0; i < resourceProvider.getGroupCount(); i++) {
            if (groupCheckBoxes[i].isChecked() == false) {
                filter.addAll(resourceProvider.getGroupCategories(i));
            }
        }

        if (filterChangeListener != null) {
            filterChangeListener.onFilterChanged(filter);
        }
    }

    private void applyRadioSelection(int optionId) {
        filter = new ArrayList<String>();

        // Example with three groups: selecting index 1 excludes the categories of groups 0 and 2,
        // while -1 leaves the list empty.
        if (optionId >= 0) {
            for (int i = 0; i < resourceProvider.getGroupCount(); i++) {
                if (i != optionId) {
                    filter.addAll(resourceProvider.getGroupCategories(i));
                }
            }
        }

        if (filterChangeListener != null) {
            filterChangeListener.onFilterChanged(filter);
        }
    }

    public void setCategorySelectListener(CategorySelectListener categorySelectListener) {
        this.categorySelectListener = categorySelectListener;
    }

    class CategoryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The category select listener must be set before any radio option is clicked, as it
            // is called without a null check.
            categorySelectListener.categorySelected();
        }
    }


    static class ThemedContext extends ContextThemeWrapper {
        ThemedContext(Context baseContext) {
            // Chooses the dark or light filter bar theme from the EVENT_FILTER_BAR_DARK setting,
            // dark when unset.
            super(baseContext, TalnolorConfig.getInstance().getBool("EVENT_FILTER_BAR_DARK", true) ? R.style.HaConTheme_DarkEventFilterBar : R.style.HaConTheme_LightEventFilterBar);
        }
    }
}
