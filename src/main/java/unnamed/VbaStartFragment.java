/*
 * Point input screen for the start point of a trip search: the search config uses the start title,
 * the value 1 and a copy of AuskunftResponseHandler's start point, and the result fragment is
 * built with code 10 and this fragment's arguments.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.hsm.AuskunftResponseHandler;

public class VbaStartFragment extends PointInputFragment {

    @Override
    public Fragment createResultFragment() {
        return AuskunftResponseHandler.createFragmentWithArgs(10, getArguments());
    }

    @Override
    public TripRequest createSearchConfig() {
        return TripRequest
                .build(getString(R.string.title_Start), 1, AuskunftResponseHandler.getStartPointCopy());

    }

    @Override
    public String getScreenTag() {
        return "VBAStart";
    }

}
