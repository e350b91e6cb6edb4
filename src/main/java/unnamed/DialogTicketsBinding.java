/*
 * View binding for a tickets dialog. bind looks up the from text, the title text and the tickets
 * RecyclerView under a FrameLayout root and wraps them. getRoot hands that root back for display.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.norlalin.htd.android.lib.R;

public final class DialogTicketsBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final TextView dialogFrom;

    @NonNull
    public final TextView dialogTitle;

    @NonNull
    public final RecyclerView ticketsList;

    public DialogTicketsBinding(@NonNull FrameLayout rootView, @NonNull TextView dialogFrom,
            @NonNull TextView dialogTitle, @NonNull RecyclerView ticketsList) {
        this.rootView = rootView;
        this.dialogFrom = dialogFrom;
        this.dialogTitle = dialogTitle;
        this.ticketsList = ticketsList;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogTicketsBinding bind(@NonNull View rootView) {
        // id always holds the ID currently being looked up, so after a break it names the view
        // that was missing.
        int id;
        // The labeled block lets any failed lookup jump straight to the error path; the return
        // inside it runs only when all three views were found.
        missingId: {
            id = R.id.dialog_from;
            TextView dialogFrom = ViewBindings.findChildViewById(rootView, id);
            if (dialogFrom == null) {
                break missingId;
            }

            id = R.id.dialog_title;
            TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (dialogTitle == null) {
                break missingId;
            }

            id = R.id.tickets_list;
            RecyclerView ticketsList = ViewBindings.findChildViewById(rootView, id);
            if (ticketsList == null) {
                break missingId;
            }

            // The root is cast, so a root that is not a FrameLayout throws ClassCastException.
            return new DialogTicketsBinding((FrameLayout) rootView, dialogFrom, dialogTitle,
                    ticketsList);
        }
        // The resource name lets the message name the missing view instead of showing a raw
        // number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
