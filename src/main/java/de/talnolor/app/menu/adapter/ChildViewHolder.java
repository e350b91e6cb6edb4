package de.talnolor.app.menu.adapter;

import android.view.ViewGroup;
import android.view.ViewStub;

import de.talnolor.android.R;

/**
 * This view holder is a special holder to render the child entries of expandable entries. All basic
 * functionality of the generic entry holder is preserved.
 */
public class ChildViewHolder extends EntryViewHolder {

    //region constructor
    public ChildViewHolder(TalnolorDrawerAdapter adapter, ViewGroup parent, int layoutId){
        // The child wrapper layout is inflated instead of layoutId, and layoutId goes into the
        // wrapper stub.
        super(adapter, parent, R.layout.haf_nav_draweritem_child);
        inflateWrapper(layoutId);
        // Views are looked up again because those from the stub layout exist only after inflation.
        bindViews();
    }
    //endregion

    //region bind
    public final void inflateWrapper(int layoutId) {
        ViewStub wrapperStub = itemView.findViewById(R.id.drawer_item_wrapper);
        // Without the stub, layoutId is ignored.
        if (wrapperStub != null) {
            wrapperStub.setLayoutResource(layoutId);
            wrapperStub.inflate();
        }
    }
    //endregion

}
