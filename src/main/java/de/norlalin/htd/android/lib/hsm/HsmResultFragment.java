/*
 * Shows a stop monitor: a list of departures for one stop or, when the stop query matched several
 * places, a list of candidate points to pick from. loadResults builds an hsm request from a point,
 * a time and an arrival flag and hands it, with this fragment, to a DownloadTask. onProcessResult
 * then reads the shared state in AuskunftResponseHandler, picks the mode, fills results through
 * buildJourneyResults or buildPointResults and binds it with updateListView. Earlier, later, point
 * clicks and resume all reload through refreshResults, and a one-shot UpdateTimerTask is scheduled
 * while a departure is less than an hour away.
 */
package de.norlalin.htd.android.lib.hsm;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.dbobj.Point;
import de.norlalin.htd.android.lib.ResultFragment;
import de.norlalin.htd.android.lib.hsm.ausknft.AusknftProzessRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Timer;

import unnamed.AnalyticsEvents;
import unnamed.AppLog;
import unnamed.DataRecord;
import unnamed.Departure;
import unnamed.DateUtil;
import unnamed.DownloadTask;
import unnamed.PaymentRequest;
import unnamed.ProcessResultListener;
import unnamed.StringUtils2;
import unnamed.TicketConfig;
import unnamed.TicketDatabase;
import unnamed.TrackedParams;
import unnamed.UpdateTimerTask;
import unnamed.UrlOpener;

/**
 * Serves as the result listener for downloads and the update task, as click listener for the stop
 * name and three buttons, and as item listener for the list.
 */
public class HsmResultFragment extends ResultFragment implements ProcessResultListener, View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Rows backing the current SimpleAdapter, one map per departure or per point; each build
	 * method assigns a new list rather than clearing this one, so an adapter already set keeps the
	 * old rows until updateListView runs.
	 */
	public ArrayList<HashMap<String, Object>> results = new ArrayList<HashMap<String, Object>>();
	public TextView stopNameView;
	/**
	 * Chooses the row layout and button visibility in updateListView and decides whether item
	 * clicks do anything; set by onProcessResult and buildPointResults.
	 */
	public boolean showingJourneys = false;
	public ListView resultList = null;
	/**
	 * Non-null only while a refresh is scheduled; stopUpdateTimer cancels it and clears both timer
	 * fields.
	 */
	public Timer updateTimer = null;
	public UpdateTimerTask updateTask = null;
	/**
	 * Lets the refresh hint toast appear once per created view; onCreateView sets it back to true.
	 */
	public boolean showHint = true;
	/**
	 * Copied from loadResults; onProgress forwards messages to the base class only while it is
	 * true.
	 */
	public boolean showProgress;
	public ImageButton favoriteButton = null;
	public Button earlierButton = null;
	public Button laterButton = null;
	/**
	 * Parameters of the last built request, reported together with the outcome in onProcessResult.
	 */
	public TrackedParams trackedParams;

	/**
	 * Turns each departure from the handler into a row with icon, line, type, direction, date,
	 * time, a live or empty live icon and a relative time text, and schedules a 30-second refresh
	 * when any departure lies within an hour of now.
	 */
	public final void buildJourneyResults()
	{
		Calendar timeCal;
		long timeDifference;

		this.results = new ArrayList<HashMap<String, Object>>();
		boolean startTickerWithUpdates = false;
		for (Departure departure : AuskunftResponseHandler.getAbfahrten())
		{
			HashMap<String, Object> result = new HashMap<String, Object>();

			result.put("icon", departure.getVehicle().getIcon());
			result.put("linie", departure.getVehicle().getLine());
			result.put("typ", departure.getVehicle().getTypeText());
			result.put("richtung", departure.getVehicle().getDirection());

			timeCal = departure.getDateTime();
			result.put("datum", DateUtil.formatDate(timeCal));
			result.put("uhrzeit", DateUtil.formatTime(timeCal));
			if (departure.getRealtime())
			{
				result.put("live", R.drawable.live);
			}
			else
			{
				result.put("live", R.drawable.leer_live);
			}

			// Zeitdifferenz zwischen zeit und jetzt
			// und Anzeige
			Calendar zeitJetzt = Calendar.getInstance();
			// Both calendars are cut to whole minutes so the division below is exact: 10:05:50 now
			// against a 10:06:10 departure gives -1 minute instead of the 0 that truncating -20
			// seconds would give.
			zeitJetzt.set(Calendar.MILLISECOND, 0);
			zeitJetzt.set(Calendar.SECOND, 0);
			timeCal.set(Calendar.MILLISECOND, 0);
			timeCal.set(Calendar.SECOND, 0);
			// Positive means the departure is in the past: now 10:05 against 10:12 gives -7, shown
			// with the In strings and 7; against 9:58 it gives 7, shown with the Vor strings.
			timeDifference = (zeitJetzt.getTimeInMillis() - timeCal.getTimeInMillis()) / 60000;
			String gngHinwNeu = "";
			// A departure an hour or more away gets an empty relative text and does not start the
			// ticker on its own; at 10:05 a departure at 11:30 gives -85.
			if (Math.abs(timeDifference) < 60)
				// Update for more than 1 hour not needed
			{
				startTickerWithUpdates = true;

				if (timeDifference == 0)
				{
					gngHinwNeu = getString(R.string.msg_Sofort);
					if (gngHinwNeu.equals("immediately"))
					{
						gngHinwNeu = "now";
					}
				}
				else
				{
					// Prefix and suffix strings are both picked by sign, so a language can put its
					// relative word before or after the number.
					gngHinwNeu = gngHinwNeu + getString(timeDifference > 0 ? R.string.relZeit_Vor_vorangestellt : R.string.relZeit_In_vorangestellt) + " "
							+ Math.abs(timeDifference) + " " + getString(R.string.relZeit_Minuten) + " "
							+ getString(timeDifference > 0 ? R.string.relZeit_Vor_nachgestellt : R.string.relZeit_In_nachgestellt);
				}
				// Removes the space left at either end when the chosen prefix or suffix string is
				// empty.
				gngHinwNeu = gngHinwNeu.trim();
			}
			result.put("relZeit", gngHinwNeu);

			this.results.add(result);
		}

		if (startTickerWithUpdates)
		{
			// Cancels any earlier timer first, so at most one refresh from this fragment is
			// pending.
			stopUpdateTimer();

			// Update der Anzeige nach 30 Sekunden vornehmen
			AppLog.info("HSMResult", "startTimer");
			this.updateTimer = new Timer("HSMUpdateTimer");
			Calendar zeitJetzt = Calendar.getInstance();
			// Timer.schedule with a Date runs the task once, 30 seconds from now, without
			// repeating; each rebuild that finds a near departure schedules a fresh one.
			zeitJetzt.setTimeInMillis(zeitJetzt.getTimeInMillis() + 30000);
			this.updateTask = new UpdateTimerTask();
			this.updateTask.setListener(this);
			updateTimer.schedule(updateTask, zeitJetzt.getTime());
			if (showHint)
			{
				Toast.makeText(getActivity(), getString(R.string.hint_aktualisierung), Toast.LENGTH_SHORT).show();
				showHint = false;
			}
		}
	}

	/**
	 * Bilden Ergebnisse bei mehrehren Points zur Endauswahl
	 */
	public final void buildPointResults()
	{
		this.results = new ArrayList<HashMap<String, Object>>();
		this.showingJourneys = false;

		for (Point point : AuskunftResponseHandler.getStartPoints())
		{
			// Each candidate point is stored in the database as it is listed.
			point.saveToDB();
			HashMap<String, Object> result = new HashMap<String, Object>();

			// A null place text becomes empty and a null or blank point name shows as ..., so
			// neither text of the two-line layout is bound to null.
			result.put("ort", point.getOrtText() == null ? "" : point.getOrtText());
			if ((point.getPoint() == null) || StringUtils2.isBlank(point.getPoint()))
				result.put("point", "...");
			else
				result.put("point", point.getPoint());
			result.put("pointtext", point.getPointText());
			result.put("typ", point.getTyp() + "");
			result.put("icon", point.getIcon());
			// The Point itself is kept under pObj so onItemClick can fetch it by list position.
			result.put("pObj", point);
			this.results.add(result);
		}
	}

	/**
	 * Aktualisieren der Liste
	 */
	public final void updateListView()
	{
		SimpleAdapter theAdapter = null;
		// Needs the views found in onCreateView; the stop name always comes from the handler's
		// current start point, in both modes.
		stopNameView.setText(AuskunftResponseHandler.getStartPointCopy().getPointText());
		if (this.showingJourneys)
		{
			// Keys and view ids are matched by index: icon goes to imageView1, linie to linieText,
			// richtung to richtungText, and so on.
			theAdapter = new SimpleAdapter(getActivity(), this.results, R.layout.item_hsm, new String[] { "icon", "linie", "richtung", "uhrzeit",
					"relZeit", "live" }, new int[] { R.id.imageView1, R.id.linieText, R.id.richtungText, R.id.uhrzeitText, R.id.relZeitText,
					R.id.imageViewLive });

			// Monitor zeigt Buttons links und Rechts bei Abfahrten
			earlierButton.setVisibility(View.VISIBLE);
			laterButton.setVisibility(View.VISIBLE);
			favoriteButton.setVisibility(View.VISIBLE);
		}
		else
		{
			// Ergebnisse von der Punktfindung.

			if (TicketConfig.fromContext(getActivity()).getHstmonItems()[0].isFlag4())
			{
				theAdapter = new SimpleAdapter(getActivity(), this.results, R.layout.htd_1zeile_mit_icon, new String[] { "icon", "pointtext" }, new int[] {
						R.id.imageView1, R.id.text1 });

			}
			else
			{
				theAdapter = new SimpleAdapter(getActivity(), this.results, R.layout.htd_2zeilen_mit_icon, new String[] { "icon", "ort", "point" },
						new int[] { R.id.imageView1, R.id.text1, R.id.text2 });
			}

			// Monitor zeigt keine Buttons links und Rechts bei Points
			// Daten
			earlierButton.setVisibility(View.GONE);
			laterButton.setVisibility(View.GONE);
			favoriteButton.setVisibility(View.GONE);
		}

		// An empty list shows the error view, yet the empty adapter is still set below.
		if (results.isEmpty())
		{
			showErrorView();
		}
		else
		{
			showPendingView();
		}

		this.resultList.setAdapter(theAdapter);
	}

	public final void stopUpdateTimer()
	{
		// Leaves the timer alone when none is set and always clears the task reference; called on
		// pause and before each new schedule.
		AppLog.info("HSMResult", "stopTimer");
		Timer timer = this.updateTimer;
		if (timer != null)
		{
			timer.cancel();
			this.updateTimer = null;
		}
		this.updateTask = null;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View toReturn = super.onCreateView(inflater, container, savedInstanceState);

		this.showHint = true;

		// Layout inflaten
		toReturn = inflater.inflate(R.layout.screen_hsm_result, container, false);

		this.stopNameView = (TextView) toReturn.findViewById(R.id.tv_haltestelle);
		this.stopNameView.setOnClickListener(this);

		this.earlierButton = (Button) toReturn.findViewById(R.id.btn_frueher);
		this.earlierButton.setOnClickListener(this);

		this.laterButton = (Button) toReturn.findViewById(R.id.btn_spaeter);
		this.laterButton.setOnClickListener(this);

		this.favoriteButton = (ImageButton) toReturn.findViewById(R.id.hsm_fav_button);
		this.favoriteButton.setOnClickListener(this);

		this.resultList = (ListView) toReturn.findViewById(R.id.lv_hsm_result);
		this.resultList.setOnItemClickListener(this);

		// Bei gesetztem Flag sind die Buttons frueher/spaeter deaktiviert
		if (AuskunftResponseHandler.isForceFlag())
		{
			this.earlierButton.setEnabled(false);
			this.laterButton.setEnabled(false);
		}
		else
		{
			this.earlierButton.setEnabled(true);
			this.laterButton.setEnabled(true);
		}

		return toReturn;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Only point selection reacts; departure rows ignore clicks.
		if (!this.showingJourneys)
		{
			// Klick auf Point fuehrt direkt zur Abfahrtsseite

			Point point = (Point) this.results.get(position).get("pObj");
			// The chosen point gets the handler's PV value and becomes the start point before
			// departures are loaded for it.
			point.setPV(AuskunftResponseHandler.getPvValue());
			AuskunftResponseHandler.setStartPoint(point);
			refreshResults(AuskunftResponseHandler.getStartPointCopy(), AuskunftResponseHandler.isArrival(), AuskunftResponseHandler.getTravelTime());
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Stops the refresh so no task fires while the fragment is paused.
		stopUpdateTimer();
	}

	@Override
	public void onProgress(String message)
	{
		if (this.showProgress)
		{
			super.onProgress(message);
		}
	}

	@Override
	public String getScreenTag()
	{
		return "HSMResult";
	}

	@Override
	public void onProcessResult(String result)
	{
		// A non-empty pending message shows an error dialog and the error view whether or not the
		// fragment is visible.
		String errmsg = AuskunftResponseHandler.takePendingMessage();

		if (!TextUtils.isEmpty(errmsg))
		{
			UrlOpener.ErrorDialogs.showErrorFromResult(new PaymentRequest.Builder().setContext(getActivity()).setDescription(result).setToken(errmsg)
					.setReference(getString(R.string.err_keine_Ergebnisse)).build());
			showErrorView();
		}
		else if (isVisible())
		{
			// Without a message, results are applied only while the fragment is visible; the
			// search is tracked at the end in every case.
			List<Point> startPoints = AuskunftResponseHandler.getStartPoints();

			// No departures: more than one start point leads to the choice list, zero or one to
			// the no-results dialog, built like the one above but with the empty message.
			if (AuskunftResponseHandler.getAbfahrten().size() == 0)
			{
				this.showingJourneys = false;

				if (startPoints.size() > 1)
				{

					// mehreren Points => Auswahl
					buildPointResults();
					updateListView();
				}
				else
				{
					UrlOpener.ErrorDialogs.showErrorFromResult(new PaymentRequest.Builder().setContext(getActivity()).setDescription(result)
							.setToken(errmsg).setReference(getString(R.string.err_keine_Ergebnisse)).build());

				}
			}
			else
			{
				// With departures, the first start point, if there is one, becomes the current
				// start point before the rows are built.
				if (startPoints.size() > 0)
				{
					AuskunftResponseHandler.setStartPoint(startPoints.get(0));
				}

				this.showingJourneys = true;
				buildJourneyResults();
				updateListView();
			}
		}

		AnalyticsEvents.trackViewSearchResults(result, errmsg, this.trackedParams);
	}

	@Override
	public void hideProgress()
	{
		super.hideProgress();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Title Anpassung Abfahrt/Ankunft
		updateTitle(getString(AuskunftResponseHandler.isArrival() ? R.string.title_Ankunft : R.string.title_Abfahrt));

		// Bei Rueckkehr sofort Daten neu holen
		Point point = AuskunftResponseHandler.getStartPointCopy();
		this.stopNameView.setText(point.getPointText());
		refreshResults(point, AuskunftResponseHandler.isArrival(), AuskunftResponseHandler.getTravelTime());

		/*
		 * * FAVORITEN
		 */
		DataRecord favoriteFahrt = AuskunftResponseHandler.buildFavoriteFahrt();
		// The star turns yellow only when a favorite built from the current request already
		// exists; otherwise the icon is left as it is.
		if (favoriteFahrt != null)
		{
			TicketDatabase db = TicketDatabase.getInstance(getActivity());
			// Check if the favorit already exist
			if (db.favoritExists(favoriteFahrt))
			{
				this.favoriteButton.setImageResource(R.drawable.ic_fav_yellow);
			}
		}
	}

	public final void refreshResults(Point point, boolean arrival, Calendar arrOrDeptTime)
	{
		// Always loads with progress messages enabled.
		loadResults(point, arrival, arrOrDeptTime, true);
	}

	@Override
	public void onClick(View mview)
	{
		if (mview.getId() == R.id.btn_frueher)
		{
			// Earlier and later move the handler's travel time and reload; with no departures the
			// stored time is reused unchanged, and a NoSuchElementException from the handler calls
			// skips the reload.
			try
			{
				List<Departure> abfahrten = AuskunftResponseHandler.getAbfahrten();
				if (abfahrten.size() > 0)
				{
					// Earlier uses the first departure's earlier date-time value, while later uses
					// the last departure's own time, so the next page starts at the final shown
					// departure.
					AuskunftResponseHandler.setTravelTime(abfahrten.get(0).getEarlierDateTime());
				}
				refreshResults(AuskunftResponseHandler.getStartPointCopy(), AuskunftResponseHandler.isArrival(), AuskunftResponseHandler.getTravelTime());
			}
			catch (NoSuchElementException e)
			{
				// Ergebnisse sind nicht verfuegbar
			}
		}
		else if (mview.getId() == R.id.btn_spaeter)
		{
			try
			{
				List<Departure> abfahrten = AuskunftResponseHandler.getAbfahrten();
				if (abfahrten.size() > 0)
				{
					AuskunftResponseHandler.setTravelTime(abfahrten.get(abfahrten.size() - 1).getDateTime());
				}
				refreshResults(AuskunftResponseHandler.getStartPointCopy(), AuskunftResponseHandler.isArrival(), AuskunftResponseHandler.getTravelTime());
			}
			catch (NoSuchElementException e)
			{
				// Ergebnisse sind nicht verfuegbar
			}
		}
		else if (mview.getId() == R.id.tv_haltestelle)
		{
			// auf Haltestellenname geklickt
			showFragment(AuskunftResponseHandler.createFragmentWithArgs(20, getArguments()));
		}
		else if (mview.getId() == R.id.hsm_fav_button)
		{
			// Create Record from current request for the Favorits
			DataRecord fahrtFavorit = AuskunftResponseHandler.buildFavoriteFahrt();
			// When no favorite can be built from the current request the click does nothing.
			if (fahrtFavorit == null)
			{
				return;
			}
			TicketDatabase db = TicketDatabase.getInstance(getActivity());
			// A true result marks the favorite as saved with a yellow star and a toast; false
			// resets the star and deletes the stored favorite found by its id.
			if (db.updateFavorit(fahrtFavorit))
			{
				this.favoriteButton.setImageResource(R.drawable.ic_fav_yellow);
				Toast.makeText(getActivity(), getString(R.string.msg_HSMFavoritGespeichert), Toast.LENGTH_SHORT).show();
			}
			else
			{
				this.favoriteButton.setImageResource(R.drawable.ic_fav);
				int key = db.findFavoritId(fahrtFavorit);
				db.deleteFavoritById(key);
			}

		}

	}

	public void loadResults(Point start, boolean arrival, Calendar time, final boolean showProgress)
	{
		// Stored before the download starts so onProgress can filter this load's messages.
		this.showProgress = showProgress;
		// runOnUiThread runs showSuccessView at once on the UI thread and otherwise queues it
		// there.
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				showSuccessView();
			}
		});

		DownloadTask downloadTask = new DownloadTask(this, "generic.HaltestellenMonitorProzess");

		// The compact flag that picks the one-line layout is also sent as the request's favorite
		// setting.
		boolean compactMode = TicketConfig.fromContext(getActivity()).getHstmonItems()[0].isFlag4();
		// Type hsm and usage 1 are fixed; point, arrival and time come from the caller.
		HsmRequestBuilder.Builder ausknftProzessBuilder = new HsmRequestBuilder.Builder().setType("hsm").setPoint(start).setArrival(arrival).setTime(time)
				.setUsage(1).setFavorite(compactMode);
		final AusknftProzessRequest request = AuskunftResponseHandler.buildRequest(ausknftProzessBuilder.build());
		// Falls back to an empty TrackedParams when the request returns none, so onProcessResult
		// always has an object to pass on.
		this.trackedParams = request.getTrackedParams() == null ? new TrackedParams.TrackedParamsBuilder().build() : request.getTrackedParams();
		// The request goes out in its string form; the two other arguments are null.
		downloadTask.execute(request.toString(), null, null);
	}
}
