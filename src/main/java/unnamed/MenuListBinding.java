/*
 * View binding for a layout whose FrameLayout root holds the menu_list RecyclerView.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.norlalin.htd.android.lib.R;

public final class MenuListBinding implements ViewBinding {

    public final FrameLayout root;
    public final RecyclerView menuList;

    public MenuListBinding(FrameLayout root, RecyclerView menuList) {
        this.root = root;
        this.menuList = menuList;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * Returns the binding when menu_list is found under rootView; otherwise it breaks out of the
     * labeled block and throws a NullPointerException naming the missing id. The root is cast to
     * FrameLayout.
     */
    public static MenuListBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.menu_list;
            RecyclerView menuList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (menuList != null) {
                return new MenuListBinding((FrameLayout) rootView, menuList);
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
