/*
 * Holds typed references to the four required children of the activity_rss layout under its
 * RelativeLayout root. The inflate overloads create the tree and pass its root to bind, which
 * fetches the children one at a time in a fixed order and builds the holder only when all are
 * found. Callers can also bind a tree inflated elsewhere.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;

public final class ActivityRssBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView emptyRss;

  @NonNull
  public final ListView rssListView;

  @NonNull
  public final TextView rssTextView;

  @NonNull
  public final ScrollView scrollView2;

  private ActivityRssBinding(@NonNull RelativeLayout rootView, @NonNull TextView emptyRss,
      @NonNull ListView rssListView, @NonNull TextView rssTextView,
      @NonNull ScrollView scrollView2) {
    this.rootView = rootView;
    this.emptyRss = emptyRss;
    this.rssListView = rssListView;
    this.rssTextView = rssTextView;
    this.scrollView2 = scrollView2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRssBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRssBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false keeps the return value as the new root while still
    // using parent for layout params; attaching happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_rss, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRssBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block and is reported by its resource name.
    int id;
    // id always holds the lookup in progress, so the message names only the first missing view in
    // this order: if empty_rss is found but rss_list_view is not, the break leaves id at
    // R.id.rss_list_view and the text ends in id/rss_list_view.
    missingId: {
      id = R.id.empty_rss;
      TextView emptyRss = ViewBindings.findChildViewById(rootView, id);
      if (emptyRss == null) {
        break missingId;
      }

      id = R.id.rss_list_view;
      ListView rssListView = ViewBindings.findChildViewById(rootView, id);
      if (rssListView == null) {
        break missingId;
      }

      id = R.id.rss_text_view;
      TextView rssTextView = ViewBindings.findChildViewById(rootView, id);
      if (rssTextView == null) {
        break missingId;
      }

      id = R.id.scrollView2;
      ScrollView scrollView2 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView2 == null) {
        break missingId;
      }

      return new ActivityRssBinding((RelativeLayout) rootView, emptyRss, rssListView, rssTextView,
          scrollView2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
