/*
 * Holds typed references to the views of the fragment_poi layout, so callers reach the map, POI
 * list, search bar, tabs and shimmer placeholder without repeated ID lookups. Both inflate
 * overloads build the tree from that layout and pass its root to bind, which finds fifteen
 * required children by ID, takes the root itself as one more view, and throws if any child is
 * absent. bind can also wrap a tree inflated elsewhere, and each view is fixed in a final field at
 * construction.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.maps.MapView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.siemens.sdk.flow.R;

public final class FragmentPoiBinding implements ViewBinding {
    /**
     * Root of the bound tree and the value of getRoot; bind casts the view it receives to
     * RelativeLayout, so a root of any other type never yields a binding.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final MapView mapView;

    @NonNull
    public final TextView poiEmptyTv;

    @NonNull
    public final TextView poiFavoriteEmptyTv;

    @NonNull
    public final Button poiFilterBtn;

    @NonNull
    public final LinearLayout poiHeaderLl;

    @NonNull
    public final RecyclerView poiListRv;

    @NonNull
    public final SwipeRefreshLayout poiListSrl;

    @NonNull
    public final FloatingActionButton poiMapBtn;

    @NonNull
    public final Button poiQueryBtn;

    /**
     * Same object as rootView: bind takes it from the root rather than by ID, because
     * findChildViewById searches only below the view it is given.
     */
    @NonNull
    public final RelativeLayout poiRl;

    @NonNull
    public final ConstraintLayout poiSearchBar;

    @NonNull
    public final FloatingActionButton poiSearchBtn;

    @NonNull
    public final TextInputEditText poiSearchInputEt;

    @NonNull
    public final TabLayout poiTabTl;

    @NonNull
    public final TextInputLayout scaSsMissingInputFnameTil;

    @NonNull
    public final ShimmerFrameLayout shimmerLayout;

    /**
     * Private, so instances come only from bind, which has already ruled out null for each
     * argument; the constructor only stores them.
     */
    private FragmentPoiBinding(@NonNull RelativeLayout rootView, @NonNull MapView mapView,
            @NonNull TextView poiEmptyTv, @NonNull TextView poiFavoriteEmptyTv,
            @NonNull Button poiFilterBtn, @NonNull LinearLayout poiHeaderLl,
            @NonNull RecyclerView poiListRv, @NonNull SwipeRefreshLayout poiListSrl,
            @NonNull FloatingActionButton poiMapBtn, @NonNull Button poiQueryBtn,
            @NonNull RelativeLayout poiRl, @NonNull ConstraintLayout poiSearchBar,
            @NonNull FloatingActionButton poiSearchBtn, @NonNull TextInputEditText poiSearchInputEt,
            @NonNull TabLayout poiTabTl, @NonNull TextInputLayout scaSsMissingInputFnameTil,
            @NonNull ShimmerFrameLayout shimmerLayout) {
        this.rootView = rootView;
        this.mapView = mapView;
        this.poiEmptyTv = poiEmptyTv;
        this.poiFavoriteEmptyTv = poiFavoriteEmptyTv;
        this.poiFilterBtn = poiFilterBtn;
        this.poiHeaderLl = poiHeaderLl;
        this.poiListRv = poiListRv;
        this.poiListSrl = poiListSrl;
        this.poiMapBtn = poiMapBtn;
        this.poiQueryBtn = poiQueryBtn;
        this.poiRl = poiRl;
        this.poiSearchBar = poiSearchBar;
        this.poiSearchBtn = poiSearchBtn;
        this.poiSearchInputEt = poiSearchInputEt;
        this.poiTabTl = poiTabTl;
        this.scaSsMissingInputFnameTil = scaSsMissingInputFnameTil;
        this.shimmerLayout = shimmerLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent the root's own layout parameters are dropped, and the caller must add the
     * returned view to a hierarchy itself.
     */
    @NonNull
    public static FragmentPoiBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always passes false to the inflater so the inflated root, not parent, comes back for bind,
     * while giving parent still lets the root's layout parameters suit the parent's type.
     * Attaching, when asked, happens afterwards through addView, so a true flag requires a
     * non-null parent.
     */
    @NonNull
    public static FragmentPoiBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_poi, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks the required children in a fixed order and stops at the first that is missing. For
     * example, if map_view is found but poi_empty_tv is not, the block is left with id set to
     * R.id.poi_empty_tv, the later thirteen views are never checked, and the message ends with the
     * resource name of poi_empty_tv; when several views are missing only the first in this order
     * is reported.
     */
    @NonNull
    public static FragmentPoiBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        // Each failed lookup breaks out of this labeled block, leaving id naming the view that was
        // not found; only a run with every view present reaches the return inside it.
        missingId: {
            id = R.id.map_view;
            // The generic result is cast to MapView on assignment, so a view with this ID of an
            // unrelated type throws ClassCastException rather than being reported as missing.
            MapView mapView = ViewBindings.findChildViewById(rootView, id);
            if (mapView == null) {
                break missingId;
            }
            id = R.id.poi_empty_tv;
            TextView poiEmptyTv = ViewBindings.findChildViewById(rootView, id);
            if (poiEmptyTv == null) {
                break missingId;
            }
            id = R.id.poi_favorite_empty_tv;
            TextView poiFavoriteEmptyTv = ViewBindings.findChildViewById(rootView, id);
            if (poiFavoriteEmptyTv == null) {
                break missingId;
            }
            id = R.id.poi_filter_btn;
            Button poiFilterBtn = ViewBindings.findChildViewById(rootView, id);
            if (poiFilterBtn == null) {
                break missingId;
            }
            id = R.id.poi_header_ll;
            LinearLayout poiHeaderLl = ViewBindings.findChildViewById(rootView, id);
            if (poiHeaderLl == null) {
                break missingId;
            }
            id = R.id.poi_list_rv;
            RecyclerView poiListRv = ViewBindings.findChildViewById(rootView, id);
            if (poiListRv == null) {
                break missingId;
            }
            id = R.id.poi_list_srl;
            SwipeRefreshLayout poiListSrl = ViewBindings.findChildViewById(rootView, id);
            if (poiListSrl == null) {
                break missingId;
            }
            id = R.id.poi_map_btn;
            FloatingActionButton poiMapBtn = ViewBindings.findChildViewById(rootView, id);
            if (poiMapBtn == null) {
                break missingId;
            }
            id = R.id.poi_query_btn;
            Button poiQueryBtn = ViewBindings.findChildViewById(rootView, id);
            if (poiQueryBtn == null) {
                break missingId;
            }
            // The root doubles as poiRl; this cast is the first point where a root that is not a
            // RelativeLayout throws ClassCastException, after nine lookups have succeeded.
            RelativeLayout poiRl = (RelativeLayout) rootView;
            id = R.id.poi_search_bar;
            ConstraintLayout poiSearchBar = ViewBindings.findChildViewById(rootView, id);
            if (poiSearchBar == null) {
                break missingId;
            }
            id = R.id.poi_search_btn;
            FloatingActionButton poiSearchBtn = ViewBindings.findChildViewById(rootView, id);
            if (poiSearchBtn == null) {
                break missingId;
            }
            id = R.id.poi_search_input_et;
            TextInputEditText poiSearchInputEt = ViewBindings.findChildViewById(rootView, id);
            if (poiSearchInputEt == null) {
                break missingId;
            }
            id = R.id.poi_tab_tl;
            TabLayout poiTabTl = ViewBindings.findChildViewById(rootView, id);
            if (poiTabTl == null) {
                break missingId;
            }
            id = R.id.sca_ss_missing_input_fname_til;
            TextInputLayout scaSsMissingInputFnameTil = ViewBindings.findChildViewById(rootView, id);
            if (scaSsMissingInputFnameTil == null) {
                break missingId;
            }
            id = R.id.shimmer_layout;
            ShimmerFrameLayout shimmerLayout = ViewBindings.findChildViewById(rootView, id);
            if (shimmerLayout == null) {
                break missingId;
            }
            // The second cast fills rootView, so rootView and poiRl refer to the same object.
            return new FragmentPoiBinding((RelativeLayout) rootView, mapView, poiEmptyTv, poiFavoriteEmptyTv, poiFilterBtn, poiHeaderLl, poiListRv, poiListSrl, poiMapBtn, poiQueryBtn, poiRl, poiSearchBar, poiSearchBtn, poiSearchInputEt, poiTabTl, scaSsMissingInputFnameTil, shimmerLayout);
        }
        // Reached only through a break; getResourceName turns the numeric ID into a readable
        // package:type/name string for the message, and throwing keeps bind from ever returning
        // null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
