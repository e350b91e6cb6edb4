/*
 * Shows a journey line as a product icon, a line signet, direction text, an optional operator
 * link, an optional departure/arrival time and an optional list of real-time messages. Every
 * constructor inflates the layout through initViews. After that, setJourney and setMessageAdapter
 * fill the child views independently. Both setters end by rebuilding the accessibility content
 * description from the current journey, the visible operator text and the adapter title, so the
 * description follows whichever of these was set last.
 */
package de.talnolor.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.accessibility.AccessibilityText;
import de.talnolor.android.R;
import de.talnolor.data.Journey2;
import de.talnolor.data.Operator;
import de.talnolor.data.StopSequence;
import de.talnolor.ui.adapter.AbstractItemAdapter;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.WebContentUtils;

/**
 * View to show a line with direction, optional runtime-messages and optional operator
 */
public class JourneyDirectionView extends LinearLayout {

    /**
     * Last journey passed to setJourney. It is kept so updateContentDescription can rebuild the
     * description when only the adapter changes.
     */
    public Journey2 journey;

    public ProductSignetView lineNameView;
    public TextView directionView;

    public TextView depArrTimeView;

    public AbstractItemAdapter<StopSequence> messageAdapter;

    public ImageView iconView;

    public CustomListView messageList;
    public View messageSpace;
    public TextView operatorView;


    public JourneyDirectionView(Context context) {
        super(context);
        initViews(context);
    }

    public JourneyDirectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public JourneyDirectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        // Inflating with this view as the attached parent makes the layout's views children of
        // this LinearLayout, so the findViewById calls below can find them immediately.
        LayoutInflater.from(context).inflate(R.layout.haf_view_journey_direction, this, true);
        setOrientation(LinearLayout.VERTICAL);

        iconView = findViewById(R.id.image_product_icon);
        lineNameView = findViewById(R.id.text_line_name);
        directionView = findViewById(R.id.text_direction);
        messageSpace = findViewById(R.id.rt_message_list_space);
        messageList = findViewById(R.id.rt_iconized_message_list);
        operatorView = findViewById(R.id.text_operator);
        depArrTimeView = findViewById(R.id.text_line_dep_arr_time);
    }

    public void setDirectionVisible(boolean visible) {
        ViewUtils.setVisible(directionView, visible);
    }

    public final void updateContentDescription() {
        // Joins up to three parts, putting "; " only between non-empty parts: the journey
        // description, then the operator text (only while the operator view is visible), then the
        // adapter title. For example, a journey plus an adapter without an operator gives
        // "<journey>; <title>".
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (journey != null) {
            builder.append(AccessibilityText.getJourneyDescription(getContext(), journey));
        }
        if (operatorView != null && operatorView.getVisibility() == View.VISIBLE) {
            if (builder.length() > 0) {
                builder.append("; ");
            }
            builder.append(operatorView.getText());
        }
        if (messageAdapter != null) {
            if (builder.length() > 0) {
                builder.append("; ");
            }
            builder.append(messageAdapter.getTitle());
        }
        setContentDescription(builder);
    }

    public void setDepArrTimes(String value) {
        // A null value hides the time view; any non-null value, including an empty string, shows
        // it.
        ViewUtils.setTextAndVisible(depArrTimeView, value, value != null);
    }

    @SuppressLint("RtlHardcoded")
    public void setJourney(Journey2 ride, boolean showOperator) {
        this.journey = ride;
        // With a null ride only the description is refreshed. The icon, line name, direction and
        // operator keep whatever an earlier call set.
        if (ride == null) {
            updateContentDescription();
            return;
        }

        Drawable icon = new ProductResourceProvider(getContext(), ride).getDrawable();
        ViewUtils.setVisible(iconView, icon != null);
        iconView.setImageDrawable(icon);

        lineNameView.setProductAndVisibility(ride.getProduct());
        // Without a destination the direction view is not cleared and keeps its previous text.
        if (ride.getDestination() != null && !ride.getDestination().isEmpty()) {
            directionView.setText(StringUtils.getJourneyDirection(getContext(), ride, true));

            // Gravity is only forced to the right for right-to-left locales; it is not reset for
            // other locales.
            if (AppUtils.isRtl(getContext())) {
                directionView.setGravity(Gravity.RIGHT);
            }
        }
        // When showOperator is false the operator view is left untouched, including its
        // visibility. Otherwise its visibility follows whether any text ended up in it.
        if (operatorView != null && showOperator) {
            Operator operator = ride.getProduct().getOperator();
            String operatorText;
            if (operator != null && operator.getName() != null) {
                // The operator name is wrapped as a link to the operator URL, and the result is
                // rendered as HTML.
                operatorText = getContext().getString(R.string.haf_operator, WebContentUtils.asHref(operator.getName(), operator.getUrl()));
                WebContentUtils.setHtmlText(operatorView, operatorText);
            } else {
                operatorView.setText(null);
            }
            ViewUtils.setVisible(operatorView, !TextUtils.isEmpty(operatorView.getText()));
        }
        updateContentDescription();
    }

    public void setMessageAdapter(AbstractItemAdapter<StopSequence> adapter) {
        messageAdapter = adapter;
        updateContentDescription();
        if (messageList != null) {
            messageList.setAdapter(messageAdapter);
        }
        // The list and its spacer are shown only when the adapter exists and has at least one
        // item; a null adapter hides both.
        boolean visible = adapter != null && adapter.getCount() > 0;
        ViewUtils.setVisible(messageList, visible);
        ViewUtils.setVisible(messageSpace, visible);
    }

}
