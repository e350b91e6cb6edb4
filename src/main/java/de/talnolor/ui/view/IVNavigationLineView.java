package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import de.talnolor.app.config.messages.MessageMapping;
import de.talnolor.common.R;
import de.talnolor.data.Message2;
import de.talnolor.data.PlaceInfo;
import de.talnolor.ui.adapter.LocationListAdapter;
import de.talnolor.ui.adapter.MessageCollector;
import de.talnolor.ui.listener.MessageItemClickListener;
import de.talnolor.ui.view.perl.PerlView;
import de.talnolor.utils.TalnolorTextUtils;
import de.talnolor.utils.ImageUtils;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A view to show a single navigation step (instruction).
 */
public class IVNavigationLineView extends GridLayout {

    /**
     * This is null until setNavigationElement runs. updateViews and buildContentDescription
     * dereference it, so they must not run before that.
     */
    private PlaceInfo navigationStep;

    private boolean showBottomDivider = false;

    private List<Drawable> messageIcons;

    private int dividerStartVisibility;

    private PerlView perlView;

    //views
    private ImageView instructionIcon;

    private TextView instructionDistanceText;

    private TextView instructionText;

    private TextView streetText;

    private CustomListView upperMessageList;

    public IVNavigationLineView(Context context) {
        this(context, null);
    }

    public IVNavigationLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IVNavigationLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void readAttributes(final AttributeSet attrs) {
        // Index 0 is the only requested attribute, android:clickable. The view is clickable unless
        // the layout says otherwise.
        final TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attrs, new int[]{android.R.attr.clickable}, 0, 0);
        try {
            setClickable(attributes.getBoolean(0, true));
        } finally {
            attributes.recycle();
        }

        // The value is read from the current theme. The integer, default 2, is an index into
        // ViewUtils.VIEW_VISIBILITY and must be within its range.
        TypedArray typedArray = getContext().obtainStyledAttributes(new int[]{R.attr.perlDividerStartVisibility});
        int index = typedArray.getInteger(0, 2);
        dividerStartVisibility = ViewUtils.VIEW_VISIBILITY[index];
        typedArray.recycle();
    }

    /**
     * Creates a description for this view.
     * The description should contain all information which is important for the user.
     */
    private CharSequence buildContentDescription() {
        String sentence = "";
        if (navigationStep.getDescription() != null) {
            sentence = navigationStep.getDescription();
        }
        // The distance is always appended, but the street name only when there is no instruction.
        // For example, a step with only a name gives ", <distance> <name>, ".
        sentence += ", " + StringUtils.getFormattedDistance(getContext(), navigationStep.getDistance()) + " ";
        if (navigationStep.getName() != null && navigationStep.getDescription() == null) {
            sentence += navigationStep.getName() + ", ";
        }
        return sentence;
    }

    /**
     * @return Reference to this views {@link PerlView}.
     */
    public PerlView getPerlView() {
        return perlView;
    }

    private void init(Context context, AttributeSet attrs) {
        setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.haf_min_conn_line_height));
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_ivnavigation_line, this, true);

        setFocusable(false);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        // A clickable background is added only when none came from XML or a style.
        if (getBackground() == null) {
            ViewUtils.setClickableViewBackground(this);
        }
        findViews();
        readAttributes(attrs);
    }

    /**
     * finds all views of this layout and creates class fields pointing to these views
     */
    private void findViews() {
        perlView = findViewById(R.id.perl);

        instructionIcon = findViewById(R.id.image_instruction_icon);
        streetText = findViewById(R.id.text_street);
        instructionText = findViewById(R.id.text_instruction);
        instructionDistanceText = findViewById(R.id.text_instruction_distance);

        upperMessageList = findViewById(R.id.rt_upper_message_list);

        // This runs after init sets IMPORTANT_FOR_ACCESSIBILITY_NO, so the view ends up important
        // for accessibility.
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    // this method uses the navigationStep to set the views
    private void updateViews() {
        ViewUtils.setVisible(findViewById(R.id.divider_bottom), showBottomDivider);
        // The start part of the divider needs both the bottom divider and a theme value that
        // resolves to VISIBLE.
        ViewUtils.setVisible(findViewById(R.id.divider_bottom_start), showBottomDivider && dividerStartVisibility == View.VISIBLE);

        ViewUtils.setImageDrawable(instructionIcon, ImageUtils.getNavigationIcon(getContext(), navigationStep));

        if (instructionText != null) {
            // messageIcons is never null here, because setNavigationElement fills it before
            // calling updateViews.
            final CharSequence text = navigationStep.getDescription() != null
                    ? TalnolorTextUtils.getTextWithImages(navigationStep.getDescription(), messageIcons) : "";

            instructionText.setText(text);
            instructionText.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);

        }
        if (streetText != null) {
            streetText.setText(navigationStep.getName());
            streetText.setVisibility(navigationStep.getName() == null ? View.GONE : View.VISIBLE);
        }

        if (instructionDistanceText != null) {
            // A zero or negative distance hides the distance text.
            if (navigationStep.getDistance() > 0) {
                instructionDistanceText.setText(StringUtils.getFormattedDistance(getContext(), navigationStep.getDistance()));
                instructionDistanceText.setVisibility(View.VISIBLE);
            } else {
                instructionDistanceText.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Assigns the message containers for the given keys to the message list and the instruction text.
     * After that all new information will be inserted into all corresponding views.
     *
     * @param riel             the navigation step {@link PlaceInfo} which can also contain messages
     * @param upperRealtimeKey the key of the messages shown in the message list, or null
     * @param upperIconKey     the key of the messages shown as icons in the instruction text, or null
     */
    public final void setNavigationElement(PlaceInfo riel, String upperRealtimeKey, String upperIconKey) {
        navigationStep = riel;

        MessageMapping messageMapping = MessageMapping.getInstance(getContext());
        if (upperMessageList != null) {

            // Visibility follows the step's message count even when no realtime key is given.
            ViewUtils.setVisible(upperMessageList, riel.getMessageCount() > 0);

            if (upperRealtimeKey != null) {
                upperMessageList.setAdapter(new LocationListAdapter<>(getContext(), messageMapping.getContainer(upperRealtimeKey), riel, true));
                upperMessageList.setOnItemClickListener(new MessageItemClickListener(getContext()));
            }
        }

        if (upperIconKey != null) {
            MessageCollector messageCollector = new MessageCollector(messageMapping.getContainer(upperIconKey));
            List<Message2> messages = messageCollector.getMessages(riel);

            messageIcons = new ArrayList<>(messages.size());
            for (Message2 message : messages) {
                Drawable drawable = ImageUtils.getMessageIconByType(getContext(), message);
                // A Drawable with empty bounds draws nothing, so each icon gets its intrinsic size
                // before it is placed in the text.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                messageIcons.add(drawable);
            }

        } else {
            // The empty list keeps messageIcons non-null when no icon key is given.
            messageIcons = new ArrayList<>();
        }

        updateViews();
        setContentDescription(buildContentDescription());
    }

    /**
     * Decides if a divider should be shown at the bottom of this view.
     *
     * @param showBottomDivider true to show the bottom divider
     */
    public void setShowBottomDivider(boolean showBottomDivider) {
        // This takes effect only on the next setNavigationElement call, which runs updateViews.
        this.showBottomDivider = showBottomDivider;
    }
}
