/*
 * Holds view references for one row of the home screen editor list. Each item layout contains both
 * a module row, with its title, drag handle and add/remove state icon, and a section block, with
 * its title, description and drag target. All of them are looked up once in the constructor.
 */
package de.talnolor.home.view;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.common.R;

public class HomeScreenEditorViewHolder extends RecyclerView.ViewHolder {

    /**
     * This public field shadows ViewHolder.itemView: it holds the module row found inside the
     * item, not the root view passed to super.
     */
    public View itemView;
    public TextView title;
    public ImageView handle;
    public ImageView state;
    public View sectionView;
    public TextView sectionTitle;
    public TextView sectionDescription;
    public View sectionDragTarget;

    public HomeScreenEditorViewHolder(View itemView) {
        super(itemView);

        // The module row and the section block must be found before their children are looked up.
        // If the layout lacks either one, the lookups below throw a NullPointerException.
        this.itemView = itemView.findViewById(R.id.view_home_screen_editor_module_item);
        sectionView = itemView.findViewById(R.id.view_home_screen_editor_section_item);
        sectionTitle = sectionView.findViewById(R.id.view_home_screen_editor_section_item_title);
        sectionDescription = sectionView.findViewById(R.id.view_home_screen_editor_section_item_description);
        sectionDragTarget = sectionView.findViewById(R.id.view_home_screen_editor_section_item_drag_target);
        // These lookups go through the module row (this.itemView), not the root parameter, so
        // these ids are searched only within that row.
        title = this.itemView.findViewById(R.id.view_home_module_item_title);
        handle = this.itemView.findViewById(R.id.view_home_module_item_handle);
        state = this.itemView.findViewById(R.id.view_home_module_item_add_remove);
    }

}
