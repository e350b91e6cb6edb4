/*
 * Holds typed references to the views of the log list item layout: a LinearLayout root, delete and
 * share image buttons, and a name text view. inflate creates the layout and hands it to bind,
 * which looks up each required child by ID and throws as soon as one is absent.
 */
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

public final class LogItemBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView btnDelete;

    @NonNull
    public final AppCompatImageView btnShare;

    @NonNull
    public final TextView itemName;

    public LogItemBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatImageView btnDelete, @NonNull AppCompatImageView btnShare,
            @NonNull TextView itemName) {
        this.rootView = rootView;
        this.btnDelete = btnDelete;
        this.btnShare = btnShare;
        this.itemName = itemName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The parent is passed to the inflater with attach set to false, so the layout params come
     * from the parent. The view is then added manually only when attachToParent is true.
     */
    @NonNull
    public static LogItemBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_log_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id is set before each lookup, so breaking out of the labelled block leaves it naming the
     * view that was not found. The root is cast to LinearLayout, so a layout with any other root
     * type fails with ClassCastException.
     */
    @NonNull
    public static LogItemBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.item_btn_delete;
            AppCompatImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnDelete == null) {
                break missingId;
            }

            id = R.id.item_btn_share;
            AppCompatImageView btnShare = ViewBindings.findChildViewById(rootView, id);
            if (btnShare == null) {
                break missingId;
            }

            id = R.id.item_name;
            TextView itemName = ViewBindings.findChildViewById(rootView, id);
            if (itemName == null) {
                break missingId;
            }

            return new LogItemBinding((LinearLayout) rootView, btnDelete, btnShare, itemName);
        }
        // Resolves the last attempted ID to its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }


}
