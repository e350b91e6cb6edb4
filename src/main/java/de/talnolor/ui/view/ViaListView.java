/*
 * Stacks a configurable number of via rows vertically, each optionally followed by a duration
 * button, and lets callers reach row i through fixed ids. rebuildVias discards every child and
 * recreates the rows from maxVias, durationEnabled and titleBase. Any listener, text or visibility
 * set on the old rows is therefore lost and must be applied again. init reads the duration flag
 * from AppConfig and the title base from attributes before the first build.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.utils.StringUtils;

public class ViaListView extends LinearLayout {

    public boolean durationEnabled;
    public CharSequence titleBase;
    public int maxVias = 1;

    public ViaListView(Context context) {
        super(context);
        // This build runs before init has read the title base and duration flag; init builds
        // again, and rebuildVias first removes every child.
        rebuildVias();
        init(null);
    }

    public ViaListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViaListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public final void addDurationButton(int i) {
        ComplexButton durationButton = (ComplexButton) LayoutInflater.from(getContext()).inflate(R.layout.haf_view_via_duration, this, false);
        // duration buttons use ids from 131072 on
        durationButton.setId(131072 + i);

        if (maxVias > 1) {
            // With several vias, the button title gets a suffix counting from 1; for example, the
            // third button becomes its layout title plus " 3".
            durationButton.setTitleText(durationButton.getTitleText() + " " + (i + 1));
        }

        addView(durationButton);
    }

    public final void applyAttributes(AttributeSet attrs) {
        Theme theme = getContext().getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.ViaListView, 0, 0);

        try {
            titleBase = typedArray.getString(R.styleable.ViaListView_titleBase);
        } finally {
            typedArray.recycle();
        }
    }

    public final void rebuildVias() {
        removeAllViews();
        for (int i = 0; i < maxVias; i++) {
            ViaInputView inputView = new ViaInputView(getContext());
            inputView.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.haf_options_item_height));
            // Example: titleBase "Via" with maxVias 2 yields "Via 1" and "Via 2"; with maxVias 1
            // no number is added, and without a titleBase the row's own default title is used.
            inputView.setTitle((titleBase != null ? titleBase : inputView.getTitleText()) + (maxVias > 1 ? " " + (i + 1) : ""));
            // via inputs use ids from 65536 on
            inputView.setId(65536 + i);
            addView(inputView);

            if (durationEnabled) {
                addDurationButton(i);
            }
        }
        // A maxVias of 0 or less builds no rows and hides the whole list.
        setVisibility(maxVias > 0 ? VISIBLE : GONE);
    }

    public final void init(AttributeSet attrs) {
        AppConfig config = AppConfig.getInstance2();
        durationEnabled = config.getBoolean("VIA_DURATION_ENABLED", false);
        applyAttributes(attrs);
        rebuildVias();
    }

    public void setDurationClickListener(int i, OnClickListener listener) {
        // A missing button, for example when durations are off or i is out of range, is skipped
        // without error.
        View durationButton = findViewById(131072 + i);
        if (durationButton != null) {
            durationButton.setOnClickListener(listener);
        }
    }

    public void setDurationEnabled(int i, boolean enabled) {
        View durationButton = findViewById(131072 + i);
        if (durationButton != null) {
            durationButton.setEnabled(enabled);
        }
    }

    public void setDurationValue(int i, int durationMinutes) {
        ComplexButton durationButton = findViewById(131072 + i);
        if (durationButton != null) {
            durationButton.setSummaryText(StringUtils.formatDurationMinutes(getContext(), durationMinutes));
        }
    }

    public final void setDurationVisibility(boolean durationEnabled) {
        // Rebuilds only when the value actually changes, since a rebuild drops all row state.
        if (this.durationEnabled == durationEnabled) {
            return;
        }
        this.durationEnabled = durationEnabled;
        rebuildVias();
    }

    public final void setMaxVias(int maxVias) {
        this.maxVias = maxVias;
        rebuildVias();
    }

    public void setTitleBase(CharSequence titleBase) {
        // The value is only stored; the titles change on the next rebuild, through setMaxVias or
        // setDurationVisibility.
        this.titleBase = titleBase;
    }

    public void setViaClickListener(int i, OnClickListener listener) {
        View viaInput = findViewById(65536 + i);
        viaInput.setOnClickListener(listener);
    }

    public void setViaDeleteListener(int i, OnClickListener listener) {
        ViaInputView viaInput = findViewById(65536 + i);
        viaInput.setDeleteListener(listener);
    }

    public void setViaDeleteVisibility(int i, int visibility) {
        ViaInputView viaInput = findViewById(65536 + i);
        viaInput.setDeleteVisibility(visibility);
    }

    public void setViaInputText(int i, String text) {
        ViaInputView viaInput = findViewById(65536 + i);
        viaInput.setInputText(text);
    }
}
