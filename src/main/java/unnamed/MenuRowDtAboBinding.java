package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.norlalin.htd.android.lib.R;

/** A view binding for {@link LinearLayout} corresponding to menu_row_dt_abo.xml. */
public final class MenuRowDtAboBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;

  @NonNull public final LinearLayout container;

  @NonNull public final AppCompatImageView dtIcon;

  @NonNull public final TextView txtTitle;

  public MenuRowDtAboBinding(
      @NonNull LinearLayout rootView,
      @NonNull LinearLayout container,
      @NonNull AppCompatImageView dtIcon,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.container = container;
    this.dtIcon = dtIcon;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates MenuRowDtAboBinding in the root of {@code parent}.
   * <p>
   * If {@code attachToParent} is true, the inflated layout is attached to {@code parent}.
   * Even if {@code attachToParent} is false, {@code parent} is still used to provide layout
   * parameters for the root of the layout (ignored otherwise).
   */
  @NonNull
  public static MenuRowDtAboBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so parent only supplies layout params; adding is done by
    // hand. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.menu_row_dt_abo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the provided {@code rootView} with data from the resources.
   */
  @NonNull
  public static MenuRowDtAboBinding bind(@NonNull View rootView) {
    // The root view itself is the container, so the layout root must be a LinearLayout or this
    // cast throws.
    LinearLayout container = (LinearLayout) rootView;

    int id;
    // Each break leaves id holding the first missing child, which the exception below names.
    // Reaching the return means every required view was found.
    missingId: {
      id = R.id.dt_icon;
      AppCompatImageView dtIcon = ViewBindings.findChildViewById(rootView, id);
      if (dtIcon == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      return new MenuRowDtAboBinding((LinearLayout) rootView, container, dtIcon, txtTitle);
    }
    // getResourceName yields the full "package:id/name" form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
