/*
 * Typed holder for a layout whose root is a ConstraintLayout containing one ViewSwitcher with ID
 * view_switcher. bind looks that child up below the root and either builds the holder or throws a
 * NullPointerException naming the missing ID's resource name.
 */
package unnamed;

import android.view.View;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.norlalin.htd.android.lib.R;

public final class ViewSwitcherBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ViewSwitcher viewSwitcher;

  public ViewSwitcherBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewSwitcher viewSwitcher) {
    this.rootView = rootView;
    this.viewSwitcher = viewSwitcher;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSwitcherBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.view_switcher;
      ViewSwitcher viewSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (viewSwitcher == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a root of another class fails here with a
      // ClassCastException.
      return new ViewSwitcherBinding((ConstraintLayout) rootView, viewSwitcher);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
