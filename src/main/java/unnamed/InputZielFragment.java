/*
 * Ziel-point input step. When it builds the result fragment, it first restores the shared ticket
 * request from the fragment arguments. It then makes the first Ziel point the selected one and
 * assigns a copy of that point to the ticket request. Finally it asks ParamSelector for the next
 * screen, passing the same arguments.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.dbobj.Point;
import de.norlalin.htd.android.lib.hsm.AuskunftResponseHandler;

import java.util.List;

public class InputZielFragment extends PointInputFragment {
    @Override
    public Fragment createResultFragment() {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            final TicketArguments arguments = TicketArguments.fromBundle(bundle);
            // A missing bundle or an empty serialized ticket leaves the shared ticket request as
            // it is.
            if (!StringUtils2.isEmpty(arguments.getCurrentTicket())) {
                ExternalStartHelper.getTicketRequest().parseFrom(arguments);
            }
        }
        List<Point> zielPoints = AuskunftResponseHandler.getZielPoints();
        // With no Ziel points, whichever Ziel point was selected before stays in place and is the
        // one copied below.
        if (zielPoints.size() > 0) {
            AuskunftResponseHandler.setZielPoint(zielPoints.get(0));
        }

        ExternalStartHelper.getTicketRequest().assignToPoint(AuskunftResponseHandler.getZielPointCopy());
        return ParamSelector.resolveFragment(bundle, this);
    }

    @Override
    public TripRequest createSearchConfig() {
        return TripRequest.createForSelection(getContext(),
                getString(R.string.title_Ziel), 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // This runs after super.onCreateView, so the base view already exists when the current
        // point is removed.
        removeCurrentPoint();
        return view;
    }

    @Override
    public String getScreenTag() {
        return "InputZiel";
    }
}
