/*
 * Holds one expandable view per connection group and serves them to the list in the order they
 * were added. addGroup inflates the view and fills its title through a
 * ConnectionExpandViewProvider. It wires a section toggle on the title's right button and a
 * ConnectionGroupListener that reacts to expansion. It then notifies observers and expands groups
 * marked for auto-show.
 */
package de.talnolor.ui.planner.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorContext;
import de.talnolor.data.ConnectionHolder;
import de.talnolor.data.request.connection.ConnectionRequestService;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;
import de.talnolor.ui.adapter.ConnHolderRepresentationAdapter;
import de.talnolor.ui.groupplanner.ConnectionExpandViewProvider;
import de.talnolor.ui.groupplanner.ConnectionGroupListener;
import de.talnolor.ui.listener.SectionToggleListener;
import de.talnolor.ui.view.ExpandView;
import de.talnolor.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ConnectionOverviewGroupAdapter extends ConnHolderRepresentationAdapter {

    private TalnolorContext talnolorContext;
    /**
     * The index in this list matches the list position; getCount and getView read it directly, so
     * positions must be in range.
     */
    private List<ExpandView> expandViews;

    public ConnectionOverviewGroupAdapter(TalnolorContext talnolorContext, ConnectionHolder conHolder) {
        super(talnolorContext.getContext(), conHolder);
        this.talnolorContext = talnolorContext;
        clear();
    }

    /**
     * Replaces the list with a new empty one without calling notifyDataSetChanged; the constructor
     * uses it to create the initial list.
     */
    public void clear() {
        this.expandViews = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return this.expandViews.size();
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        return expandViews.get(position);
    }

    public void addGroup(ConnectionGroupConfiguration conGroupCfg, ConnectionRequestService reqService) {
        @SuppressLint("InflateParams")
        ExpandView expandView = (ExpandView) LayoutInflater.from(talnolorContext.getContext()).inflate(R.layout.haf_view_expandable_grouped_connection, null);
        ConnectionExpandViewProvider expandViewProvider = new ConnectionExpandViewProvider(talnolorContext.getContext());
        expandView.provideNewViews(expandViewProvider);
        expandViewProvider.getTitleView().setRightCommandButtonDescription(context.getString(de.talnolor.common.R.string.haf_descr_details_hide));
        expandViewProvider.getTitleView().setRightCommandButtonListener(new SectionToggleListener(expandView, null, talnolorContext));
        expandViewProvider.getTitleView().setTitleText(StringUtils.getConnectionGroupName(context, conGroupCfg));
        expandView.addExpandListener(new ConnectionGroupListener(expandView, talnolorContext, reqService, expandViewProvider, conGroupCfg));
        expandViews.add(expandView);

        // Notifies first, so an auto-shown group is already in the list when it expands.
        notifyDataSetChanged();

        if (conGroupCfg.isAutoShow()) {
            expandView.setExpanded(true);
        }
    }

    @Override
    public View getEmptyView(ViewGroup parent) {
        // No empty view is supplied, and error messages are ignored.
        return null;
    }

    @Override
    public void setErrorMessage(CharSequence errorMessage) {

    }
}
