/*
 * Displays one matching journey as a row: an origin-to-destination description, the date with the
 * first stop's departure time, an operation-days text, a product icon and a product signet. Every
 * constructor inflates the content layout into this view and caches the child views.
 * setAndShowData then builds all strings from the journey and pushes them to those children. A
 * null journey leaves the empty defaults and a null product.
 */
package de.talnolor.trainsearch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import de.talnolor.android.R;
import de.talnolor.data.MatchingJourney;
import de.talnolor.data.OperationDays2;
import de.talnolor.data.JourneyProperty;
import de.talnolor.data.Stop2;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.ViewUtils;

import java.util.List;

public class JourneyInfoView extends ConstraintLayout {

    public TextView dateText, descriptionText, operationDaysText;
    public ImageView productIcon;
    public ProductSignetView productSignet;

    public JourneyInfoView(Context context) {
        super(context);
        initViews();
    }

    public JourneyInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public JourneyInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates the row layout without attaching it, so the parent only supplies layout params. The
     * cast requires the layout's root element to be a JourneyInfoView.
     */
    public static JourneyInfoView inflateView(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return (JourneyInfoView) inflater.inflate(de.talnolor.android.R.layout.haf_view_journey_info, parent, false);
    }

    /**
     * Inflates with attachToRoot true, so the content views become children of this layout. Every
     * constructor calls this, so the fields are set before setAndShowData runs.
     */
    public final void initViews() {
        View contentView = LayoutInflater.from(getContext())
                .inflate(de.talnolor.android.R.layout.haf_view_journey_info_content, this, true);
        // findViewById returns null when the layout lacks the id, which is why setAndShowData
        // null-checks the signet.
        productSignet = contentView.findViewById(de.talnolor.android.R.id.text_train_name);
        descriptionText = contentView.findViewById(de.talnolor.android.R.id.text_journey_description);
        productIcon = contentView.findViewById(de.talnolor.android.R.id.image_trainsearch_product_icon);
        dateText = contentView.findViewById(de.talnolor.android.R.id.text_train_date);
        operationDaysText = contentView.findViewById(de.talnolor.android.R.id.text_journey_operation_days);
    }

    /**
     * Only the first operation-days entry is used, and its description is returned. A null or
     * empty list returns null.
     */
    public static String getProductName(List<JourneyProperty<OperationDays2>> operationDaysList) {
        if (operationDaysList != null && operationDaysList.size() > 0) {
            return operationDaysList.get(0).getItem().getDescription();
        }
        return null;
    }

    public void setAndShowData(MatchingJourney matchingJourney) {
        // initialize empty data
        String journeyDescription = "";
        String journeyDate = "";
        String operationDays = "";
        Drawable productDrawable = null;
        // fill data
        if (matchingJourney != null) {
            // The description is built only when both ends are known. For origin A and destination
            // B it reads "A", the arrow string, then "B", separated by spaces.
            if (matchingJourney.getJourney().getOrigin() != null && matchingJourney.getJourney()
                    .getDestination() != null) {
                journeyDescription =
                        matchingJourney.getJourney().getOrigin() + " " + getContext().getString(de.talnolor.android.R.string.haf_arrow_right) + " " + matchingJourney
                                .getJourney().getDestination();
            }
            // The date text exists only for a non-null journey date. The first stop's departure
            // time is appended after a space only when a first stop exists.
            if (matchingJourney.getJourneyDate() != null) {
                journeyDate = StringUtils.getNiceDate(getContext(), matchingJourney.getJourneyDate());
                Stop2 firstStop = matchingJourney.getFirstStop();
                if (firstStop != null) {
                    journeyDate +=
                            " " + StringUtils.getStopTime(getContext(), firstStop.getDepartureTime(), false);
                }
            }
            // This can be null when the journey has no operation days, replacing the empty
            // default.
            operationDays = getProductName(matchingJourney.getOperationDays());
            ProductResourceProvider provider =
                    new ProductResourceProvider(getContext(), matchingJourney.getJourney());
            productDrawable = provider.getDrawable();
        }
        if (productSignet != null) {
            // With a null journey the signet receives a null product.
            productSignet.setProductAndVisibility(
                    matchingJourney != null ? matchingJourney.getJourney().getProduct() : null);
        }
        // All four child views are written on every call, with either computed values or the empty
        // defaults. This matters because the adapter reuses row views.
        ViewUtils.setImageDrawable(productIcon, productDrawable);
        ViewUtils.setTextAndVisibility(descriptionText, journeyDescription);
        ViewUtils.setTextAndVisibility(dateText, journeyDate);
        ViewUtils.setTextAndVisibility(operationDaysText, operationDays);

    }
}
