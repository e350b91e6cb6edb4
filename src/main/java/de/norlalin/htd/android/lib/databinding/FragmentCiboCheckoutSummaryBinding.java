/*
 * Gives screen code typed access to the check-out summary layout: the home button, logo, both
 * section layouts, progress bar, trip list and the text rows for class, date, start, end,
 * passengers and price. bind looks up each of these twelve children by resource id in a fixed
 * order and stops at the first one not found. It then throws a NullPointerException carrying that
 * id's resource name. Only when all twelve are present does it build the holder around the root,
 * which getRoot returns.
 */
package de.norlalin.htd.android.lib.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.norlalin.htd.android.lib.R;

/**
 * View binding for fragment_cibo_checkout_summary: the check-out summary and the recent trips.
 */
public final class FragmentCiboCheckoutSummaryBinding implements ViewBinding {

    /**
     * Every field is final and set once by the constructor, so a binding keeps the views that were
     * found when it was bound.
     */
    public final LinearLayout rootView;
    public final Button buttonHome;
    public final ImageView imageLogo;
    public final LinearLayout layoutRecentTrips;
    public final LinearLayout layoutSummary;
    public final ProgressBar progress;
    public final RecyclerView recyclerTrips;
    public final TextView textClass;
    public final TextView textDate;
    public final TextView textEnd;
    public final TextView textPassengers;
    public final TextView textPrice;
    public final TextView textStart;

    /**
     * The constructor only stores what it is given and checks nothing, so code that calls it
     * directly instead of bind may leave any of these fields null.
     */
    public FragmentCiboCheckoutSummaryBinding(LinearLayout rootView, Button buttonHome, ImageView imageLogo, LinearLayout layoutRecentTrips, LinearLayout layoutSummary, ProgressBar progress, RecyclerView recyclerTrips, TextView textClass, TextView textDate, TextView textEnd, TextView textPassengers, TextView textPrice, TextView textStart) {
        this.rootView = rootView;
        this.buttonHome = buttonHome;
        this.imageLogo = imageLogo;
        this.layoutRecentTrips = layoutRecentTrips;
        this.layoutSummary = layoutSummary;
        this.progress = progress;
        this.recyclerTrips = recyclerTrips;
        this.textClass = textClass;
        this.textDate = textDate;
        this.textEnd = textEnd;
        this.textPassengers = textPassengers;
        this.textPrice = textPrice;
        this.textStart = textStart;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Used on an already inflated view tree; it inflates nothing itself and only searches the
     * children of rootView.
     */
    public static FragmentCiboCheckoutSummaryBinding bind(View rootView) {
        int id;
        // A failed lookup breaks out of this labelled block with id still set to the id just
        // searched for. The code after the block turns that id into the error message, and a
        // successful run returns from inside the block instead.
        missingId: {
            // Lookups follow the order of the constructor's parameters. When several views are
            // missing, only the first in this order is named, so a layout lacking both the home
            // button and the price text reports the home button.
            id = R.id.button_home;
            Button buttonHome = ViewBindings.findChildViewById(rootView, id);
            if (buttonHome == null) {
                break missingId;
            }

            id = R.id.image_logo;
            ImageView imageLogo = ViewBindings.findChildViewById(rootView, id);
            if (imageLogo == null) {
                break missingId;
            }

            id = R.id.layout_recent_trips;
            LinearLayout layoutRecentTrips = ViewBindings.findChildViewById(rootView, id);
            if (layoutRecentTrips == null) {
                break missingId;
            }

            id = R.id.layout_summary;
            LinearLayout layoutSummary = ViewBindings.findChildViewById(rootView, id);
            if (layoutSummary == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            // Only the list view is found here; this binding sets neither an adapter nor a layout
            // manager on it.
            id = R.id.recycler_trips;
            RecyclerView recyclerTrips = ViewBindings.findChildViewById(rootView, id);
            if (recyclerTrips == null) {
                break missingId;
            }

            id = R.id.text_class;
            TextView textClass = ViewBindings.findChildViewById(rootView, id);
            if (textClass == null) {
                break missingId;
            }

            id = R.id.text_date;
            TextView textDate = ViewBindings.findChildViewById(rootView, id);
            if (textDate == null) {
                break missingId;
            }

            id = R.id.text_end;
            TextView textEnd = ViewBindings.findChildViewById(rootView, id);
            if (textEnd == null) {
                break missingId;
            }

            id = R.id.text_passengers;
            TextView textPassengers = ViewBindings.findChildViewById(rootView, id);
            if (textPassengers == null) {
                break missingId;
            }

            id = R.id.text_price;
            TextView textPrice = ViewBindings.findChildViewById(rootView, id);
            if (textPrice == null) {
                break missingId;
            }

            id = R.id.text_start;
            TextView textStart = ViewBindings.findChildViewById(rootView, id);
            if (textStart == null) {
                break missingId;
            }

            // The root must itself be a LinearLayout, because getRoot returns that type; any other
            // root fails here with a ClassCastException.
            return new FragmentCiboCheckoutSummaryBinding((LinearLayout) rootView, buttonHome, imageLogo, layoutRecentTrips, layoutSummary, progress, recyclerTrips, textClass, textDate, textEnd, textPassengers, textPrice, textStart);
        }
        // getResourceName turns the numeric id into its package:type/name form, so the message
        // names the view as written in the layout file. For an id unknown to the resources it
        // throws Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
