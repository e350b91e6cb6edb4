/*
 * Binds the log files layout, which has a RecyclerView for files and a logging Switch under a
 * LinearLayout root. bind resolves both children by ID and throws an exception naming the first
 * one that is missing.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.norlalin.htd.android.lib.R;

/**
 * This class is auto-generated.
 */
public final class FilesLogBinding implements ViewBinding {

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView filesList;

    @NonNull
    public final android.widget.Switch loggingSwitch;

    public FilesLogBinding(@NonNull LinearLayout rootView, @NonNull androidx.recyclerview.widget.RecyclerView filesList, @NonNull android.widget.Switch loggingSwitch) {
        this.root = rootView;
        this.filesList = filesList;
        this.loggingSwitch = loggingSwitch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static FilesLogBinding bind(@NonNull View rootView) {

        int id;

        // id is set before each lookup, so after a break it identifies the view that was not
        // found.
        missingId: {
            id = R.id.files_list;
            androidx.recyclerview.widget.RecyclerView filesList = ViewBindings.findChildViewById(rootView, id);
            if (filesList == null) {
                break missingId;
            }

            id = R.id.logging_switch;
            android.widget.Switch loggingSwitch = ViewBindings.findChildViewById(rootView, id);
            if (loggingSwitch == null) {
                break missingId;
            }

            // Fails with ClassCastException if the root of the layout is not a LinearLayout.
            return new FilesLogBinding((LinearLayout) rootView, filesList, loggingSwitch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
