/*
 * Holds one home screen editor row whose layout contains both a module item and a section item.
 * The constructor looks up every child view once, so binding code can reuse the references without
 * searching again.
 */
package de.talnolor.home.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;

/**
 * ViewHolder for the home screen editor items, initializes the module and section views
 */
public class HomeEditorViewHolder extends RecyclerView.ViewHolder {

    public final View moduleItemView;
    public final View sectionItemView;
    public final TextView sectionTitle;
    public final TextView sectionDescription;
    public final View sectionDragTarget;
    public final TextView moduleTitle;
    public final ImageView moduleHandle;
    public final ImageView moduleAddRemove;


    public HomeEditorViewHolder(View itemView) {
        super(itemView);

        // The row layout must contain both containers, because the lookups below search inside
        // each of them and would fail on a missing one.
        moduleItemView = itemView.findViewById(R.id.view_home_screen_editor_module_item);
        sectionItemView = itemView.findViewById(R.id.view_home_screen_editor_section_item);

        sectionTitle = sectionItemView.findViewById(R.id.view_home_screen_editor_section_item_title);
        sectionDescription = sectionItemView.findViewById(R.id.view_home_screen_editor_section_item_description);
        sectionDragTarget = sectionItemView.findViewById(R.id.view_home_screen_editor_section_item_drag_target);

        // Module views are found only inside moduleItemView, and their ids use the
        // view_home_module_item prefix rather than the editor prefix used for sections.
        moduleTitle = moduleItemView.findViewById(R.id.view_home_module_item_title);
        moduleHandle = moduleItemView.findViewById(R.id.view_home_module_item_handle);
        moduleAddRemove = moduleItemView.findViewById(R.id.view_home_module_item_add_remove);
    }
}
