/*
 * Typed view binding for the group input layout: a root LinearLayout holding a divider, an
 * EditText, a Spinner and a title TextView, each kept in a final field. bind looks up each child
 * by id and, rather than returning a partial binding, throws NullPointerException as soon as one
 * is absent.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.norlalin.htd.android.lib.R;

public final class GroupInputBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View groupDivider;

  @NonNull
  public final EditText groupInput;

  @NonNull
  public final Spinner groupSelection;

  @NonNull
  public final TextView groupTitle;

  public GroupInputBinding(@NonNull LinearLayout rootView, @NonNull View groupDivider,
      @NonNull EditText groupInput, @NonNull Spinner groupSelection,
      @NonNull TextView groupTitle) {
    this.rootView = rootView;
    this.groupDivider = groupDivider;
    this.groupInput = groupInput;
    this.groupSelection = groupSelection;
    this.groupTitle = groupTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupInputBinding bind(@NonNull View rootView) {
    // Looks up each child view; the first missing one is reported by its resource name.
    int id;
    // Each break leaves this block with id still holding the id of the lookup that failed, and the
    // message below is built from that id. For example, if group_input is missing, the text ends
    // with that view's resource name.
    missingId: {
      id = R.id.group_divider;
      View groupDivider = ViewBindings.findChildViewById(rootView, id);
      if (groupDivider == null) {
        break missingId;
      }

      id = R.id.group_input;
      EditText groupInput = ViewBindings.findChildViewById(rootView, id);
      if (groupInput == null) {
        break missingId;
      }

      id = R.id.group_selection;
      Spinner groupSelection = ViewBindings.findChildViewById(rootView, id);
      if (groupSelection == null) {
        break missingId;
      }

      id = R.id.group_title;
      TextView groupTitle = ViewBindings.findChildViewById(rootView, id);
      if (groupTitle == null) {
        break missingId;
      }

      // The root passed in must itself be a LinearLayout, or this cast throws ClassCastException.
      return new GroupInputBinding((LinearLayout) rootView, groupDivider, groupInput,
          groupSelection, groupTitle);
    }
    // getResourceName returns the full "package:type/entry" form of the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
