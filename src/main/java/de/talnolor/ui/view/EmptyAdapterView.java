/*
 * Placeholder for an empty list that shows either a loading spinner or a message, never both, and
 * starts in loading mode. The message's link movement method lets links in the text respond to
 * taps. Setting the mode records it and has the visibility applied through AppUtils.runOnUiThread.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.talnolor.common.R;
import de.talnolor.ui.listener.LinkMovementFactory;
import de.talnolor.utils.AppUtils;

public class EmptyAdapterView extends FrameLayout {

    public ProgressBar progressBar;
    public TextView emptyText;
    public boolean progressMode;

    public EmptyAdapterView(Context context) {
        super(context);
        initView();
    }

    public EmptyAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EmptyAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_empty_adapter, this, true);
        progressBar = findViewById(R.id.list_empty_loading);
        emptyText = findViewById(R.id.list_empty);
        emptyText.setMovementMethod(LinkMovementFactory.getInstance());

        // Shows the spinner until a caller switches to the message.
        setProgressMode(true);
    }

    public void setProgressMode(boolean progressMode) {
        this.progressMode = progressMode;
        // The runnable reads progressMode when it runs, so the last value set is what gets shown.
        AppUtils.runOnUiThread(this::updateVisibility);
    }

    private void updateVisibility() {
        progressBar.setVisibility(progressMode ? View.VISIBLE : View.GONE);
        // Always the opposite of the spinner's state, so exactly one of the two is visible.
        emptyText.setVisibility(progressMode ? View.GONE : View.VISIBLE);
    }

    public void setText(CharSequence text) {
        // Does not change the mode; call setProgressMode(false) to show the text.
        emptyText.setText(text);
    }


}
