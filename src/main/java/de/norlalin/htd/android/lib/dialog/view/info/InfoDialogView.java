/*
 * Info dialog body with a message, an image and a "don't show again" checkbox. When the views are
 * bound, the checkbox is preset from ProductFilter2.isActiveValid(), and callers read the user's
 * choice back through isDontShowAgain.
 */
package de.norlalin.htd.android.lib.dialog.view.info;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.ui.view.base.InflatedFrameLayout;

import unnamed.ProductFilter2;

public final class InfoDialogView extends InflatedFrameLayout {

    public TextView message;

    public ImageView image;

    public CheckBox dontShowAgain;

    public InfoDialogView(final Context context) {
        super(context);
    }

    public InfoDialogView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public InfoDialogView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void createView(final View view, final AttributeSet attrs) {
        message = (TextView) view.findViewById(R.id.info_message);
        image = (ImageView) view.findViewById(R.id.info_dialog_view_image);
        dontShowAgain = (CheckBox) view.findViewById(R.id.info_dialog_view_dont_show_further);
        // Starts checked only when isActiveValid() returns false.
        dontShowAgain.setChecked(!ProductFilter2.isActiveValid());
    }

    public boolean isDontShowAgain() {
        return dontShowAgain.isChecked();
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_info_dialog;
    }

    public void setImage(final int resId) {
        image.setImageResource(resId);
    }

    public void setMessage(final CharSequence message) {
        this.message.setText(message);
    }

}
