/*
 * Two-level product filter: a list of product groups and a list of the products in the selected
 * group, each backed by an adapter created in init. The StationTableFilter passed to setFilter
 * holds the grouped products and the current selection. onEntriesChanged reads them to refresh the
 * group list, then, if a group is selected, sorts and shows that group's products. setFilter must
 * run before onEntriesChanged, which uses both stored references. Visibility rules hide the
 * product list for a group with one product and hide the group list when there is only one group.
 */
package de.talnolor.ui.stationtable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import de.talnolor.app.AppActivityHolder;
import de.talnolor.data.StationEntry;
import de.talnolor.ui.stationtable.EntriesListener;
import de.talnolor.ui.stationtable.ProductInfo;
import de.talnolor.ui.stationtable.StationTableFilter;
import de.talnolor.ui.stationtable.adapter.ProductAdapter;
import de.talnolor.ui.stationtable.adapter.ProductGroupAdapter;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.comparator.ProductInfoComparator;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class StationTableProductFilterView extends LinearLayout implements EntriesListener {

    StationTableFilter filterCallback;
    AppActivityHolder filterInfo;

    ProductGroupAdapter groupAdapter;
    ProductAdapter productAdapter;
    private CustomListView groupList;
    private CustomListView productList;
    private View productListFooter;
    private View groupListFooter;

    /**
     * Integer.MIN_VALUE marks that no group is selected. hasSelection reads the selection from the
     * callback, not from this field.
     */
    int selectedGroup = Integer.MIN_VALUE;

    public StationTableProductFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StationTableProductFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public StationTableProductFilterView(Context context) {
        this(context, null);
    }

    private void init() {
        groupAdapter = new ProductGroupAdapter();
        productAdapter = new ProductAdapter();

        inflateViews();
        setListeners();
    }

    public void setFilter(AppActivityHolder filterInfo, StationTableFilter filterCallback) {
        this.filterCallback = filterCallback;
        this.filterInfo = filterInfo;
    }

    private void inflateViews() {
        final View view = LayoutInflater.from(getContext()).inflate(
                R.layout.haf_stationtable_properties_dep_filter_layout, this, true
        );

        groupList = (CustomListView) view.findViewById(R.id.LIST_haf_product_groups);
        groupList.setAdapter(groupAdapter);

        productList = (CustomListView) view.findViewById(R.id.LIST_haf_products);
        productList.setAdapter(productAdapter);

        productListFooter = view.findViewById(R.id.empty_product_list);
        groupListFooter = view.findViewById(R.id.empty_group_list);
    }

    private void setListeners() {
        groupList.setOnItemClickListener(new GroupClickListener(this));
        productList.setOnItemClickListener(new ProductClickListener(this));
    }

    /**
     * Each list is shown or hidden together with its empty-state footer.
     */
    private void setGroupVisibility(int visibility) {
        groupList.setVisibility(visibility);
        groupListFooter.setVisibility(visibility);
    }

    private void setProductVisibility(int visibility) {
        productList.setVisibility(visibility);
        productListFooter.setVisibility(visibility);
    }

    public boolean hasSelection() {
        return filterCallback.getSelectedGroup() != Integer.MIN_VALUE;
    }

    /**
     * Only hides the list. A group with several products keeps the visibility set before this
     * call.
     */
    private void hideProductListIfSingle(List<ProductInfo> productList) {
        if (productList.size() == 1) {
            setProductVisibility(GONE);
        }
    }

    /**
     * Acts only with exactly one group, so an empty map changes nothing. The group list is hidden,
     * and that group's products are shown directly when there are more than one.
     */
    private void updateListVisibility() {
        AbstractMap<Integer, List<ProductInfo>> groupedProducts = filterCallback.getGroupedProducts();
        // don't show grouping list if no grouping
        if (groupedProducts.size() == 1) {
            setGroupVisibility(GONE);
            // directly show product filter list
            if (groupedProducts.get(groupedProducts.keySet().iterator().next()).size() > 1) {
                setProductVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onEntriesChanged(List<StationEntry> entries) {
        groupAdapter.setGroups(filterCallback.getGroupedProducts().keySet(), filterInfo);
        groupAdapter.refresh();

        // A selected group can be missing from the map after the entries change. In that case the
        // selection is reset to Integer.MIN_VALUE in both the callback and the field, and the
        // product list is hidden.
        if (hasSelection()) {
            List<ProductInfo> productList = filterCallback.getGroupedProducts().get(filterCallback.
                    getSelectedGroup());
            if (productList != null) {
                groupAdapter.setSelectedGroup(filterCallback.getSelectedGroup());
                // Sorts the list returned by the callback in place, before it goes to the adapter.
                Collections.sort(productList, new ProductInfoComparator());
                productAdapter.setProducts(productList, filterInfo);
                productAdapter.refresh();

                if (productList.size() == 1) {
                    List<StationEntry> tempBoardEntries = new LinkedList<>();
                }

                // The product selection is applied again after the refresh. The visibility calls
                // that follow run in order, so later rules override the VISIBLE set here.
                productAdapter.setSelection(filterCallback.getProductSelection());
                setProductVisibility(VISIBLE);
                hideProductListIfSingle(productList);
                updateListVisibility();
            } else {
                filterCallback.setSelectedGroup(Integer.MIN_VALUE);
                selectedGroup = Integer.MIN_VALUE;
                setProductVisibility(GONE);
            }
        }
    }

}
