package de.norlalin.htd.android.lib.ui.view.slide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A "slide to confirm" control: a label with a {@link Slider} over it. Releasing the thumb near
 * the end reports the completed slide to the listener.
 */
public class SlideView extends FrameLayout {

    /** Told when the user slid the thumb to the end. */
    public interface OnSlideCompleteListener {
        void onSlideComplete(SlideView view);
    }

    private final TextView label;
    private final Slider slider;

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        slider = new Slider(context, null);
        addView(slider, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    public void setText(CharSequence text) {
        label.setText(text);
    }

    public Slider getSlider() {
        return slider;
    }

    public void setOnSlideCompleteListener(OnSlideCompleteListener listener) {
        slider.setSlideCallbacks(listener, this);
    }
}
