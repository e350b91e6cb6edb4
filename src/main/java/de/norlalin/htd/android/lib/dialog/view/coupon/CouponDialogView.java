/*
 * Inflates the coupon dialog layout, binds its icon, title, message and sub-message views, and
 * tints the title and icon with the theme's button color as soon as they are bound. The setters
 * write into fields that are assigned in createView, so they rely on it having run. The message
 * setters also switch their view to visible, so a dialog shows only the texts it was given, as far
 * as the layout's starting visibility allows.
 */
package de.norlalin.htd.android.lib.dialog.view.coupon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.ui.view.base.InflatedFrameLayout;

import unnamed.AppTheme;

public final class CouponDialogView extends InflatedFrameLayout {

    public TextView message;

    public TextView subMessage;

    public TextView title;

    public ImageView icon;

    public CouponDialogView(final Context context) {
        super(context);
    }

    public CouponDialogView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CouponDialogView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void createView(final View view, final AttributeSet attrs) {
        icon = (ImageView) view.findViewById(R.id.pcd_icon);
        title = (TextView) view.findViewById(R.id.pcd_title);
        message = (TextView) view.findViewById(R.id.pcd_message);
        subMessage = (TextView) view.findViewById(R.id.pcd_sub_message);

        // The tint comes from AppTheme for the inflated view's context, so every coupon dialog
        // starts in the button color; applyTint can recolor it later.
        applyTint(AppTheme.getButtonColor(view.getContext()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_coupon_dialog;
    }

    public void setIcon(final int res) {
        icon.setImageDrawable(getResources().getDrawable(res));
    }

    public void setMessage(final CharSequence msg) {
        message.setText(msg);
        message.setVisibility(VISIBLE);
    }

    public void setSubMessage(final String msg) {
        subMessage.setVisibility(VISIBLE);
        subMessage.setText(msg);
    }

    public void setTitle(final CharSequence titleText) {
        title.setText(titleText);
    }

    /**
     * Only the title text and the icon's color filter change; the message and sub-message keep the
     * layout's colors.
     */
    public final void applyTint(final int color) {
        title.setTextColor(color);
        icon.setColorFilter(color);
    }

}
