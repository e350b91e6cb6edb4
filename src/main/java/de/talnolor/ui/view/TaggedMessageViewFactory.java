package de.talnolor.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.talnolor.app.config.messages.MessageTag;
import de.talnolor.common.R;
import de.talnolor.data.Connection;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Location;
import de.talnolor.data.Message2;
import de.talnolor.data.StyledProductIcon;
import de.talnolor.data.generic.CombinedMessage;
import de.talnolor.tariff.ExtContLinkProvider;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.TalnolorTextUtils;
import de.talnolor.utils.ImageUtils;
import de.talnolor.utils.MessagingUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.WebContentUtils;

/**
 * Inflates tag views according to their tags and styles.
 */
public class TaggedMessageViewFactory {

    /**
     * The context to inflate v with.
     */
    public Context context;

    /**
     * Is the inflated view clickable?
     */
    public boolean clickable;

    /**
     * Constructor
     *
     * @param context   The context to inflate v with.
     * @param clickable True if view should be clickable.
     */
    public TaggedMessageViewFactory(Context context, boolean clickable) {
        this.context = context;
        this.clickable = clickable;
    }

    /**
     * Creates a long tag view for a message.
     *
     * @param msg  The message.
     * @return The inflated view representing a long tag displaying the message.
     */
    public View createMessageView(Message2 msg) {
        // A null message yields a null view, so callers must handle that.
        if (msg == null) {
            return null;
        }

        // Combined messages expand into one long view per contained message. Any other message is
        // shown as a LONG tag with an empty tag name and no connection or journey.
        if (msg instanceof CombinedMessage) {
            return createExpandedCombinedView((CombinedMessage) msg);
        } else {
            MessageTag tag = new MessageTag("", MessageTag.TagFormat.LONG);
            return createViewForTag(msg, tag, null, null);
        }
    }

    /**
     * Creates a tag view for a message.
     *
     * @param msg  The message.
     * @param tag  The tag.
     * @param conn The connection
     * @param jny  The journey.
     * @return The inflated view representing the tag displaying the message.
     */
    public View createViewForTag(Message2 msg, MessageTag tag, Connection conn, Location jny) {
        View v;

        // Case order does not matter because every branch breaks. default covers every format not
        // listed, including any new ones. A null format throws here.
        switch (tag.getFormat()) {
            case ATTRIBUTE:
                v = createAttributeView(msg);
                break;
            case ATTRIBUTE_COMBINED:
                v = createAttributeCombinedView(msg);
                break;
            case ICON:
                v = createIconizedView(msg);
                break;
            case TITLE:
                v = createTitleView(msg);
                break;
            case LONG:
                v = createLongView(msg, conn, jny);
                break;
            default:
                v = createShortView(msg);
                break;
            case COMBINED:
                v = createCombinedView(msg);
                break;
        }

        // The message and tag are stored on the view under these keys, so code holding only the
        // view can read them back.
        v.setTag(R.id.tag_tagged_message, msg);
        v.setTag(R.id.tag_tagged_tag, tag);

        return v;
    }

    /**
     * Inflates an root of a attribute view.
     *
     * @return The inflated attribute root view.
     */
    @SuppressLint("InflateParams")
    public View inflateAttributeView() {
        return LayoutInflater.from(context).inflate(R.layout.haf_view_tagged_attribute, null);
    }

    /**
     * Creates an attribute view.
     *
     * @param msg The message.
     * @return The inflated view.
     */
    public View createAttributeView(Message2 msg) {
        // The attribute layout must contain the body and icon views used below.
        View v = inflateAttributeView();

        String attrMsg = MessagingUtils.getMessageLongForAttributeTag(msg);

        // Attribute views are never marked clickable in their content description.
        applyContentDescription(v, msg.getMessageStyleType(), attrMsg, false);

        applyTextColor(v, msg.getColor())
                .setBodyText(v, attrMsg)
                .bindIcon(v, msg);

        return v;
    }

    /**
     * Creates an combined-message attribute view. If msg is not combined this returns an normal attribute view.
     *
     * @param msg The combined message.
     * @return The inflated view.
     */
    public View createAttributeCombinedView(Message2 msg) {
        if (msg instanceof CombinedMessage) {
            CombinedMessage cmb = (CombinedMessage) msg;
            View v = inflateAttributeView();
            @SuppressLint("StringFormatInvalid")
            String attrMsg = context.getResources().getString(R.string.haf_attribute_combine);

            // The content description is set directly, skipping the style-based lookup used
            // elsewhere.
            v.setContentDescription(attrMsg);

            // applyClickable has an effect only when the factory itself was created clickable.
            applyTextColor(v, cmb.getColor())
                    .setBodyText(v, attrMsg)
                    .bindIcon(v, cmb)
                    .applyClickable(v, true);

            return v;
        } else {
            return createAttributeView(msg);
        }
    }


    /**
     * Creates a combined-message view. If msg is not combined this returns an normal short view.
     *
     * @param msg The combined message.
     * @return The inflated view.
     */
    public View createCombinedView(Message2 msg) {
        if (msg instanceof CombinedMessage) {
            CombinedMessage cmb = (CombinedMessage) msg;
            View v = inflateRtMessageView();
            // The count is passed twice: once to choose the plural form and once as the format
            // argument. For 3 messages, the form for 3 is chosen and filled with 3.
            String combinedMsg = context.getResources().getQuantityString(R.plurals.haf_plural_message_combine, cmb.messageCount(), cmb.messageCount());

            v.setContentDescription(
                    context.getResources().getQuantityString(R.plurals.haf_descr_messaging_combined, cmb.messageCount(), cmb.messageCount())
            );

            applyTextColor(v, cmb.getColor())
                    .setHeadText(v, null)
                    .setLeadText(v, combinedMsg)
                    .setBodyText(v, null)
                    .bindIcon(v, cmb)
                    .applyClickable(v, true);

            return v;
        } else {
            return createShortView(msg);
        }
    }

    /**
     * Creates an long view which shows all content of the messages.
     *
     * @param msg The master message.
     * @return The inflated view with all content, expanded.
     */
    public View createExpandedCombinedView(CombinedMessage msg) {
        // The ScrollView is only used to generate layout params for the inflated root, which is
        // not attached to it. The layout root must be a ViewGroup.
        ViewGroup renderContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.haf_view_expanded_combined, new ScrollView(context), false);

        // Messages are added in index order. A count of 0 returns an empty container.
        for (int i = 0; i < msg.messageCount(); i++) {
            View view = createLongView(msg.messageAt(i), null, null);

            renderContainer.addView(view);
        }

        return renderContainer;
    }

    /**
     * Creates a view containing just an icon.
     *
     * @param msg The message.
     * @return The inflated view.
     */
    @SuppressLint("InflateParams")
    public View createIconizedView(Message2 msg) {
        View v = LayoutInflater.from(context).inflate(R.layout.haf_view_iconized_message, null);

        applyContentDescription(v, msg.getMessageStyleType(), MessagingUtils.getMessageLongText(msg), false);

        bindIcon(v, msg);

        return v;
    }

    /**
     * Creates a image-view that has a defined height and fills the width.
     *
     * @param productIcon The image message
     * @return The rendered view.
     */
    public final View createRtImageView(StyledProductIcon productIcon) {
        OnlineImageView renderView = (OnlineImageView) LayoutInflater.from(context).inflate(R.layout.haf_view_rt_image_message, null);

        // The height is fixed at 200dp and the width fills the parent. Center crop trims whatever
        // does not fit.
        renderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(context, 200.0F)));
        renderView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // load
        renderView.setImageUrl(productIcon.getImageUrl());

        // accessibility
        String accessibilityText = productIcon.getAccessibilityText();
        // Without accessibility text, the view keeps any description set by its layout.
        if (accessibilityText != null) {
            renderView.setContentDescription(accessibilityText);
        }

        return renderView;
    }

    /**
     * Creates a view showing heading, text and, if existing, a button linking to the tariff website of this destination.
     *
     * @param msg      The message.
     * @param conn     The connection.
     * @param location The journey.
     * @return The inflated view.
     */
    public View createLongView(Message2 msg, Connection conn, Location location) {
        // An image takes precedence and replaces all text, icon and tariff button content.
        StyledProductIcon image = msg.getImage();

        if (image != null) {
            return createRtImageView(image);
        }

        // External-content-only messages hide the head, body and icon, leaving only the tariff
        // button.
        String headline = msg.isExternalContentOnly() ? null : MessagingUtils.getMessageHeadForLongTag(msg);
        String desc = msg.isExternalContentOnly() ? null : MessagingUtils.getMessageLongForLongTag(msg);
        View renderContainer = inflateRtMessageView();

        // The description uses the full text even when the visible text is hidden.
        applyContentDescription(renderContainer, msg.getMessageStyleType(), MessagingUtils.getMessageFullText(msg), false);
        applyTextColor(renderContainer, msg.getColor())
                .setHeadText(renderContainer, headline)
                .setLeadText(renderContainer, null)
                .setBodyText(renderContainer, desc)
                .bindIcon(renderContainer, msg.isExternalContentOnly() ? null : msg)
                .bindTariffButton(renderContainer, msg, conn, TextUtils.isEmpty(headline) ? desc : headline, location);

        return renderContainer;
    }

    /**
     * Creates an root message view.
     *
     * @return The inflated root view.
     */
    @SuppressLint("InflateParams")
    public View inflateRtMessageView() {
        return LayoutInflater.from(context).inflate(R.layout.haf_view_rt_message, null);
    }

    /**
     * Creates a view, showing a short description of the message.
     *
     * @param msg The message.
     * @return The inflated view.
     */
    public View createShortView(Message2 msg) {
        StyledProductIcon image = msg.getImage();

        if (image != null) {
            return createRtImageView(image);
        } else {
            View v = inflateRtMessageView();
            // The lead is forced to one line and ellipsized at the end.
            TextView tv = v.findViewById(R.id.text_rt_message_lead);
            tv.setSingleLine();
            tv.setEllipsize(TextUtils.TruncateAt.END);

            String messageShort = MessagingUtils.getMessageShortForShortTag(msg);

            // Only this view passes the factory's clickable flag on to the content description
            // lookup.
            applyContentDescription(v, msg.getMessageStyleType(), MessagingUtils.getMessageTeaserText(msg), clickable);

            applyTextColor(v, msg.getColor())
                    .setHeadText(v, MessagingUtils.getMessageHeadForShortTag(msg))
                    .setLeadText(v, messageShort)
                    .setBodyText(v, null)
                    .bindIcon(v, msg)
                    .applyClickable(v, true);

            return v;
        }
    }

    /**
     * Creates an title view that only displays the message head.
     *
     * @param msg The message.
     * @return The inflated view.
     */
    public View createTitleView(Message2 msg) {
        // The description uses the raw head, while the visible head goes through the title-tag
        // formatting.
        View v = inflateRtMessageView();

        applyContentDescription(v, msg.getMessageStyleType(), msg.getHead(), false);

        applyTextColor(v, msg.getColor())
                .setBodyText(v, null)
                .bindIcon(v, msg)
                .setHeadText(v, MessagingUtils.getMessageHeadForTitleTag(msg))
                .setLeadText(v, null);

        return v;
    }

    /**
     * Applies a text color.
     *
     * @param root    The view that might contains message <code>text_rt_message_text</code> and optionally
     *                <code>text_rt_message_head||text_rt_message_lead</code> views.
     * @param colorId The color to apply.
     * @return The current Factory.
     */
    public TaggedMessageViewFactory applyTextColor(View root, int colorId) {
        // The value is applied as a color int. 0 falls back to haf_message_text, so fully
        // transparent black cannot be requested.
        if (colorId == 0) {
            colorId = ContextCompat.getColor(context, R.color.haf_message_text);
        }

        /* apply colors */
        TextView head = root.findViewById(R.id.text_rt_message_head);
        TextView lead = root.findViewById(R.id.text_rt_message_lead);
        TextView text = root.findViewById(R.id.text_rt_message_text);

        if (head != null) {
            head.setTextColor(colorId);
        }

        if (lead != null) {
            lead.setTextColor(colorId);

        }

        if (text != null) {
            text.setTextColor(colorId);
        }

        return this;
    }

    /**
     * Binds the message icon to a view.
     *
     * @param root The view containing message <code>image_rt_message_icon</code> view.
     * @param msg  The message; or null to hide the icon.
     * @return The current Factory.
     */
    public TaggedMessageViewFactory bindIcon(View root, Message2 msg) {
        ImageView image = root.findViewById(R.id.image_rt_message_icon);

        // An icon name of exactly "empty" is treated like a missing message and hides the icon.
        // The image view must exist in root, because it is not null-checked.
        if (null != msg && !"empty".equals(msg.getIconName())) {
            image.setImageDrawable(ImageUtils.getMessageIconByType(context, msg));
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }

        return this;
    }

    public static void onTariffClick(ExtContLinkProvider.LinkAction action, View view) {
        action.select();
    }

    /**
     * Binds the (optional) tariff button to a view.
     *
     * @param root           The containing view.
     * @param msg            The message.
     * @param conn           The connection.
     * @param shortMessage   The text prefixed to the button's content description.
     * @param pseudoLocation The location.
     */
    public final void bindTariffButton(View root, Message2 msg, Connection conn, String shortMessage, Location pseudoLocation) {
        ExtContLinkProvider.LinkAction link = MessagingUtils.MessagingTariffHandler.getTariffLink(msg, conn, pseudoLocation);
        // The button must exist in root whenever this is called.
        Button button = root.findViewById(R.id.button_rt_message_ext_cont);

        if (link != null) {
            button.setText(link.getText());

            String url = link.getUrl();
            if (null != url) {
                // The drawable resource is looked up by the name formed by adding the "haf_"
                // prefix to the url.
                url = "haf_" + url;
                ViewUtils.setDrawableLeft(button, GraphicUtils.getDrawableResByName(context, url));
            }

            button.setOnClickListener((v) -> onTariffClick(link, v));
            // A null shortMessage becomes an empty prefix. For example, link text "Tickets" gives
            // ";Tickets".
            button.setContentDescription(TalnolorTextUtils.nullToEmpty(shortMessage) + ";" + link.getText());
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the text for the message head.
     *
     * @param root The view containing message head <code>text_rt_message_head</code> view.
     * @param head The text.
     * @return The current Factory.
     */
    public TaggedMessageViewFactory setHeadText(View root, String head) {
        TextView tv = root.findViewById(R.id.text_rt_message_head);

        // Only null hides the view. An empty string still shows it, and text is passed through
        // setHtmlText.
        if (head != null) {
            WebContentUtils.setHtmlText(tv, head);
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }

        return this;
    }

    /**
     * Sets the text for the message body.
     *
     * @param root The view containing message long text <code>text_rt_message_text</code> view.
     * @param text The text.
     * @return The current Factory.
     */
    public TaggedMessageViewFactory setBodyText(View root, String text) {
        TextView tv = root.findViewById(R.id.text_rt_message_text);

        if (text != null) {
            WebContentUtils.setHtmlText(tv, text);
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }

        return this;

    }

    /**
     * Apply content description to root.
     *
     * @param root     The view requesting content description.
     * @param style    The message style.
     * @param defaultR Default message.
     * @param fallback High level handling in {@link MessagingUtils#getMessageContentDescription(Context, TalnolorDataTypes.MessageStyleType, String, boolean)}
     */
    public final void applyContentDescription(View root, TalnolorDataTypes.MessageStyleType style, String defaultR, boolean fallback) {
        // A null text leaves any existing content description unchanged.
        if (defaultR == null) {
            return;
        }

        root.setContentDescription(MessagingUtils.getMessageContentDescription(context, style, defaultR, fallback));
    }

    /**
     * Marks the given root view as clickable.
     *
     * @param root      The containing view.
     * @param clickable Should view be clickable.
     * @return The current Factory.
     */
    public TaggedMessageViewFactory applyClickable(View root, boolean clickable) {
        // The factory flag gates everything. When it is false, this call changes nothing, whatever
        // the argument says.
        if (this.clickable) {
            /* apply clickable */
            if (clickable) {
                ViewUtils.setClickableViewBackground(root);
            }

            // The "more" indicator is optional in the layout and is shown only for clickable
            // views.
            View more = root.findViewById(R.id.image_rt_message_more);

            if (more != null) {
                more.setVisibility(clickable ? View.VISIBLE : View.GONE);
            }
        }

        return this;
    }

    /**
     * Sets the text for the message lead.
     *
     * @param root The view containing message lead <code>text_rt_message_lead</code> view.
     * @param lead Text to display; or null to hide the text field.
     * @return The current Factory.
     */
    public TaggedMessageViewFactory setLeadText(View root, String lead) {
        TextView tv = root.findViewById(R.id.text_rt_message_lead);

        if (null != lead) {
            WebContentUtils.setHtmlText(tv, lead);
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }

        return this;
    }
}
