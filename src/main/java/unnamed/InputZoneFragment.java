/*
 * Point input screen whose result step fills the shared ticket request and then lets ParamSelector
 * choose the next fragment. It parses ticket details from the arguments, makes the first start
 * point current and assigns a copy of it to the request.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.dbobj.Point;
import de.norlalin.htd.android.lib.hsm.AuskunftResponseHandler;

import java.util.List;

public class InputZoneFragment extends PointInputFragment {

  @Override
  public Fragment createResultFragment() {
    Bundle args = this.getArguments();

    if (args != null) {
      TicketArguments extras = TicketArguments.fromBundle(args);

      // Ticket data is parsed only when the arguments name a current ticket.
      if (!StringUtils2.isEmpty(extras.getCurrentTicket())) {
        ExternalStartHelper.getTicketRequest().parseFrom(extras);
      }
    }

    List<Point> points = AuskunftResponseHandler.getStartPoints();

    // With no start points, the previously stored start point stays current and its copy is
    // assigned.
    if (points.size() > 0) {
      AuskunftResponseHandler.setStartPoint(points.get(0));
    }

    ExternalStartHelper.getTicketRequest().assignFromPoint(AuskunftResponseHandler
        .getStartPointCopy());

    return ParamSelector.resolveFragment(args, this);
  }

  @Override
  public TripRequest createSearchConfig() {
    return TripRequest.createForSelection(this.getContext(),
        this.getString(R.string.title_Start), 1);
  }

  @Override
  public String getScreenTag() {
    return "InputZone";
  }

}
