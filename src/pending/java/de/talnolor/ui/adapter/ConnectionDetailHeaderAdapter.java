/*
 * Supplies ViewPager pages for the connection detail header: one ConnectionView page per
 * connection, framed by optional scroll-up and scroll-down pages when the holder allows them and
 * the configuration enables them. updateData stores the holder and recomputes the page count, and
 * instantiateItem maps each pager position back to a connection index or an edge page. Because
 * count stays 0 and the holder null until updateData runs, it must be called before the pager
 * creates pages.
 */
package de.talnolor.ui.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.data.ConnectionHolder;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.utils.AppUtils;

public class ConnectionDetailHeaderAdapter extends PagerAdapter {

  private TalnolorContext talnolorContext;
  private ConnectionHolder connectionHolder;
  private boolean rtl;
  private int count = 0;

  public ConnectionDetailHeaderAdapter(TalnolorContext talnolorContext) {
    this.talnolorContext = talnolorContext;
    this.rtl = AppUtils.isRtl(talnolorContext.getContext());
  }

  @Override
  public int getCount() {
    return count;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    if (connectionHolder.isScrollUpPossible() && TalnolorConfig.getInstance().scrollUpDownConnectionDetailsHeader()) {
      // Shifting by one puts the scroll-up page at -1. For example, with 3 connections and both
      // edges, pages 0 to 4 map to -1, 0, 1, 2 and 3, and 3 equals the count and becomes the
      // scroll-down page.
      position--;
    }
    int connIndex = connectionHolder.getConnectionCount() - 1 - position;

    if (position == -1) {
      View layout = LayoutInflater.from(talnolorContext.getContext()).inflate(R.layout.haf_view_connection_details_header_scrollup, container, false);
      container.addView(layout, 0);
      return layout;
    } else if (position == connectionHolder.getConnectionCount()) {
      View layout = LayoutInflater.from(talnolorContext.getContext()).inflate(R.layout.haf_view_connection_details_header_scrolldown, container, false);
      container.addView(layout, 0);
      return layout;
    } else {
      ConnectionView connectionView = (ConnectionView) LayoutInflater.from(talnolorContext.getContext()).inflate(R.layout.haf_view_connection_detail_head, container, false);
      connectionView.setWalkInfoVisible(false);
      connectionView.setClickable(false);
      // In right-to-left layouts connections are taken in reverse, so position 0 of 3 shows
      // connection 2.
      connectionView.setConnection(null, connectionHolder.getConnection(rtl ? connIndex : position), -1, -1, false, true, null, "ConnectionDetailsHeaderInfo", null);
      container.addView(connectionView, 0);
      return connectionView;
    }
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // Remove the view from the ViewPager
    container.removeView((View) object);
  }

  public void updateData(ConnectionHolder connectionHolder) {
    this.connectionHolder = connectionHolder;
    count = connectionHolder.getConnectionCount();
    if (connectionHolder.isScrollUpPossible() && TalnolorConfig.getInstance().scrollUpDownConnectionDetailsHeader()) {
      count++;
    }
    if (connectionHolder.isScrollDownPossible() && TalnolorConfig.getInstance().scrollUpDownConnectionDetailsHeader()) {
      count++;
    }
  }

  @Override
  public int getItemPosition(Object object) {
    // Returning POSITION_NONE makes the pager recreate every page on notifyDataSetChanged, which
    // updateData does not call itself.
    return POSITION_NONE;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }


}
