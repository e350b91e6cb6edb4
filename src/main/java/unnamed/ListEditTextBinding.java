/*
 * View binding for a layout whose root is a LinearLayout holding a search field, one list and a
 * progress bar. bind looks up the three children by id and builds the binding, or stops at the
 * first missing view and throws with that view's resource name.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.norlalin.htd.android.lib.R;

/** Legt fest, wie die Layout-Komponenten auf die fachlichen Variablen
 * der Fragmentklasse angebunden sind.
 * Implementiert Ansichten mit Eingabefeld, einzelner Liste und einem ProgressBar
 */
public final class ListEditTextBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final AppCompatEditText searchEditText;

    @NonNull
    public final ListView listView;

    @NonNull
    public final ProgressBar progressBar;

    public ListEditTextBinding(@NonNull LinearLayout rootView,
                                @NonNull AppCompatEditText searchEditText,
                                @NonNull ListView listView,
                                @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.searchEditText = searchEditText;
        this.listView = listView;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * id always holds the last id looked up, so after a break out of the labelled block it names
     * the first view that was not found.
     */
    @NonNull
    public static ListEditTextBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.frag_list_edittext;
            AppCompatEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
            if (searchEditText == null) {
                break missingId;
            }

            id = R.id.main_listview;
            ListView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // The root itself is cast, so a root that is not a LinearLayout throws
            // ClassCastException even when all children exist.
            return new ListEditTextBinding((LinearLayout) rootView, searchEditText, listView,
                    progressBar);
        }
        // getResourceName gives the full package:type/entry name for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
