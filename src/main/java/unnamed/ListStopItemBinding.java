/*
 * Typed view binding for a stop list row: a root LinearLayout with a check icon and a title text.
 * inflate builds the row from item_list_stop and hands it to bind. bind resolves both children by
 * id and throws NullPointerException naming the first one that is missing.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.norlalin.htd.android.lib.R;

public final class ListStopItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView checkIcon;

  @NonNull
  public final TextView txtTitle;

  public ListStopItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView checkIcon,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.checkIcon = checkIcon;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListStopItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the row gets layout params suited to it, while attachToRoot stays
    // false so the code below controls when the view is added.
    View root = inflater.inflate(R.layout.item_list_stop, parent, false);
    if (attachToParent) {
      // Adding here instead of through inflate keeps the row as the returned root, so bind
      // receives the row and not the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListStopItemBinding bind(@NonNull View rootView) {
    // Looks up each child view; the first missing one is reported by its resource name.
    int id;
    // On a failed lookup, break skips the return and leaves id set to the missing view's id, which
    // the message below names.
    missingId: {
      id = R.id.check_icon;
      ImageView checkIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkIcon == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The row's root must be a LinearLayout, or this cast throws ClassCastException.
      return new ListStopItemBinding((LinearLayout) rootView, checkIcon, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
