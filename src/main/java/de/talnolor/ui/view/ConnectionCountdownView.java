/*
 * An empty View subclass: its four constructors only pass their arguments on to View, so it draws
 * nothing of its own and adds no state or behavior beyond what View and its XML attributes give.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ConnectionCountdownView extends View {
    public ConnectionCountdownView(Context context) {
        super(context);
    }

    public ConnectionCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConnectionCountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ConnectionCountdownView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
