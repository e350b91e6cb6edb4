/*
 * Point-input screen whose search config is titled from R.string.title_Ziel and carries a copy of
 * the start point taken from AuskunftResponseHandler. Its result fragment is built by the same
 * handler from code 10 and this fragment's own arguments. The view comes from PointInputFragment,
 * and removeCurrentPoint runs each time it is created, after super.onCreateView returns.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.hsm.AuskunftResponseHandler;

public class DestinationFragment extends PointInputFragment
{
  @Override
  public Fragment createResultFragment()
  {
    return AuskunftResponseHandler.createFragmentWithArgs(10, this.getArguments());
  }

  @Override
  public TripRequest createSearchConfig()
  {
    return TripRequest.build(getString(R.string.title_Ziel), 2,
                             AuskunftResponseHandler.getStartPointCopy());
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState)
  {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    removeCurrentPoint();
    return view;

  }

  @Override
  public String getScreenTag()
  {
    return "VBAZiel";
  }
}
