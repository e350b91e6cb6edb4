/*
 * Point-input screen for the HSM search that can also take the start point from the device
 * location. Its search config is TripRequest's default, titled with the HSM menu string. The
 * localize button asks the hosting activity for a location. A null location shows the no-GPS
 * dialog. Otherwise the location becomes the start point in AuskunftResponseHandler, together with
 * its current pv value, and the HsmParamsFragment result screen is shown. All other clicks go to
 * PointInputFragment.
 */
package unnamed;

import android.location.Location;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.dbobj.Point;
import de.norlalin.htd.android.lib.hsm.AuskunftResponseHandler;

public class HsmInputFragment extends PointInputFragment {
    @Override
    public TripRequest createSearchConfig() {
        return TripRequest.createDefault(getContext(), getString(R.string.menu_HSM));
    }

    @Override
    public Fragment createResultFragment() {
        HsmParamsFragment paramsFragment = new HsmParamsFragment();
        // The result fragment receives this fragment's own arguments, so it starts from the same
        // inputs.
        paramsFragment.setArguments(getArguments());

        return paramsFragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLocalize) {
            // If the fragment is not attached to an activity, the localize tap is ignored.
            FragmentActivity act = getActivity();
            if (act != null) {
                // The hosting activity must implement DateSelectionListener, or this cast throws
                // ClassCastException.
                final DateSelectionListener locHandler = (DateSelectionListener) act;
                locHandler.requestLocation(new LocationSettingsHelper.OnLocationReceivedListener() {
                    @Override
                    public void onLocationReceived(Location loc) {
                        // A null location means no fix could be obtained, so no start point is set
                        // and the screen stays put.
                        if (loc == null) {
                            UrlOpener.ErrorDialogs.showNoGps(getActivity());
                            return;
                        }

                        // The start point combines the received location with the pv value
                        // currently held by AuskunftResponseHandler.
                        int place = AuskunftResponseHandler.getPvValue();
                        AuskunftResponseHandler.setStartPoint(new Point(loc, place));

                        finishLocalization(HsmInputFragment.this);
                    }
                });
            }
        } else {
            // Every other button keeps the behaviour of PointInputFragment.
            super.onClick(v);
        }
    }

    public static void finishLocalization(HsmInputFragment self) {
        self.showResultFragment();
    }

    @Override
    public String getScreenTag() {
        return "HSMInput";
    }
}
