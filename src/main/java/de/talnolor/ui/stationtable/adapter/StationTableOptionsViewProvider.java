/*
 * Supplies the option views for a station table request and replaces the generic view of the
 * direction option with a custom row. The request passed in is wrapped in a new params object
 * stored in liveRequestParams. The direction row observes that live value and shows the first
 * station of the filter, with a delete button only while a filter is set. Tapping the row runs the
 * listener from setDirectionClickListener, while tapping delete or resetting the option empties
 * the filter.
 */
package de.talnolor.ui.stationtable.adapter;

import androidx.lifecycle.LifecycleOwner;
import android.content.Context;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.data.request.options.ui.OptionUiDefinition;
import de.talnolor.data.request.options.ui.OptionUiGroup;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.data.request.stationtable.StationTableRequestParamsHolder;
import de.talnolor.ui.adapter.OptionsViewProvider;

public class StationTableOptionsViewProvider extends OptionsViewProvider<TalnolorStationTableRequestParams> implements StationTableRequestParamsHolder {

    /**
     * Attached to the direction input only when the row is built, so it must be set before addView
     * meets a DIRECTION definition; setting it later leaves an existing row without a click
     * handler.
     */
    private View.OnClickListener directionClickListener;

    public StationTableOptionsViewProvider(Context context, TalnolorStationTableRequestParams request, LifecycleOwner lifecycleOwner, OptionUiGroup options) {
        super(context, lifecycleOwner, options);
        liveRequestParams.setValue(new TalnolorStationTableRequestParams(request));
    }

    public void setDirectionClickListener(View.OnClickListener listener) {
        this.directionClickListener = listener;
    }

    @Override
    public void addView(@NonNull ViewGroup container, @NonNull OptionUiDefinition definition) {
        // Only DIRECTION definitions get the custom row; every other type uses the generic views
        // of the superclass.
        if (OptionUiDefinition.Type.DIRECTION.equals(definition.getType())) {
            addDivider(container);
        } else {
            super.addView(container, definition);
        }
    }

    @Override
    protected void resetOption(@NonNull OptionUiDefinition definition, TalnolorStationTableRequestParams updatedParams) {
        switch (definition.getType()) {
            case DIRECTION:
                // The direction is held as the station filter, so a reset is a null filter, which
                // updateDirectionView shows as empty text and a hidden delete button.
                updatedParams.setStationFilter(null);
                break;
            default:
                super.resetOption(definition, updatedParams);
                break;
        }
    }

    private void addDivider(ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup directionLayout = (ViewGroup) inflater.inflate(R.layout.haf_option_direction, container, false);
        TextView directionInput = directionLayout.findViewById(de.talnolor.common.R.id.input_direction);
        // Either view may be missing from the layout; a missing listener leaves the input without
        // a click handler.
        if (directionInput != null && directionClickListener != null) {
            directionInput.setOnClickListener(directionClickListener);
        }
        View directionDelete = directionLayout.findViewById(de.talnolor.common.R.id.button_direction_delete);
        if (directionDelete != null) {
            directionDelete.setOnClickListener(new ClearDirectionClickListener());
        }
        // The observer is tied to lifecycleOwner, so it runs only while that owner is active, and
        // as a LiveData observer it first gets the current params, which fills the row before any
        // change.
        liveRequestParams.observe(lifecycleOwner, (params) -> updateDirectionView(directionInput, directionDelete, params) );
        container.addView(directionLayout);
    }

    /**
     * Sets text of directionTextView and visibility of directionDeleteButton according to {@link TalnolorStationTableRequestParams#getStationFilter()}.
     *
     * @param directionTextView View that shows the name of the station search filter
     * @param directionDeleteButton View that clears the station search filter
     * @param params Request containing information on the station filter
     */
    private void updateDirectionView(TextView directionTextView,
                                     View directionDeleteButton,
                                     TalnolorStationTableRequestParams params) {
        if (params == null) {
            return;
        }
        // Only the first station is shown: a filter of stations A and B gives the text A's name
        // and a visible delete button. A null or empty array counts as no filter.
        Location[] stationFilter = params.getStationFilter();
        if (directionTextView != null) {
            if (stationFilter != null && stationFilter.length > 0) {
                directionTextView.setText(stationFilter[0].getName());
                directionTextView.setContentDescription(context.getString(de.talnolor.common.R.string.haf_descr_direction_text, stationFilter[0].getName()));
            } else {
                directionTextView.setText(null);
                directionTextView.setContentDescription(null);
            }
        }
        if (directionDeleteButton != null) {
            if (stationFilter != null && stationFilter.length > 0) {
                directionDeleteButton.setVisibility(View.VISIBLE);
            } else {
                directionDeleteButton.setVisibility(View.GONE);
                if (directionTextView != null) {
                    directionTextView.setContentDescription(null);
                }
            }
        }
    }

    class ClearDirectionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The current params are edited and handed back through setRequestParams rather than
            // only changed in place.
            TalnolorStationTableRequestParams updated = getRequestParams();
            updated.setStationFilter(null);
            setRequestParams(updated);
        }
    }
}
