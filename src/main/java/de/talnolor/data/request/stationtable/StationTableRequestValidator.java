/*
 * Adds two station-table checks to the base request validation. A request without a start station
 * stops in refineRequestParams with INPUT_INCOMPLETE_STATION. A request whose start name equals
 * the name of a station filter entry stops in afterValidation with INPUT_EQUIVALENT. In every
 * other case each step hands over to the base class.
 */
package de.talnolor.data.request.stationtable;

import android.app.Activity;

import de.talnolor.app.TalnolorViewNavigation;
import de.talnolor.app.permission.PermissionRequestHandler;
import de.talnolor.data.Location;
import de.talnolor.data.request.RequestValidator;
import de.talnolor.data.request.ValidatorCode;
import de.talnolor.framework.TalnolorView;

public class StationTableRequestValidator extends RequestValidator {
    public StationTableRequestValidator(Activity activity, TalnolorViewNavigation navigation, PermissionRequestHandler permissionHandler, TalnolorStationTableRequestParams request, Callback callback, TalnolorView haf, String actionMapViewName) {
        super(activity, navigation, permissionHandler, request, callback, haf, actionMapViewName);
    }

    @Override
    public void refineRequestParams() {
        // A missing start reports the incomplete-station code and skips the base refinement
        // entirely.
        if(((TalnolorStationTableRequestParams) request).getStart() == null) {
            callback.onValidationInterrupted(request, ValidatorCode.INPUT_INCOMPLETE_STATION, null);
        } else {
            super.refineRequestParams();
        }
    }

    @Override
    public void afterValidation() {
        // The start must be non-null here; a null start throws.
        String llid = ((TalnolorStationTableRequestParams) request).getStart().getName();
        Location[] stationFilter = ((TalnolorStationTableRequestParams) request).getStationFilter();
        boolean equivalentRequested = false;
        // If the start's name also appears in the station filter, validation stops with
        // INPUT_EQUIVALENT. A null filter never matches.
        if (stationFilter != null) {
            for (Location location : stationFilter) {
                // Names are compared exactly and case-sensitively, so "Central" and "central" do
                // not match; a filter entry with a null name never matches.
                if (llid.equals(location.getName())) {
                    equivalentRequested = true;
                    break;
                }
            }
        }
        if(equivalentRequested) {
            callback.onValidationInterrupted(request, ValidatorCode.INPUT_EQUIVALENT, null);
        } else {
            super.afterValidation();
        }
    }
}
