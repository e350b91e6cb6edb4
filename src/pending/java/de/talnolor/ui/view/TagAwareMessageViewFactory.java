package de.talnolor.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import de.talnolor.accessibility.AccessibilityUtils;
import de.talnolor.app.config.messages.MessageTag;
import de.talnolor.common.R;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Message;
import de.talnolor.data.generic.CombinedMessage;
import de.talnolor.utils.ImageUtils;
import de.talnolor.utils.MessagingUtils;
import de.talnolor.utils.ViewUtils;

/**
 * Builds one Android view per message, picking the layout from the MessageTag's layout. Each view
 * from generateView carries the message and the tag as view tags, so code holding only the view
 * can read both back.
 */
public class TagAwareMessageViewFactory {

    protected Context context;
    protected boolean supportsClicks;

    public TagAwareMessageViewFactory(Context context, boolean supportsClicks) {
        this.context = context;
        this.supportsClicks = supportsClicks;
    }

    /**
     * Generate a view to represent the given arguments.
     *
     * @param message The Message to represent.
     * @param tag     The Tag representing a layout.
     * @return The view representing the given Message & Tag combination.
     */
    public View generateView(Message message, MessageTag tag) {
        // A null message yields null, not a view. The tag has no null check and its layout is read
        // at once.
        if (message == null) {
            return null;
        }

        View v;
        switch (tag.getLayout()) {
            case ICON:
                v = getIconView(message);
                break;
            case TITLE:
                v = getTitleView(message);
                break;
            case LONG:
                v = getLongView(message);
                break;
            case COMBINED:
                v = getCombinedView(message);
                break;
            case ATTRIBUTE:
                v = getAttributeView(message);
                break;
            case ATTRIBUTE_COMBINED:
                v = getCombinedAttributeView(message);
                break;
            case TEXT_ICON:
                v = getIconTextView(message);
                break;
            // Covers SHORT and any layout without its own case.
            default:
                v = getShortView(message);
                break;
        }

        // Keyed by resource ids, so these tags coexist with other view tags.
        v.setTag(R.id.tag_tagged_message, message);
        v.setTag(R.id.tag_tagged_tag, tag);

        return v;
    }

    /**
     * Returns a single view to show in a modal view.
     * Only relevant for combined messages, which are expanded into multiple views.
     *
     * @param message The message to represent.
     * @return A view for the given message.
     */
    public View generateModalView(Message message) {
        if (message == null) {
            return null;
        }

        // A combined message opens into one long view per part. Any other message goes through
        // generateView with an unnamed LONG tag, so it gets the same view tags.
        if (message instanceof CombinedMessage) {
            return getExpandedCombinedView((CombinedMessage) message);
        } else {
            return generateView(message, new MessageTag("", MessageTag.Layout.LONG));
        }
    }

    // ^^^^^ ^^^^^ ^^^^^
    // PUBLIC INTERFACE
    // PRIVATE STUFF
    // vvvvv vvvvv vvvvv

    /**
     * Get View for LAYOUT_ICON.
     *
     * @param message The message to represent.
     * @return View for the given message.
     */
    @SuppressLint("InflateParams")
    protected View getIconView(Message message) {
        // Inflated without a parent, so the layout_* attributes of the layout's root are not
        // applied. The caller supplies the layout params.
        View v = LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_view_iconized_message, null);
        applyContentDescription(v, message.getMessageStyleType(), MessagingUtils.getMessageLongText(message), false);
        setDrawable(v, message);
        return v;
    }

    private void applyContentDescription(@NonNull View v, @Nullable TalnolorDataTypes.MessageStyleType style,
                                         @Nullable String content, boolean isClickable) {
        // Null content leaves whatever description the layout already set.
        if (content == null) {
            return;
        }
        v.setContentDescription(AccessibilityUtils.getMessageContentDescription(context,
                style, content, isClickable));
    }

    /**
     * Get View for LAYOUT_TITLE.
     *
     * @param message The message to represent.
     * @return View for the given message.
     */
    protected View getTitleView(Message message) {
        View v = getRtView();

        // The description uses the raw head, while the shown head goes through getReferencedText.
        applyContentDescription(v, message.getMessageStyleType(), message.getHead(), false);

        String head = MessagingUtils.getReferencedText(message, message.getHead());

        // Short and long text are hidden, so only head and icon remain.
        setColor(v, message.getColor())
                .setLongText(v, null)
                .setDrawable(v, message)
                .setHead(v, head)
                .setShortText(v, null);

        return v;
    }

    /**
     * Get View for LAYOUT_SHORT.
     *
     * @param message The message to represent.
     * @return View for the given message.
     */
    protected View getShortView(Message message) {
        View v = getRtView();

        // Exactly haf_message_max_lines lines are reserved even for shorter text, so every short
        // view has the same height. Overflow ends in an ellipsis.
        TextView tvShortMessage = v.findViewById(R.id.text_rt_message_lead);
        int maxLines = context.getResources().getInteger(R.integer.haf_message_max_lines);
        tvShortMessage.setMaxLines(maxLines);
        tvShortMessage.setLines(maxLines);
        tvShortMessage.setEllipsize(TextUtils.TruncateAt.END);
        tvShortMessage.setHorizontallyScrolling(false);

        final String shortText = MessagingUtils.getMessageShortText(message);
        // The description reads the teaser text, not the short text shown. It is marked clickable
        // only when this factory supports clicks.
        applyContentDescription(v, message.getMessageStyleType(),
                MessagingUtils.getMessageTeaserText(message), supportsClicks);
        setColor(v, message.getColor())
                .setHead(v, MessagingUtils.getReferencedText(message, message.getHead()))
                .setShortText(v, shortText)
                .setLongText(v, null)
                .setDrawable(v, message)
                .setMoreVisibility(v, true);

        return v;
    }

    /**
     * Get View for LAYOUT_LONG.
     *
     * @param message The message to represent.
     * @return View for the given message.
     */
    protected View getLongView(Message message) {
        View v = getRtView();

        final String longText = MessagingUtils.getMessageLongText(message);

        // The description uses the full text, while the view shows head and long text separately.
        applyContentDescription(v, message.getMessageStyleType(), MessagingUtils.getMessageFullText(message), false);

        setColor(v, message.getColor())
                .setHead(v, MessagingUtils.getReferencedText(message, message.getHead()))
                .setShortText(v, null)
                .setLongText(v, longText)
                .setDrawable(v, message);

        return v;
    }

    /**
     * Get View for LAYOUT_COMBINED.
     *
     * @param message The CombinedMessage to represent.
     * @return View for the given CombinedMessage.
     */
    protected View getCombinedView(Message message) {
        // Without parts to count, the message is shown as a plain short view.
        if (!(message instanceof CombinedMessage)) {
            // fall back to normal "short" message
            return getShortView(message);
        }

        CombinedMessage comb = (CombinedMessage) message;

        View v = getRtView();

        // The count both selects the plural form and fills its placeholder. For example, 3 picks
        // the "other" form and inserts 3.
        v.setContentDescription(context.getResources().getQuantityString(R.plurals.haf_descr_messaging_combined,
                comb.getCount(),
                comb.getCount()));

        String shortText = context.getResources().getQuantityString(R.plurals.haf_plural_message_combine,
                comb.getCount(),
                comb.getCount());

        setColor(v, comb.getColor())
                .setHead(v, null)
                .setShortText(v, shortText)
                .setLongText(v, null)
                .setDrawable(v, comb)
                .setMoreVisibility(v, true);

        return v;
    }

    /**
     * Get a view group with multiple Views for multiple Messages.
     *
     * @param comb The CombinedMessage to represent.
     * @return View for the given CombinedMessage.
     */
    protected View getExpandedCombinedView(CombinedMessage comb) {
        // The throwaway ScrollView only gives the inflater a parent to resolve the root's layout
        // params. With attachToRoot false, the returned group is not inside it.
        ScrollView svTmp = new ScrollView(context);
        ViewGroup vg = (ViewGroup) LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_view_expanded_combined, svTmp, false);

        // Each part becomes a long view. A count of 0 gives an empty group.
        for (int i = 0; i < comb.getCount(); i++) {
            vg.addView(getLongView(comb.getMessage(i)));
        }

        return vg;
    }

    /**
     * Get View for LAYOUT_ATTRIBUTE.
     *
     * @param message The message to represent.
     * @return View for the given message.
     */
    protected View getAttributeView(Message message) {
        View v = getAttributeView();

        String text = MessagingUtils.getMessageLongText(message);

        applyContentDescription(v, message.getMessageStyleType(), text, false);

        setColor(v, message.getColor())
                .setLongText(v, text)
                .setDrawable(v, message);

        return v;
    }

    /**
     * Get View  for LAYOUT_ATTRIBUTE_COMBINED.
     *
     * @param message The CombinedMessage to represent.
     * @return View for the given CombinedMessage.
     */
    protected View getCombinedAttributeView(Message message) {
        if (!(message instanceof CombinedMessage)) {
            // A message without parts falls back to the single attribute view.
            return getAttributeView(message);
        }

        CombinedMessage comb = (CombinedMessage) message;

        View v = getAttributeView();

        // The same fixed text is used whatever the number of parts.
        String longText = context.getResources().getString(R.string.haf_attribute_combine);

        v.setContentDescription(longText);

        setColor(v, comb.getColor())
                .setLongText(v, longText)
                .setDrawable(v, comb)
                .setMoreVisibility(v, true);

        return v;
    }

    /**
     * Get view for LAYOUT_TEXT_ICON.
     *
     * @param message The Message to represent.
     * @return View representing the given Message.
     */
    protected View getIconTextView(Message message) {
        View v = getInverseView();

        String longText = MessagingUtils.getMessageLongText(message);

        applyContentDescription(v, message.getMessageStyleType(), MessagingUtils.getMessageFullText(message), false);

        setColor(v, message.getColor())
                .setHead(v, MessagingUtils.getReferencedText(message, message.getHead()))
                .setShortText(v, null)
                .setLongText(v, longText)
                .setDrawable(v, message);

        // Only marks the view clickable. No listener is attached here.
        if (message.getReferenceJourney() != null) {
            v.setClickable(true);
        }

        return v;
    }

    /**
     * Inflate a view with the id R.layout.haf_view_rt_message.
     *
     * @return View inflated with the given Id.
     */
    @SuppressLint("InflateParams")
    protected View getRtView() {
        return LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_view_rt_message, null);
    }

    /**
     * Inflate a view with the id R.layout.haf_view_tagged_attribute.
     *
     * @return View inflated with the given Id.
     */
    @SuppressLint("InflateParams")
    protected View getAttributeView() {
        return LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_view_tagged_attribute, null);
    }

    /**
     * Inflate a view with the id R.layout.haf_view_message_inverse.
     *
     * @return View inflated with the given Id.
     */
    @SuppressLint("InflateParams")
    protected View getInverseView() {
        return LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_view_message_inverse, null);
    }

    /**
     * Set head text for the given view.
     *
     * @param v    The view to add the head text to.
     * @param head The head text.
     * @return the current TagAwareMessageViewFactory for chaining.
     */
    protected TagAwareMessageViewFactory setHead(View v, String head) {
        // The view must contain this id. Null hides the field with GONE, so it takes no space. An
        // empty string still shows it.
        TextView tvHead = v.findViewById(R.id.text_rt_message_head);
        if (head != null) {
            ViewUtils.setHtmlText(tvHead, head);
            tvHead.setVisibility(View.VISIBLE);
        } else {
            tvHead.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Set short text for the given view.
     *
     * @param v           The view to set the text on.
     * @param s_messText  The short text.
     * @return This TagAwareMessageViewFactory for chaining.
     */
    @SuppressWarnings("WeakerAccess")
    protected TagAwareMessageViewFactory setShortText(View v, String s_messText) {
        TextView tvShortMessage = v.findViewById(R.id.text_rt_message_lead);
        if (s_messText != null) {
            ViewUtils.setHtmlText(tvShortMessage, s_messText);
            tvShortMessage.setVisibility(View.VISIBLE);
        } else {
            tvShortMessage.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Set long text for the given view.
     *
     * @param v    The view to add the text to.
     * @param text The text to add.
     * @return the current TagAwareMessageViewFactory for chaining.
     */
    @SuppressWarnings("WeakerAccess")
    protected TagAwareMessageViewFactory setLongText(View v, String text) {
        TextView tvMessage = v.findViewById(R.id.text_rt_message_text);
        if (text != null) {
            ViewUtils.setHtmlText(tvMessage, text);
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Set the icon for the given view, representing the given message.
     *
     * @param v       The view to set the icon on.
     * @param message The message to represent.
     * @return the current TagAwareMessageViewFactory for chaining.
     */
    protected TagAwareMessageViewFactory setDrawable(View v, Message message) {
        ImageView ivImage = v.findViewById(R.id.image_rt_message_icon);
        // Type "empty" removes the icon entirely rather than loading one.
        if ("empty".equals(message.getType())) {
            ivImage.setVisibility(View.GONE);
        } else {
            Drawable image = ImageUtils.getMessageIconByType(context, message);
            ivImage.setImageDrawable(image);
            ivImage.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Set the message text color for the given view.
     *
     * @param view  The view to set the color on.
     * @param color The color to set.
     * @return The current TagAwareMessageViewFactory for chaining.
     */
    protected TagAwareMessageViewFactory setColor(View view, int color) {
        if (color == 0) {
            // 0 means no message color is given - use the default text color.
            color = ContextCompat.getColor(context, R.color.haf_message_text);
        }
        TextView head = view.findViewById(R.id.text_rt_message_head);
        TextView shortText = view.findViewById(R.id.text_rt_message_lead);
        TextView longText = view.findViewById(R.id.text_rt_message_text);

        // The null checks let this run on layouts that lack some of the three text fields.
        if (head != null) {
            head.setTextColor(color);
        }

        if (shortText != null) {
            shortText.setTextColor(color);
        }

        if (longText != null) {
            longText.setTextColor(color);
        }
        return this;
    }

    /**
     * Set the visibility of the "more" Icon of the view.
     *
     * @param view The view to set the visibility for.
     * @param b    Whether the Icon is visible.
     * @return The current TagAwareMessageViewFactory for chaining.
     */
    protected TagAwareMessageViewFactory setMoreVisibility(View view, boolean b) {
        // Without click support nothing changes. With b false, a background set earlier is left as
        // is.
        if (supportsClicks) {
            if (b) {
                ViewUtils.setClickableViewBackground(view);
            }
            View more = view.findViewById(R.id.image_rt_message_more);
            if (more != null) {
                more.setVisibility(b ? View.VISIBLE : View.GONE);
            }
        }
        return this;
    }
}
