/*
 * Shows the status messages for one product that is passed in the fragment arguments. onCreateView
 * puts the product into the header, gives the list an empty adapter, switches to loading and asks
 * LineDetailsService for the details. updateLines receives the result, swaps in a filled adapter
 * and ends loading. Loading changes go through runOnUi.
 */
package de.talnolor.ui.screen;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.data.Product;
import de.talnolor.data.ValueHolder;
import de.talnolor.data.request.journey.LineDetailsService;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.location.info.LineStatusLineView;
import de.talnolor.app.config.messages.MessageMapping;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.adapter.LocationListAdapter;
import de.talnolor.ui.listener.MessageItemClickListener;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.EmptyAdapterView;
import de.talnolor.utils.ParcelUtilsKt;

public class LineInfoScreen extends TalnolorViewFragment {

    private static final String ARG_PRODUCT_KEY = "ARG_PRODUCT_KEY";

    public CustomListView lineListView;
    public EmptyAdapterView emptyView;

    /**
     * Keeps the product in the arguments Bundle, where onCreateView reads it back.
     */
    public static LineInfoScreen newInstance(Product product) {
        Bundle args = new Bundle();
        ParcelUtilsKt.putProduct(args, ARG_PRODUCT_KEY, product);

        LineInfoScreen screen = new LineInfoScreen();
        screen.setArguments(args);
        return screen;
    }

    private void updateLines(ValueHolder result) {
        // With no result or no value the list keeps its current adapter, but loading still ends
        // below.
        if (result != null && result.getValue() != null) {
            // A new adapter with the same "LineInfo" message container replaces the empty one set
            // in onCreateView.
            LocationListAdapter adapter = new LocationListAdapter<>(
                    getContext(),
                    MessageMapping.getInstance(getContext()).getContainer("LineInfo"),
                    result.getValue()
            );
            lineListView.setAdapter(adapter);
            lineListView.setOnItemClickListener(new MessageItemClickListener(getContext()));
        }
        setLoading(false);
    }

    private void updateViewVisibility(boolean isLoading) {
        // The list and the empty view are shown alternately, and the empty view shows progress
        // while loading. Each view is touched only once it has been assigned.
        if (lineListView != null) {
            lineListView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            emptyView.setProgressMode(isLoading);
        }
    }

    public final void setLoading(boolean isLoading) {
        runOnUi(() -> updateViewVisibility(isLoading));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setTitle(R.string.haf_lineinfo_title_prefix);
        enableDefaultMenuActions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.haf_screen_line_info, container, false);

        // Created with no data, so the list has an adapter before the fetch returns.
        LocationListAdapter adapter = new LocationListAdapter<>(
                getContext(),
                MessageMapping.getInstance(getContext()).getContainer("LineInfo"),
                null
        );

        LineStatusLineView lineInfoView = root.findViewById(R.id.line_status_head);
        Product product = ParcelUtilsKt.getProduct(requireArguments(), ARG_PRODUCT_KEY);
        // The header view is optional in the layout; the product is used for the fetch either way.
        if (lineInfoView != null) {
            lineInfoView.setProduct(product);
            lineInfoView.setNextIconVisibility(View.GONE);
        }

        lineListView = root.findViewById(R.id.line_status_message_list);
        lineListView.setAdapter(adapter);
        lineListView.setOnItemClickListener(new MessageItemClickListener(getContext()));

        emptyView = root.findViewById(R.id.line_status_loading_view);
        setLoading(true);

        // The request is tied to the view's lifecycle owner, and updateLines receives the result.
        LineDetailsService.fetchLineDetailsDoNotUseInKotlin(getViewLifecycleOwner(), requireContext(),
                product, this::updateLines);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reported on every resume, not only on first display.
        Webbug.trackScreen(requireActivity(), "lineinfo");
    }
}
