/*
 * Generic tappable row. The attribute setters store label, sublabel, variable, next key, icons,
 * background, text colour and gravity, and getView inflates a new menu-item layout and applies
 * them. Only label, variable and next key can be read back through getStringValue. getView keeps
 * the latest sublabel view so that updateSublabel, which subclasses call after changing SubLabel,
 * can refresh the row on screen; calling updateSublabel before getView does nothing.
 */
package de.talnolor.ticketing.dialogsprache.viewitems;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.android.R;

public class MenuItemDialogScreenItem extends DialogScreenItem {

    protected final Context context;
    private String label;
    private String subLabel;
    private TextView subLabelView;
    private String nextKey;
    private String variable;
    private Drawable iconLeft;
    private Drawable iconRight;
    private Drawable background;
    /**
     * Boxed so that null means not set, which leaves the layout's own colour and gravity
     * untouched.
     */
    private Integer textColor;
    private Integer gravity;

    public MenuItemDialogScreenItem(Context context) {
        this.context = context;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView() {
        final View view = LayoutInflater.from(context).inflate(R.layout.haf_fasttrack_dialogscreenitem_menuitem, null,
                false);

        TextView labelView = (TextView) view.findViewById(de.talnolor.common.R.id.fasttrack_dialogscreenitem_label);
        if (labelView != null) {
            // The style is applied even when the label ends up hidden.
            applyStyle(labelView);
            if (!TextUtils.isEmpty(label)) {
                labelView.setText(label);
            }
            else {
                labelView.setVisibility(View.GONE);
            }
        }
        // Overwritten on each getView call, so updateSublabel updates only the most recently built
        // view.
        subLabelView = (TextView) view.findViewById(de.talnolor.common.R.id.fasttrack_dialogscreenitem_sublabel);
        updateSublabel();

        ImageView imageLeft = (ImageView) view.findViewById(de.talnolor.common.R.id.fasttrack_dialogscreenitem_iconleft);
        if (imageLeft != null) {
            if (iconLeft != null) {
                imageLeft.setImageDrawable(iconLeft);
            }
            else {
                // An icon without a drawable is hidden rather than left as empty space; a subclass
                // that wants an icon must make it visible again after this runs.
                imageLeft.setVisibility(View.GONE);
            }
        }
        ImageView imageRight = (ImageView) view.findViewById(de.talnolor.common.R.id.fasttrack_dialogscreenitem_iconright);
        if (imageRight != null) {
            if (iconRight != null) {
                imageRight.setImageDrawable(iconRight);
            }
            else {
                imageRight.setVisibility(View.GONE);
            }
        }
        // Without a Background attribute, the layout's default background stays.
        if (background != null) {
            view.setBackground(background);
        }
        return view;
    }

    private void applyStyle(TextView view) {
        if (textColor != null) {
            view.setTextColor(textColor.intValue());
        }
        if (gravity != null) {
            view.setGravity(gravity);
        }
    }


    @Override
    public String getStringValue(Attribute attribute) {
        if (attribute == Attribute.Variable) {
            return variable;
        }
        if (attribute == Attribute.NextKey) {
            return nextKey;
        }
        if (attribute == Attribute.Label) {
            return label;
        }
        return null;
    }

    @Override
    public void setStringValue(Attribute attribute, String value) {
        if (attribute == Attribute.Label) {
            label = value;
        } else if (attribute == Attribute.SubLabel) {
            subLabel = value;
        } else if (attribute == DialogScreenItem.Attribute.Variable) {
            variable = value;
        } else if (attribute == Attribute.NextKey) {
            // Attributes not listed here, such as Preset, are ignored at this level.
            nextKey = value;
        }
    }


    @Override
    public void setDrawableValue(Attribute attribute, Drawable value) {
        super.setDrawableValue(attribute, value);
        if (attribute == Attribute.IconLeft) {
            iconLeft = value;
        }
        else
        if (attribute == Attribute.IconRight) {
            iconRight = value;
        }
        else
        if (attribute == Attribute.Background) {
            background = value;
        }
    }

    @Override
    public void setIntValue(Attribute attribute, int value) {
        super.setIntValue(attribute, value);
        // The two checks are independent, but since an attribute is a single constant, at most one
        // of them applies.
        if (attribute == Attribute.TextColor) {
            textColor = value;
        }
        if (attribute == Attribute.Gravity) {
            gravity = value;
        }
    }

    protected void updateSublabel() {
        if (subLabelView != null) {
            applyStyle(subLabelView);
            // An empty sublabel hides the view, and a later non-empty one makes it visible again,
            // so the row can toggle.
            if (!TextUtils.isEmpty(subLabel)) {
                subLabelView.setText(subLabel);
                subLabelView.setVisibility(View.VISIBLE);
            }
            else {
                subLabelView.setVisibility(View.GONE);
            }
        }
    }
}
