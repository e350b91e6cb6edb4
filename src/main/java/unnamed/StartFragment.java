/*
 * Start-point input screen. createResultFragment copies the fragment arguments into the shared
 * ticket request when a current ticket is set. It then takes the first found start point as the
 * selected one, stores a copy of it in the ticket request, and lets ParamSelector choose the next
 * fragment from the arguments. onStop clears the search results.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.dbobj.Point;
import de.norlalin.htd.android.lib.hsm.AuskunftResponseHandler;

import java.util.List;

public class StartFragment extends PointInputFragment {
    @Override
    public Fragment createResultFragment() {
        Bundle args = getArguments();

        if (args != null) {
            TicketArguments ticketArgs = TicketArguments.fromBundle(args);

            // Arguments are copied only when they name a current ticket; otherwise the ticket
            // request keeps its earlier state.
            if (!StringUtils2.isEmpty(ticketArgs.getCurrentTicket()))
                ExternalStartHelper.getTicketRequest().parseFrom(ticketArgs);
        }

        List<Point> points = AuskunftResponseHandler.getStartPoints();

        // With an empty list the current start point is left as it was before it is copied.
        if (points.size() > 0)
            AuskunftResponseHandler.setStartPoint(points.get(0));

        // Remember the selected start point
        ExternalStartHelper.getTicketRequest().assignFromPoint(AuskunftResponseHandler.getStartPointCopy());

        return ParamSelector.resolveFragment(args, this);
    }

    @Override
    public TripRequest createSearchConfig() {
        return TripRequest.createForSelection(getContext(), getString(R.string.title_Start), 1);
    }

    @Override
    public void onStop() {
        // Search results are cleared when the screen stops, after the base class has handled its
        // own stop.
        super.onStop();
        // Clear search result lists
        AuskunftResponseHandler.resetSearch();
    }

    @Override
    public String getScreenTag() {
        return "InputStart";
    }
}
