package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of toggle elements of which one is selected at a time (like a segmented control). Each
 * element has an id (tag); a tap selects it and reports the selected ids to the
 * {@link OnSelectionChangedListener}. Selection set from code ({@link #setValue},
 * {@link #setValueByTag}) is not reported.
 */
public class MultiStateToggleButton extends LinearLayout {

    private final List<ComplexToggleButton> elements = new ArrayList<>();
    private final List<String> tags = new ArrayList<>();
    private OnSelectionChangedListener selectionListener;
    private OnVisibilityChangedListener visibilityListener;

    public MultiStateToggleButton(Context context) {
        super(context);
    }

    public MultiStateToggleButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiStateToggleButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the elements by icon-only ones. The elements at the given indices are selected.
     */
    public void setIcons(@NonNull List<String> ids, @NonNull List<Integer> icons, @Nullable List<String> contentDescriptions, @Nullable int[] selected) {
        removeElements();
        for (int i = 0; i < ids.size(); i++) {
            ComplexToggleButton element = addElement(ids.get(i), contentDescriptions != null && i < contentDescriptions.size() ? contentDescriptions.get(i) : null);
            if (i < icons.size()) {
                element.setImageResource(icons.get(i));
            }
        }
        if (selected != null) {
            for (int index : selected) {
                if (index >= 0 && index < elements.size()) {
                    elements.get(index).setChecked(true);
                }
            }
        }
    }

    /**
     * Replaces the elements by ones with a label and, where given, an icon. {@code checked}
     * gives the selection state of each element.
     */
    public void setElements(@NonNull String[] ids, @Nullable String[] labels, @Nullable String[] contentDescriptions, @Nullable int[] icons, @Nullable boolean[] checked) {
        removeElements();
        for (int i = 0; i < ids.length; i++) {
            ComplexToggleButton element = addElement(ids[i], contentDescriptions != null && i < contentDescriptions.length ? contentDescriptions[i] : null);
            if (labels != null && i < labels.length) {
                element.setText(labels[i]);
            }
            if (icons != null && i < icons.length && icons[i] != 0) {
                element.setImageResource(icons[i]);
            }
            element.setChecked(checked != null && i < checked.length && checked[i]);
        }
    }

    private ComplexToggleButton addElement(String id, @Nullable String contentDescription) {
        ComplexToggleButton element = new ComplexToggleButton(getContext());
        element.setTag(id);
        element.setContentDescription(contentDescription);
        element.setOnClickListener(new ElementClickListener(elements.size()));
        addView(element, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        elements.add(element);
        tags.add(id);
        return element;
    }

    private void removeElements() {
        removeAllViews();
        elements.clear();
        tags.clear();
    }

    /**
     * Selects the element at the given index alone. An index outside the elements clears the
     * selection.
     */
    public void setValue(int index) {
        for (int i = 0; i < elements.size(); i++) {
            elements.get(i).setChecked(i == index);
        }
    }

    /**
     * Selects the element with the given id alone.
     */
    public void setValueByTag(String tag) {
        setValue(tags.indexOf(tag));
    }

    /**
     * @return the ids of the selected elements, in element order
     */
    @NonNull
    public String[] getSelectedTags() {
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i).isChecked()) {
                selected.add(tags.get(i));
            }
        }
        return selected.toArray(new String[0]);
    }

    public void setOnSelectionChangedListener(@Nullable OnSelectionChangedListener listener) {
        selectionListener = listener;
    }

    public void setOnMapContentVisibilityChangedListener(@Nullable OnVisibilityChangedListener listener) {
        visibilityListener = listener;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(this, visibility);
        }
    }

    private class ElementClickListener implements OnClickListener {

        private final int index;

        ElementClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // ComplexToggleButton toggles itself on a click; a tap always leaves its element selected.
            setValue(index);
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(getSelectedTags());
            }
        }
    }

    public interface OnSelectionChangedListener {

        void onSelectionChanged(String... ids);
    }

    public interface OnVisibilityChangedListener {

        void onVisibilityChanged(@NonNull MultiStateToggleButton view, int visibility);
    }
}
