/*
 * Supplies one expandable connection-detail section: a ProductLineView header for the section at
 * the given index, plus one StopLineView per shown intermediate stop as the expanded content. The
 * constructor builds the header first and then the stop views, so both exist before an ExpandView
 * asks for them. Each shown stop keeps its perl model in the perls array at the stop's own index.
 * setExpanded2 uses that array to insert those models into the shared PerlUpdater relative to the
 * header's perl, or to remove them. The collapsed state adds no views beyond the header.
 */
package de.talnolor.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.config.messages.MessageMapping;
import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.Stop2;
import de.talnolor.data.StopSequence;
import de.talnolor.formatter.SpannableFormatter;
import de.talnolor.planner.FormatterFactory;
import de.talnolor.planner.details.ConnectionStopItem;
import de.talnolor.planner.details.SimpleDetails;
import de.talnolor.ui.view.ExpandView;
import de.talnolor.ui.view.ExpandableView;
import de.talnolor.ui.view.ProductLineView;
import de.talnolor.ui.view.StopLineView;
import de.talnolor.ui.view.perl.PerlStyleModel;
import de.talnolor.utils.PerlUpdater;
import de.talnolor.utils.StyledLineResourceProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ExpandContentProvider which creates one header that displays the connection
 * section data as a {@link de.talnolor.ui.view.ProductLineView} and many sub views for the intermediate stops on the
 * section.
 */
public class ConnectionDetailsSection implements ExpandView.ExpandContentProvider {

	public Context context;
	public final LifecycleOwner lifecycleOwner;
	/**
	 * The whole connection; the section shown here is taken from it by index.
	 */
	public Connection connections;
	public List<View> subViews;
	public boolean expanded;
	public final ProductLineView.PartialSearchListener partialSearchListener;
	public PerlUpdater perlUpdater;
	public ProductLineView productLineView;
	public PerlStyleModel perl;
	/**
	 * Perl models of the shown stops, indexed like the stop sequence; slots of skipped stops stay
	 * null.
	 */
	public PerlStyleModel[] perls;
	public int index;
	public ConSection connection;

	public ConnectionDetailsSection(
			Context context, Connection connections, int index,
			PerlUpdater perlUpdater, ProductLineView.PartialSearchListener partialSearchListener,
			LifecycleOwner lifecycleOwner
	) {
		this.context = context;
		this.connections = connections;
		this.index = index;
		this.connection = connections.getSection(index);
		this.partialSearchListener = partialSearchListener;
		this.perlUpdater = perlUpdater;
		this.lifecycleOwner = lifecycleOwner;
		// Both calls read connection, so it must be assigned above them; the header comes first,
		// then the stop views.
		initHeader();
		loadSubViews();
	}

	/**
	 * Returns the list built once in loadSubViews, the same instance on every call; parent is not
	 * used.
	 */
	@Override public List<View> createExpandedViews(ViewGroup parent) {
		return subViews;
	}

	/**
	 * A collapsed section shows only its header, so a fresh empty list is returned.
	 */
	@Override public List<View> createCollapsedViews(ViewGroup parent) {
		return new ArrayList<>();
	}

	public void loadSubViews() {
		// Stops the views from being built twice; after the first call the existing list is
		// reused.
		if (subViews != null) {
			return;
		}

		subViews = new ArrayList<>();
		StopSequence stops = connection.getStops();
		// size is the index of the last stop. With 5 stops, size is 4, perls gets 4 slots and the
		// loop visits stops 1 to 3, leaving out the first and last stop; slot 0 is never filled.
		int size = stops.size() - 1;
		perls = new PerlStyleModel[size];
		Arrays.fill(perls, null);
		FormatterFactory formatterFactory = new FormatterFactory(context);
		SpannableFormatter formatter = formatterFactory.createOverviewFormatter();
		for (int i = 1; i < size; i++) {
			Stop2 stop = stops.get(i);
			// When the config hides stops without times, a stop is kept only if its departure or
			// arrival time is above 0; otherwise every intermediate stop is shown.
			if (!AppConfig.getInstance2().isHideStopsWithNoTimes() || stop.getDepartureTime() > 0 || stop.getArrivalTime() > 0) {
				StopLineView stopLineView = (StopLineView) LayoutInflater.from(context).inflate(R.layout.haf_view_details_stopover, null, false);
				ConnectionStopItem.ConnectionSectionStop perlStyleModel = new ConnectionStopItem.ConnectionSectionStop(connection, stop, false, formatter);
				stopLineView.getPerlView().bind(perlStyleModel, lifecycleOwner);
				stopLineView.setShowBottomDivider(true);
				MessageMapping messageMapping = MessageMapping.getInstance(context);
				LocationListAdapter locationListAdapter = new LocationListAdapter<>(context, connections, messageMapping.getContainer("ConnectionDetailsLocation"), stop, false);
				MessageListAdapter messageAdapter = new MessageListAdapter<>(context, messageMapping.getContainer("ConnectionDetailsLocationInfo"), stop);
				// Stop details are always shown: the section model carries no flag that hides them.
				stopLineView.setStop(
						stop, StyledLineResourceProvider.forDetails(context, connection), true, true, true, null, true,
						locationListAdapter, null, messageAdapter, perlStyleModel
				);
				stopLineView.setTag(stop);
				subViews.add(stopLineView);
				// Only shown stops get a perl entry, stored at the same index i they have in the
				// stop sequence.
				perls[i] = perlStyleModel;
			}
		}
	}

	@SuppressLint("InflateParams")
	public final void initHeader() {
		// Inflated with no parent view, which is the case the InflateParams suppression covers.
		productLineView = (ProductLineView) LayoutInflater.from(context).inflate(R.layout.haf_view_details_product, null, false);
		perl = new SimpleDetails(StyledLineResourceProvider.forDetails(context, connection));
		productLineView.getPerlView().bind(this.perl, lifecycleOwner);
		productLineView.setShowBottomDivider(true);
		productLineView.setPartialSearchListener(partialSearchListener);
		// Fills the header once here; createHeader repeats the call, so the header shows the
		// current section data whenever it is requested.
		updateSection();
		productLineView.setTag(connection);
		// Without a PerlUpdater the header perl is never registered, and setExpanded2 also does
		// nothing.
		if (perlUpdater != null) {
			perlUpdater.addPerl(perl);
		}
	}

	@Override public ExpandableView createHeader(ViewGroup parent) {
		updateSection();
		return getHeaderView();
	}

	public final ProductLineView getHeaderView() {
		return productLineView;
	}

	public void setExpanded2(boolean expanded) {
		// State changes only when the flag differs and an updater exists; with no updater,
		// expanded stays false whatever is passed.
		if (expanded != this.expanded && perlUpdater != null) {
			this.expanded = expanded;
			// Walks from the highest stop index down, skipping null slots (hidden stops and slot
			// 0). Expanding inserts each stop perl relative to the header perl, passing the
			// section index and the stop index; collapsing deletes it.
			for(int i = perls.length-1; i >= 0; i--) {
				PerlStyleModel perlStyleModel = perls[i];
				if (perlStyleModel != null) {
					if (expanded) {
						perlUpdater.insertPerlAfter(perlStyleModel, this.perl, this.index, i);
					} else {
						perlUpdater.deletePerl(perlStyleModel);
					}
				}
			}
			// A single update call follows all the inserts or deletes.
			perlUpdater.update();
		}
	}

	public final void updateSection() {
		// Hands both the section and the whole connection to the header view.
		productLineView.setSection(connection, connections);
	}

}
