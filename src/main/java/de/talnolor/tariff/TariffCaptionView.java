/*
 * A caption header for a tariff group. It inflates the simple or the regular layout, depending on
 * the configured tariff layout mode, and exposes the inflated child views as public fields. Every
 * constructor calls initViews, so the fields are set before any setter runs. Views whose ids do
 * not exist in the chosen layout come back null from findViewById, which is why some setters check
 * for null. The setters show or hide the caption, group icon, description, message icons and
 * dividers depending on whether content is present.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.app.config.messages.MessageMapping;
import de.talnolor.data.MessageHolder;
import de.talnolor.ui.adapter.MessageListAdapter;
import de.talnolor.ui.view.TextViewWithIcons;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.ViewUtils;

import java.util.Locale;

/**
 * View which contains a caption for a tariff.
 * Also optionally provides views (e.g. images) that can be filled with more data to display.
 */
public class TariffCaptionView extends FrameLayout {

    public TextViewWithIcons captionView;
    public ImageView groupIconView;
    public TextView descriptionView;
    public View dividerTop;
    public View dividerBottom;
    public View containerView;

    public TariffCaptionView(Context context) {
        super(context);
        initViews();
    }

    public TariffCaptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TariffCaptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        // These params fill the parent's width and wrap the height. A parent that adds this view
        // with its own layout params replaces them.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        boolean isSimpleLayout = MainConfig.getInstance().getTariffLayoutMode() == MainConfig.TariffLayoutMode.SIMPLE;

        int captionViewLayout = isSimpleLayout ? R.layout.haf_view_tariff_caption_simple : R.layout.haf_view_tariff_caption;
        // attachToRoot is true, so the layout's views become children of this FrameLayout and the
        // findViewById lookups below can find them.
        LayoutInflater.from(getContext()).inflate(captionViewLayout, this, true);

        captionView = findViewById(R.id.textWithMessagingIcons);
        groupIconView = findViewById(R.id.image_tariffgroup_icon);

        descriptionView = findViewById(R.id.text_tariff_group_desc);

        dividerTop = findViewById(R.id.divider_top_tariff_caption_simple);
        dividerBottom = findViewById(R.id.divider_bottom_tariff_caption_simple);

        containerView = findViewById(R.id.container_tariff_caption);
    }

    public void setDividersVisible(boolean isVisible) {
        ViewUtils.setVisible(dividerTop, isVisible);
        ViewUtils.setVisible(dividerBottom, isVisible);
    }

    public void setCaptionText(CharSequence text) {
        if (containerView != null) {
            // The container is marked as an accessibility heading only when there is text, so
            // screen readers do not announce an empty heading.
            androidx.core.view.ViewCompat.setAccessibilityHeading(containerView, !TextUtils.isEmpty(text));
        }

        if (captionView != null) {
            // set caption to visible if text is present, otherwise hide it
            ViewUtils.setVisible(captionView, !TextUtils.isEmpty(text));
            captionView.setText(text);
        }
    }

    public void setIcon(String icon) {
        if (icon != null) {
            // Example: the icon "ABC" becomes "haf_abc". Locale.ROOT keeps the lowercasing the
            // same whatever the device locale is.
            String drawableName = "haf_" + icon.toLowerCase(Locale.ROOT);
            int tariffGroupIcon = GraphicUtils.getDrawableResByName(getContext(), drawableName);
            // Only a positive resource id is applied. In any other case the view's visibility and
            // image stay as they were, so an icon set by an earlier call remains shown.
            if (tariffGroupIcon > 0) {
                ViewUtils.setVisible(groupIconView, true);
                groupIconView.setImageResource(tariffGroupIcon);
            }
        } else {
            // remove icon if no icon string is given
            ViewUtils.setVisible(groupIconView, false);
        }
    }

    public void setMessages(MessageHolder data) {
        if (captionView != null) {
            // The icons come from the "TariffDetailsFareSetHeaderInfo" message container applied
            // to the given holder. The adapter is used only to read the icon ids.
            MessageListAdapter<MessageHolder> messageAdapter = new MessageListAdapter<>(getContext(),
                    MessageMapping.getInstance(getContext()).getContainer("TariffDetailsFareSetHeaderInfo"),
                    data);

            captionView.setIconsByResIds(messageAdapter.getIconIds());
        }
    }

    public void setTextDescription(String descText) {
        // Null and empty text both hide the view. Hiding it does not clear the text, so the
        // previous text stays in the hidden view.
        boolean isVisible = descText != null && !descText.isEmpty();

        if (isVisible) {
            descriptionView.setText(descText);
        }

        ViewUtils.setVisible(descriptionView, isVisible);
    }
}
