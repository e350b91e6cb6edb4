/*
 * Lays out a horizontal row holding an icon and an inner compound button inflated into it, and
 * delegates all Checkable state to that inner button. A click anywhere on the row flips the inner
 * button. Every checked change of the inner button is forwarded to one ProductCheckedListener,
 * with the row itself as the view. Every constructor runs initView, so the child views exist
 * before any setter is called.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.talnolor.common.R;
import de.talnolor.utils.ViewUtils;

/**
 * Displays an icon with a label and a checkbox, implementing the Checkable API.
 */
public class ProductCheckBox extends LinearLayout implements Checkable {

    public ImageView productIcon;
    public CompoundButton checkBox;
    public ProductCheckedListener listener;

    public ProductCheckBox(Context context) {
        super(context);
        initView();
    }

    public ProductCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProductCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public final void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        setClickable(true);
        // A background given through the constructor's attributes or style is kept; only a missing
        // one gets the clickable default.
        if (getBackground() == null) {
            ViewUtils.setClickableViewBackground(this);
        }
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_product_checkbox, this, true);

        productIcon = (ImageView) findViewById(R.id.image_product_icon);
        checkBox = (CompoundButton) findViewById(R.id.check_my_checkbox);
        // Catches changes from setChecked, toggle and performClick alike, because all of them go
        // through the inner button.
        checkBox.setOnCheckedChangeListener(new CheckedChangeListener());
        // Replaces the id from the layout with a generated one, so each row's checkbox has its own
        // id instead of sharing R.id.check_my_checkbox.
        int checkboxId = ViewUtils.generateViewId();
        checkBox.setId(checkboxId);
    }

    public void setProductIcon(int resId) {
        productIcon.setImageResource(resId);
    }

    public void setProductIcon(Drawable drawable) {
        productIcon.setImageDrawable(drawable);
    }

    public void setText(int resId) {
        checkBox.setText(resId);
    }

    public void setText(CharSequence text) {
        checkBox.setText(text);
    }

    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public boolean performClick() {
        // The inner button flips before the row's click handling, so the ProductCheckedListener
        // runs before any click listener on the row.
        checkBox.setChecked(!checkBox.isChecked());
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    /**
     * Holds one listener; a later call replaces it and null stops forwarding.
     */
    public void setOnCheckedChangeListener(ProductCheckedListener listener) {
        this.listener = listener;
    }

    public class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (listener != null) {
                // Reports the row rather than the inner button, and reads the state back through
                // isChecked, which matches isChecked here.
                listener.onChanged(ProductCheckBox.this, isChecked());
            }
        }
    }

    public interface ProductCheckedListener {
        void onChanged(View v, boolean isChecked);
    }
}
