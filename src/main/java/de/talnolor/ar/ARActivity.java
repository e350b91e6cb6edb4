/*
 * Shows nearby public transport stations as labels over a camera preview, placed by compass
 * heading and pitch. The first location fix, from the intent or the location service, starts
 * StationLoadTask, which searches stations near it; PositionStationsTask then places them on a
 * virtual 360-degree panorama, using a pixel occupancy mask to keep labels apart. Sensor events
 * update heading and pitch, while a timer posts updateUI every 150 ms to map the panorama into the
 * visible container and focus the station nearest the centre, whose departures DeparturesTask
 * fetches. positionStationsDone hands the station list from the background pass to the UI thread,
 * and a second view mode lays out entry points around the focus station in their own container.
 */
package de.talnolor.ar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.ActivityResultProvider;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.TalnolorNavigateBannerManager;
import de.talnolor.app.TalnolorTabletMapManager;
import de.talnolor.app.IntentReceiver;
import de.talnolor.app.permission.PermissionRequestHandler;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.StationTable;
import de.talnolor.data.StationTableEntry;
import de.talnolor.data.request.location.LocationRepositoryFactory;
import de.talnolor.data.request.location.TalnolorLocationRequestParams;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.app.InternetException;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.stationtable.StationTableRequestListener;
import de.talnolor.data.request.stationtable.StationTableRequestService;
import de.talnolor.data.request.stationtable.StationTableRequestServiceFactory;
import de.talnolor.main.TalnolorApp;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.LocationServiceRequest;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ByteArrayTools;
import de.talnolor.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * Implements TalnolorContext so the station and location request factories can be given this
 * activity; only getAppCompatActivity and getContext return a value, the other accessors throw.
 */
public class ARActivity extends AppCompatActivity implements SensorEventListener, TalnolorContext
{
    /**
     * Both timeouts are in milliseconds, 30 seconds each, and apply to the connection opened in
     * get.
     */
    public static final int TIMEOUT_CONNECTION = 30 * 1000;
    public static final int TIMEOUT_READ = 30 * 1000;
    /**
     * Caps the number of stations kept by StationLoadTask and also sets the panorama scale:
     * computeLayoutSizes divides the 360-degree width by MAX_STATION_COUNT + 1, so the visible
     * container spans about 26 degrees.
     */
    public static final int MAX_STATION_COUNT = 25;
    /**
     * distanceToScreenY maps 0 up to this many metres onto the usable panorama height;
     * StationLoadTask drops stations at 2000 m or more.
     */
    public static final int MAX_STATION_DIST = 2000;   // maximum stations distance in AR-space
    private static final int UPDATE_INTERVAL = 150;    // screen update interval in ms
    /**
     * Pitch window in degrees for the vertical shift in layoutStations: above maxPitch the
     * container shows the far stations, below minPitch it is shifted by one container height
     * toward the near ones, and in between the shift is linear.
     */
    private static int minPitch = 10;
    private static int maxPitch = 25;
    /**
     * Used by onSensorChanged when the z reading is exactly zero and atan(x/z) cannot be formed.
     */
    private static double halfPi = Math.PI / 2;
    private FrameLayout frames;
    AbsoluteLayout stationsContainer;
    private AbsoluteLayout currentContainer;
    private LinearLayout moreContainer;
    private TextView nameView;
    private TextView distView;
    private LinearLayout linesContainer;
    private TextView infoBar;
    private ListView departureList;
    private ProgressBar departureProgress;
    private LinearLayout stationsFrame;
    private LinearLayout epFrame;
    /**
     * Container for entry-point items; layoutStations hands it one coordinate quadruple per item
     * through setKrakens and reads the anchor point from getHeadPosition.
     */
    private KrakenLayout epContainer;
    private LinearLayout epMoreContainer;
    private TextView epNameView;
    private TextView epDistView;
    private ImageButton entryPointsButton;
    private Button backButton;
    private LinearLayout infoContainer;
    private LinearLayout leftContainer;
    private LinearLayout rightContainer;
    private ImageView arrowLeft;
    private ImageView arrowRight;
    /**
     * Binding id obtained in onCreate; onDestroy releases the same id.
     */
    private int locationServiceId;
    /**
     * When true, requestLocation starts the location request without showing the waiting dialog.
     */
    boolean progressSuppressed;
    CameraPreview cameraPreview;
    /**
     * Index 0 is the fallback category that StationLoadTask keeps when no other product mask
     * equals a station's.
     */
    ArrayList<ARStationCategory> categories;
    private ArrayList<ARItem> stationItems = new ArrayList<ARItem>();
    /**
     * Current accepted fix, written only by onLocationChanged after its accuracy and 50 m filters;
     * the background positioning pass reads it.
     */
    Location location;
    /**
     * Position at which stations were last loaded; onLocationChanged measures the 500 m reload
     * rule from it, and a non-null value also makes requestLocation return early.
     */
    private Location lastRequestLocation;
    /**
     * Device pitch in degrees from onSensorChanged, replaced only when it moves by more than 3
     * degrees.
     */
    private double pitch;
    /**
     * Heading in degrees in [0, 360) after smoothing and the 90 degree shift in updateOrientation;
     * layoutStations centres the panorama on it.
     */
    public float direction = 0;
    /**
     * Both start true so the first updateUI after positioning lays the stations out;
     * layoutStations runs only while one of them is set.
     */
    private boolean directionChanged = true;
    private boolean pitchChanged = true;
    Handler handler = new Handler();
    /**
     * volatile because PositionStationsTask sets it on its background thread while updateUI reads
     * it on the UI thread; while false, updateUI leaves stationItems untouched.
     */
    public volatile boolean positionStationsDone = false;
    private LayoutInflater inflater;
    /**
     * 0 shows stations in stationsContainer, 1 shows entry points in epContainer; changed only
     * through setViewMode.
     */
    private int viewMode = 0;
    /**
     * Station whose details fill the side containers, chosen either automatically as the one
     * nearest the screen centre or by a tap, as recorded in selectionLocked.
     */
    ARItem focusItem;
    /**
     * Entry point whose distance is shown in entry-point mode; null means the focus station's info
     * is shown instead.
     */
    private ARItem activeItem;
    private ArrayList<ARItem> entryPointItems = new ArrayList<ARItem>();
    private LocationServiceRequest locationRequest;
    private Criteria criteria;
    ProgressDialog locationDialog;
    /**
     * Set whenever the item lists or the mode change; the next updateUI then rebuilds the
     * container views through layoutItems, which clears it.
     */
    private boolean needsRedraw;
    /**
     * True while the focus follows the screen centre; a tap sets it false, and setFocusItem then
     * ignores automatic (locked) calls until the focus is cleared.
     */
    private boolean selectionLocked = true;
    /**
     * Set when the intent carried a location; requestLocation then never asks the location
     * service.
     */
    private boolean launchedWithLocation = false;
    private SensorManager sensorManager;
    private LocationManager locationManager;
    private Timer updateTimer;
    /**
     * Last station table delivered to any DepartureRequestListener.
     */
    StationTable stationTable;
    private DeparturesTask departuresTask;
    PositionStationsTask positionTask;
    StationLoadTask stationsTask;
    /**
     * Latest raw sensor readings copied in onSensorChanged; updateOrientation needs both for the
     * rotation matrix, and they hold zero vectors until the first events arrive.
     */
    private float geomagnetic[] = new float[3];
    private float gravity[] = new float[3];
    /**
     * Ten most recent headings, newest at index 0; created on the first reading and filled with
     * it.
     */
    private float[] directionHistory;
    /**
     * All four stay 0 until computeLayoutSizes runs on the first pre-draw; positionStations and
     * positionEntryPoints return early while the panorama size is 0.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;
    private int panoramaWidth = 0;
    private int panoramaHeight = 0;
    private LocationCallback2 locationCallback;
    private LocationService locationService;
    private LinearLayout entryPointView;
    private AlertDialog updateDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, which is why the window is
        // configured first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        inflater = LayoutInflater.from(this);
        // Created here but added to frames only in onResume, at index 0 so it is drawn behind the
        // overlay views.
        cameraPreview = new CameraPreview(this);
        setContentView(R.layout.ar_activity);

        infoBar = (TextView) findViewById(R.id.infobar);
        infoBar.setVisibility(View.GONE);

        frames = (FrameLayout) findViewById(R.id.frames);

        // stations main container
        stationsFrame = (LinearLayout) findViewById(R.id.stationsFrame);
        stationsContainer = (AbsoluteLayout) findViewById(R.id.stationsContainer);
        // A tap on empty space clears the focus through ContainerClickListener.
        stationsContainer.setOnClickListener(containerClickListener);
        arrowLeft = (ImageView) findViewById(R.id.arrowleft);
        arrowRight = (ImageView) findViewById(R.id.arrowright);

        // station details
        moreContainer = (LinearLayout) stationsFrame.findViewById(R.id.moreContainer);
        infoContainer = (LinearLayout) stationsFrame.findViewById(R.id.infoContainer);
        infoContainer.setVisibility(View.VISIBLE);
        ((TextView)infoContainer.findViewById(de.talnolor.style.R.id.text)).setText(getString(de.talnolor.common.R.string.haf_ar_stations_instructions ));

        leftContainer = (LinearLayout) stationsFrame.findViewById(R.id.leftContainer);
        leftContainer.setVisibility(View.GONE);
        rightContainer = (LinearLayout) stationsFrame.findViewById(R.id.rightContainer);
        rightContainer.setVisibility(View.GONE);

        nameView = (TextView) moreContainer.findViewById(R.id.name);
        distView = (TextView) moreContainer.findViewById(R.id.dist);

        entryPointsButton = (ImageButton) moreContainer.findViewById(R.id.btnEntryPoints);
        entryPointsButton.setOnClickListener(entryPointsClickListener);
        entryPointsButton.setVisibility(View.INVISIBLE);

        linesContainer = (LinearLayout) moreContainer.findViewById(R.id.linesContainer);
        departureProgress = (ProgressBar) moreContainer.findViewById(R.id.pbDepartures);
        departureProgress.setVisibility(View.GONE);
        departureList = (ListView) moreContainer.findViewById(R.id.departureList);
        // Tapping the details panel passes the focus station to onCellClick, which toggles a tap
        // selection.
        moreContainer.setOnClickListener(stationsClickListener);

        epFrame = (LinearLayout)findViewById(R.id.epFrame);
        epFrame.setVisibility(View.GONE);
        epContainer = (KrakenLayout)findViewById(R.id.epContainer);
        epMoreContainer = (LinearLayout)epFrame.findViewById(R.id.moreContainer);
        epNameView = (TextView)epMoreContainer.findViewById(R.id.name);
        epDistView = (TextView)epMoreContainer.findViewById(R.id.dist);
        backButton = (Button)epMoreContainer.findViewById(R.id.btnBack);
        backButton.setText(getString(R.string.haf_back));
        backButton.setOnClickListener(backClickListener);

        // The returned id must be handed back in onDestroy.
        locationServiceId = LocationServiceFactory.getLocationService(this).bind();

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        locationManager = (LocationManager)getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

        criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);

        // Each category pairs a product mask with a line colour and drawables; the first entry,
        // mask 0, is the fallback StationLoadTask keeps when a station's mask equals none of the
        // others.
        categories = new ArrayList<ARStationCategory>();
        categories.add(new ARStationCategory(0, de.talnolor.common.R.color.ar_unknown, R.drawable.ar_item_top_grey, 0));
        categories.add(new ARStationCategory(7, de.talnolor.common.R.color.ar_main, R.drawable.ar_item_top_grey, R.drawable.ar_item_main));
        categories.add(new ARStationCategory(16, de.talnolor.common.R.color.ar_sbahn, R.drawable.ar_item_top_green, R.drawable.ar_item_sbahn));
        categories.add(new ARStationCategory(128, de.talnolor.common.R.color.ar_underground, R.drawable.ar_item_top_blue, R.drawable.ar_item_underground));
        categories.add(new ARStationCategory(256, de.talnolor.common.R.color.ar_tram, R.drawable.ar_item_top_red, R.drawable.ar_item_tram));
        categories.add(new ARStationCategory(32, de.talnolor.common.R.color.ar_bus, R.drawable.ar_item_top_purple, R.drawable.ar_item_bus));

        // Runs last because a location in the intent goes straight to onLocationChanged, which
        // loads stations and touches the views set up above.
        handleIntent(getIntent());
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        LocationServiceFactory.getLocationService(this).release(this.locationServiceId);
    }

    /**
     * Both extras must be present; the location text goes through legacyDeserialize and its
     * micro-degree coordinates are divided by 1,000,000, e.g. 52520000 becomes 52.52. The accuracy
     * of 1 m passes the 1000 m filter in onLocationChanged, so stations load right away, and
     * launchedWithLocation then keeps requestLocation from asking for a fix.
     */
    private void handleIntent(Intent intent){
        if(intent != null){
            String name = intent.getStringExtra("locname");
            String locationText = intent.getStringExtra("location");
            if(name != null && locationText != null){
                de.talnolor.data.Location loc = new de.talnolor.data.Location.Builder(de.talnolor.data.Location.legacyDeserialize(locationText)).withName(name).build();
                Location pos = new Location("");
                pos.setLatitude((double)loc.getGeoPoint().getLatitudeE6() / 1000000.0);
                pos.setLongitude((double)loc.getGeoPoint().getLongitudeE6() / 1000000.0);
                pos.setAccuracy(1);
                onLocationChanged(pos);
                launchedWithLocation = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        boolean sensorsOk = true;

        if(sensorManager != null){
            Sensor compass = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            Sensor gravity = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // Both sensors are needed because updateOrientation combines accelerometer and
            // magnetic readings into one rotation matrix.
            if(compass!=null && gravity != null){
                sensorManager.registerListener(this, compass, SensorManager.SENSOR_DELAY_NORMAL);
                sensorManager.registerListener(this, gravity, SensorManager.SENSOR_DELAY_NORMAL);
            }
            else sensorsOk = false;
        }
        else sensorsOk = false;

        if(!sensorsOk){
            final AlertDialog alert = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle(getString(de.talnolor.common.R.string.haf_ar_error_title))
                    .setMessage(getString(de.talnolor.common.R.string.haf_error_ar_sensor))
                    .setNegativeButton(getString(R.string.haf_ok),new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .create();
            alert.show();
            return;
        }

        // GPS must be enabled even when the intent supplied the location.
        if(locationManager==null || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            showNoProvider();
            return;
        }

        if(!AppUtils.isDeviceOnline(getContext())){
            final AlertDialog alert = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle(getString(de.talnolor.common.R.string.haf_ar_error_title))
                    .setMessage(getString(R.string.haf_error_device_offline))
                    .setNegativeButton(getString(de.talnolor.common.R.string.haf_quit), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .create();
            alert.show();
            return;
        }

        // wait for correct values for stationsContainer height and width
        ViewTreeObserver ob1 = stationsContainer.getViewTreeObserver();
        // The listener removes itself first so computeLayoutSizes and startUpdates, which creates
        // a new Timer, run only once per resume.
        ob1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                stationsContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                computeLayoutSizes();
                startUpdates();
                return true;
            }
        });

        frames.addView(cameraPreview, 0);
    }

    private void showNoProvider(){
        // Posted through runOnUiThread so the location callbacks can call it from whichever thread
        // they run on.
        runOnUiThread( new Runnable(){
            public void run(){
                final AlertDialog alert = new AlertDialog.Builder(ARActivity.this)
                        .setCancelable(false)
                        .setTitle(getString(de.talnolor.common.R.string.haf_ar_error_title))
                        .setMessage(getString(de.talnolor.common.R.string.haf_error_ar_gps))
                        .setNegativeButton(getString(R.string.haf_ok),new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .create();
                alert.show();
            }
        });
    }

    /**
     * Public so code outside this class can report a camera failure; the dialog cannot be
     * cancelled, only acknowledged, which finishes the activity.
     */
    public void onCameraError(){
        final AlertDialog alert = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(getString(de.talnolor.common.R.string.haf_ar_error_title))
                .setMessage(getString(de.talnolor.common.R.string.haf_error_ar_camera))
                .setNeutralButton(getString(R.string.haf_ok),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create();
        alert.show();
    }

    /**
     * Synchronized on the activity, the same lock positionStations holds, so a mode switch does
     * not interleave with a placement pass. Mode 1 clears the entry-point list and the centre view
     * so layoutItems builds them anew, then places entry points around the focus station and flags
     * a redraw.
     */
    protected synchronized void setViewMode(int mode){
        viewMode = mode;

        if(viewMode == 0){
            epFrame.setVisibility(View.GONE);
            stationsFrame.setVisibility(View.VISIBLE);
        }
        else if(viewMode == 1){
            entryPointView = null;
            entryPointItems.clear();
            stationsFrame.setVisibility(View.GONE);
            epFrame.setVisibility(View.VISIBLE);
            showActiveInfo(focusItem);
            positionEntryPoints(location, focusItem);
            needsRedraw = true;
        }
    }

    /**
     * Called once the container has a size. The Timer runs on its own thread, so each tick posts
     * updateUI to handler, which was created with the activity and delivers on the main thread;
     * the first tick comes after 500 ms.
     */
    final void startUpdates() {
        requestLocation();

        updateTimer = new Timer();
        updateTimer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                handler.post(new Runnable() { public void run() { updateUI(); }});
            }}, 500, UPDATE_INTERVAL);
    }

    /**
     * The info bar line (provider, accuracy, fix age, heading, pitch) is written only while the
     * bar is visible, and onCreate hides it. Nothing else happens until positionStationsDone; then
     * a pending redraw rebuilds the views, and stations are re-laid only after heading or pitch
     * passed its threshold.
     */
    protected void updateUI(){
        if(location!=null && infoBar.getVisibility()==View.VISIBLE)
            infoBar.setText(String.format("%s \u00B1%.0fm %s Dir: %4.1f Inc: %4.1f",
                    location.getProvider().toUpperCase(), location.getAccuracy(), durationToString(getAge(location.getTime())), direction, pitch));

    	if(positionStationsDone){
			if(needsRedraw){
		        // In station mode the focus and any tap selection are cleared before the rebuild,
		        // so the centre pick in layoutStations chooses afresh.
		        if(viewMode==0)
                    setFocusItem(null, false);
				layoutItems();
			}
				
			if(directionChanged || pitchChanged){
		        layoutStations();
		        directionChanged = false;
		        pitchChanged = false;
			}
    	}
    }
    
    /**
     * Maps each item's panorama position into container coordinates for the current heading and
     * pitch, hides items outside the container, shows arrows for an off-screen focus item, and
     * picks the item closest to the heading as the new automatic focus.
     */
    private void layoutStations(){
        final int containerWidth = stationsContainer.getWidth();
        
        ArrayList<ARItem> layoutItems;
        if(viewMode==0){
        	currentContainer = stationsContainer;
        	layoutItems = stationItems;
        } else {
            currentContainer = epContainer;
            layoutItems = entryPointItems;
            epContainer.clearKrakens();
        }
        
        // screenX is the panorama column at the container's left edge, shifted by half an item so
        // the item at the heading sits in the middle. Example with an 800x480 container: itemWidth
        // 100, panoramaWidth 11076; heading 90 gives centreScreenX 2768 and screenX 50 + 2768 -
        // 400 = 2418.
        final int centerScreenX = bearingToScreenX(direction);
        final int screenX = (int)(itemWidth / 2f) + centerScreenX - (int)(containerWidth / 2f); 
        int screenY = 0;

        // compute pitch
        if(pitch > maxPitch) screenY = 0;
        else if(pitch < minPitch) screenY = stationsContainer.getHeight();
        else {
            // Linear between the pitch limits: at 17.5 degrees with a 480 px container, (1 -
            // 7.5/15) * 480 = 240, halfway between the far-station view (0) and the near-station
            // view (480).
            screenY = (int)((1f-(pitch-minPitch)/(float)(maxPitch-minPitch))*stationsContainer.getHeight());
        }

        // arrays for girlandes
        final int len = layoutItems.size();
        // Only entry-point mode fills this: four floats per item, the item centre followed by the
        // head anchor of the centre view.
        float[] kraken = null;
        Point head = null;
        if(viewMode==1){
            kraken = new float[4*len];
            head = epContainer.getHeadPosition();
        }
        
        int screenItemX, itemY;
        // Smallest angular offset so far between heading and an item's bearing, with that item's
        // distance kept as tie-breaker.
        float itemBearing = Float.POSITIVE_INFINITY;
        ARItem centerItem = null;
        int centerScore = Integer.MAX_VALUE;
        
        for(int i = 0; i < len; i++){
            ARItem item =layoutItems.get(i);
            // Items whose view layoutItems has not created yet are skipped and leave zeros in the
            // quadruple array.
            if(item.getView()==null) continue;
            
            // Adding panoramaWidth before the modulo wraps items left of screenX around the
            // 360-degree seam. Example: an item at 2700 with screenX 2418 gives (2700 + 11076 -
            // 2418) % 11076 = 282, inside an 800 px container.
            screenItemX = item.getScreenX() + panoramaWidth - screenX;
            screenItemX = screenItemX % panoramaWidth;
            if(screenItemX < -itemWidth) screenItemX = screenItemX + panoramaWidth;
            // Panorama rows grow with distance while container y grows downward, so the value is
            // flipped: with panoramaHeight 960, itemHeight 120 and screenY 240, a station at
            // panorama row 419 (1000 m) lands at 960 - 419 - 240 - 120 = 181.
            itemY = panoramaHeight - item.getScreenY() - screenY - itemHeight;

            // Angular distance folded into 0..180, e.g. heading 10 and bearing 350 give 340,
            // folded to 20. An item wins when it is at least 0.25 degrees closer, or no farther
            // and nearer in metres.
            float sb = Math.abs(direction-item.getBearing());
            if(sb > 180) sb = 360 - sb;
            if(sb + 0.25f < itemBearing || ( sb <= itemBearing && centerScore > item.getStation().getDistance())){
                itemBearing = sb;
                centerScore = item.getStation().getDistance();
                centerItem = item;
            }
            
            if(screenItemX > currentContainer.getWidth() || itemY < -itemHeight || itemY > currentContainer.getHeight()){            
                item.getView().setVisibility(View.GONE);
                // For an off-screen focus item the sign of heading minus bearing picks the arrow,
                // flipped across the seam: heading 10 and bearing 350 give -340, flipped to 340,
                // so the left arrow shows.
                float diff = direction - item.getBearing();
                if(Math.abs(diff) > 180) diff = -diff;                
                if(item == focusItem && diff > 0){
                	arrowLeft.setImageResource(R.drawable.ar_left);
                	arrowRight.setImageResource(R.drawable.ar_empty);
                }
                else if(item == focusItem){
                	arrowLeft.setImageResource(R.drawable.ar_empty);
                	arrowRight.setImageResource(R.drawable.ar_right);   
                }
            }
            else {
            	if(item == focusItem){
                	arrowLeft.setImageResource(R.drawable.ar_empty);
                	arrowRight.setImageResource(R.drawable.ar_empty);     
            	}
                item.getView().setVisibility(View.VISIBLE);
                // The focus item's height runs from its top to the container's bottom edge; the
                // other items wrap their content.
                if(item!=focusItem)
                	item.getView().setLayoutParams(new AbsoluteLayout.LayoutParams( itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT, screenItemX, itemY ));
                else
                	item.getView().setLayoutParams(new AbsoluteLayout.LayoutParams( itemWidth, stationsContainer.getHeight() - itemY, screenItemX, itemY ));
            }
            
            if(viewMode==1){
                int kx2 = (int)(screenItemX + itemWidth/2f);
                // The line end sits at the item centre but never above itemHeight.
                int ky2 = (int)Math.max(itemHeight, itemY + itemHeight/2f);
                kraken[4*i] = kx2;
                kraken[4*i+1] = ky2;
                kraken[4*i+2] = head.x;
                kraken[4*i+3] = head.y;
            }
        }

        // An automatic focus change goes through setFocusItem with locked true, which is ignored
        // while a tap selection holds; comparing station numbers avoids redoing the focus while
        // the same station stays centred.
        if(focusItem==null || focusItem.getStation().getStationNumber() != centerItem.getStation().getStationNumber())
            setFocusItem(centerItem, true);

        if(viewMode==1){
            epContainer.setKrakens(kraken);
        }
        
        currentContainer.invalidate();
    }
 
    /**
     * Rebuilds the container's children in list order, creating each item's view on first use. New
     * views start hidden at 0,0 and become visible only when layoutStations positions them.
     */
    private void layoutItems(){
    	// STATIONS: clear container
        ArrayList<ARItem> layoutItems;
        if(viewMode==0){
        	currentContainer = stationsContainer;
        	layoutItems = stationItems;   	
        }
        else {
    		currentContainer = epContainer;
    		layoutItems = entryPointItems;
        }
        
        currentContainer.removeAllViews();

        // add each item to container and position it, place has been precalculated already
        int cnt = layoutItems.size();
        for(int i = 0; i < cnt; i++){
            ARItem item = layoutItems.get(i);
            
            View view = item.getView();
            
            LinearLayout itemLayout = createItemLayout(item, (viewMode==1), view);

            currentContainer.addView(itemLayout, new AbsoluteLayout.LayoutParams( itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0 ));
            
            // The view is stored on the item only when created, so later rebuilds re-add the same
            // view instead of inflating a new one.
            if(view==null) item.setView(itemLayout);
        }
        
        if(viewMode==1){
            // The centre view for the focus station is built once per entry into mode 1, since
            // setViewMode nulls it: twice the item size at the top centre, its traffic block
            // widened to 1.5 item widths. Its centre becomes the head anchor, e.g. x 400 and y 120
            // for an 800 px container with itemHeight 120.
            if(entryPointView==null){
            	entryPointView = createItemLayout(focusItem, false, null);
            	entryPointView.setVisibility(View.VISIBLE);
                LinearLayout traffic = (LinearLayout)entryPointView.findViewById(R.id.traffic);
                traffic.setLayoutParams(new LinearLayout.LayoutParams( (int)(itemWidth*1.5f), itemHeight ));
            	int epWidth = itemWidth * 2;
            	int epHeight = itemHeight * 2;
            	int x = (int)(stationsContainer.getWidth()/2f - epWidth/2f);
            	int y = 0;
            	currentContainer.addView(entryPointView, new AbsoluteLayout.LayoutParams( epWidth, epHeight, x, y ));
            	epContainer.setHeadPosition((int)(stationsContainer.getWidth()/2f), (int)(epHeight/2f));
            }
            showActiveInfo(activeItem);
        }
        else
        	setFocusItem(focusItem, selectionLocked);
        
        needsRedraw = false;
    }
	
    /**
     * Returns view as is when the item already has one; otherwise inflates ar_item against the
     * current container without attaching it, hidden, with a click listener, the station name and
     * the category style.
     */
    private LinearLayout createItemLayout(final ARItem item, boolean entryPointItem, View view){
        LinearLayout itemLayout;
        
        if(view == null) {
            itemLayout = (LinearLayout) inflater.inflate(R.layout.ar_item, currentContainer, false);
            itemLayout.setVisibility(View.GONE);
            itemLayout.setOnClickListener(new ItemClickListener(this, item));

            ((TextView)itemLayout.findViewById(R.id.name)).setText(item.getStation().getName());

            styleItemView(itemLayout, item.getCategory(), entryPointItem);
        }
        else itemLayout = (LinearLayout) view;
        
        return itemLayout;
    }
    
    /**
     * Sizes derive from the measured container: for 800x480, itemWidth 100, itemHeight 120,
     * panoramaWidth 800 * 360 / 26 = 11076 and panoramaHeight 960. The container thus shows about
     * 800 / 11076 * 360 = 26 degrees of the panorama, whatever its width.
     */
    final void computeLayoutSizes(){
        itemWidth = (int)Math.floor(stationsContainer.getWidth() / 8);
        itemHeight = (int)Math.floor(stationsContainer.getHeight() / 4);
        panoramaWidth = (stationsContainer.getWidth()*360) / (MAX_STATION_COUNT+1);
        panoramaHeight = stationsContainer.getHeight() * 2;
    }

    /**
     * Returns early when the intent supplied a location, and starts nothing once a fix or a
     * station load exists. Any earlier request is cancelled before a new one with a 5 s interval;
     * the last known position is asked for in parallel and applied only if no fix has arrived by
     * then.
     */
    private void requestLocation(){
    	if(launchedWithLocation) return;
    	
        if(locationDialog != null && locationDialog.isShowing()) locationDialog.dismiss();
        if(locationManager==null || lastRequestLocation!=null || location!=null) return;
        
        if(locationCallback==null) locationCallback = new LocationCallback2();
        if(locationService==null) locationService = LocationServiceFactory.getLocationService(this);
        if(locationRequest != null) locationService.cancelRequest(locationRequest);
        
        locationRequest = new LocationServiceRequest(locationCallback).setInterval(5000);
        locationService.requestLocation(locationRequest);
        if(location==null) locationService.getLastLocation(new LastLocationCallback(this));

        // Cancelling this waiting dialog finishes the activity through
        // LocationDialogCancelListener.
        if(location==null && !progressSuppressed){
            locationDialog = new ProgressDialog(this);
            locationDialog.setOnCancelListener(new LocationDialogCancelListener(this));
            String message = getString(de.talnolor.common.R.string.haf_ar_progress_location);
            locationDialog.setMessage(message);
            locationDialog.setIndeterminate(true);
            locationDialog.show();
        }
    }

    private void showLocationError(){
        runOnUiThread( new LocationErrorRunnable(this));
    }

    @Override
    public void onPause() {
        if(locationDialog != null && locationDialog.isShowing()) locationDialog.dismiss();
        // locationCallback and locationService are created together in requestLocation, so both
        // being set means a request was made.
        if(locationCallback!=null && locationService!=null) locationService.cancelRequest(this.locationRequest);
        if(this.sensorManager!=null) sensorManager.unregisterListener(this);
        if(updateTimer!=null) updateTimer.cancel();
        super.onPause();

        frames.removeView(cameraPreview);
        cameraPreview.stop();        
        
        finish();
    }
    
    /**
     * Fixes less accurate than 1000 m and moves under 50 m from the current fix are dropped. An
     * accepted fix re-places existing stations; the first fix loads stations directly, later a
     * move of more than 500 m from the last load asks the user first. Example: loaded at A, new
     * fix 600 m from A, dialog shown. lastRequestLocation moves even if the user declines, so the
     * next prompt needs another 500 m.
     */
    public void onLocationChanged(Location loc){
        // skip low accuracy locations
        if(loc.hasAccuracy() && loc.getAccuracy() > 1000) return;
        if(this.location!=null && this.location.distanceTo(loc) < 50) return;
        
        this.location = loc;

        if(stationItems.size() > 0)
            startPositioning();

        // update stations once every 500 meters
        if(lastRequestLocation == null || loc.distanceTo(lastRequestLocation) > 500 ) {
            if(lastRequestLocation == null) loadStations(loc);
            else handler.post(new StationUpdateRunnable(this, loc));
            
            lastRequestLocation = loc;
        }
  
        if(locationDialog != null && locationDialog.isShowing()) locationDialog.dismiss();
    }
    
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Any dialog still open from an earlier move is dismissed first, so only the newest location
     * is offered; yes reloads stations around loc, no keeps the current ones.
     */
    protected void askForStationUpdate(final Location loc){
        if(updateDialog!=null && updateDialog.isShowing()) updateDialog.dismiss();
        updateDialog = new AlertDialog.Builder(this)
                .setTitle(getString(de.talnolor.common.R.string.haf_ar_location))
                .setMessage(getString(de.talnolor.common.R.string.haf_ar_ask_for_station_update))
                .setPositiveButton(getString(R.string.haf_yes),new StationUpdateConfirmListener(this, loc))
                .setNegativeButton(getString(R.string.haf_no),new StationUpdateDeclineListener(this))
                .create();
        updateDialog.show();
    }

    /**
     * Entry points are placed only while the first item still sits at -2000,-2000; once placed
     * they keep their spots. Sorting nearest first lets near entry points claim their bearing
     * column first; all start on one row half an item high, and placeItem's horizontal scan
     * handles collisions.
     */
    protected void positionEntryPoints(Location loc, ARItem item){
        final int cnt = entryPointItems.size();
        if(cnt <= 0 || panoramaWidth <= 0 || panoramaHeight <= 0) return;

        int i;
        ARItem ep;

        if(entryPointItems.get(0).getScreenX() == -2000 && entryPointItems.get(0).getScreenY() == -2000) {
            // sort entry points by distance
            Collections.sort(entryPointItems, distanceComparator);
            boolean[][] positionMask = new boolean[panoramaWidth][panoramaHeight];
            int minDist = (int)(itemHeight/2f);
            int x = 0;
            int y = minDist;

            for(i = 0; i < cnt; i++){
                ep = entryPointItems.get(i);
                updateDistanceAndBearing(loc, ep);
                x = bearingToScreenX((float) ep.getBearing());
                placeItem(ep, x, y, positionMask, true);
            }
        }
    }

    protected void positionStations(Location loc, PositionStationsTask task){
        // A finished pass is not redone; PositionStationsTask clears the flag on the UI thread
        // before a new pass starts.
        if(positionStationsDone) return;

        // Holds the activity lock that setViewMode also takes; cancellation is checked between
        // steps so a cancelled task stops without setting positionStationsDone.
        synchronized (ARActivity.this){
        if(task.isCancelled()) return;

        needsRedraw = true;
        Collections.sort(stationItems, distanceComparator);

        if(task.isCancelled()) return;
        // Without measured sizes the pass returns with positionStationsDone still false, so
        // updateUI keeps showing nothing.
        if(panoramaWidth==0 || panoramaHeight==0) return;

        int cnt = stationItems.size();
        // One flag per panorama pixel, e.g. 11076 x 960 for an 800x480 container; placeItem and
        // markOccupied record in it which areas are taken.
        boolean[][] positionMask = new boolean[panoramaWidth][panoramaHeight];
        int itemY = 0;
        int itemX = 0;

        if(task.isCancelled()) return;

        for(int i = 0; i < cnt; i++){
            if(task.isCancelled()) return;
            ARItem item = stationItems.get(i);
            updateDistanceAndBearing(loc, item);
            if(task.isCancelled()) return;
            // The preferred spot comes from bearing (column) and distance (row); placeItem moves
            // the item when that spot collides with a nearer one placed earlier.
            itemX = bearingToScreenX((float) item.getBearing());
            itemY = distanceToScreenY(item.getStation().getDistance());
            placeItem(item, itemX, itemY, positionMask, false);
        }

        // Placement runs nearest-first so close stations get their preferred spots. The list is
        // then reversed so near stations are added to the container last and drawn on top of far
        // ones. Only the finished list is handed to updateUI.
        Collections.reverse(stationItems);
        positionStationsDone = true;
        }
    }

    /**
     * Maps a bearing to a panorama column: with panoramaWidth 11076, 90 degrees gives 2769 - 1 =
     * 2768. Exactly 0 maps to 0 instead of -1.
     */
    private int bearingToScreenX(float bearing){
        return (int)((bearing != 0) ? ((bearing % 360) / 360f) * panoramaWidth - 1 : 0);
    }

    /**
     * Linear from 0 m at row 0 to MAX_STATION_DIST at panoramaHeight - itemHeight - 1: with 960
     * and 120, 1000 m gives 0.5 * 840 - 1 = 419, and the max keeps 0 m at 0 rather than -1.
     */
    private int distanceToScreenY(int distance){
        return (int)Math.max(0, ((distance / (float)MAX_STATION_DIST) * (panoramaHeight - itemHeight) - 1));
    }

    /**
     * Replaces the item's station with a copy carrying the whole-metre distance from loc, and
     * stores the bearing moved from the -180..180 range of bearingTo into 0..359, e.g. -90 becomes
     * 270.
     */
    private void updateDistanceAndBearing(Location loc, ARItem ep){
        Location tl = new Location("self");
        tl.setLatitude((float)ep.getStation().getGeoPoint().getLatitudeE6() / 1E6d);
        tl.setLongitude((float)ep.getStation().getGeoPoint().getLongitudeE6() / 1E6d);
        ep.setStation(new de.talnolor.data.Location.Builder(ep.getStation()).withDistance((int) loc.distanceTo(tl)).build());
        int bearing = (int)loc.bearingTo(tl);
        ep.setBearing((bearing<0) ? bearing + 360 : bearing);
    }
    
    /**
     * Entry-point items swap the item image for the entry-point drawable; every item's traffic
     * block takes the category background.
     */
    private void styleItemView(View view, ARStationCategory category, boolean entryPointItem){
        if(entryPointItem){
            ImageView image = (ImageView)view.findViewById(de.talnolor.style.R.id.image);
            image.setImageResource(R.drawable.ar_item_entrypoint);
        }
        LinearLayout layTraffic = (LinearLayout)view.findViewById(R.id.traffic);
        layTraffic.setBackgroundResource(category.getBackgroundId());
    }

    /**
     * Tries the preferred spot first. Otherwise, for stations, each column from x rightwards is
     * searched downwards toward farther rows from y + 1; when a column has no room the next column
     * is tried, and a free original row y there ends the search. After one panorama width without
     * room the item gets -1000,-1000.
     */
    private void placeItem(ARItem item, int x, int y, boolean[][] mask, boolean horOffset){
        if(isAreaFree(x, y, mask)){
            markOccupied(x, y, mask);
            item.setScreen(x, y);
            return;
        }
        int row = y;
        int col = x;
        // Entry points scan rightwards along row y, the modulo wrapping the column, until a free
        // cell or one panorama width.
        if(horOffset){
            do { col ++; } while(mask[col % mask.length][y] && col < x + mask.length);
        }
        else {
            while(true) {
                row = y;
                do { row ++; } while (row < mask[0].length && !isAreaFree(col, row, mask));
                if(isAreaFree(col, row, mask)) {
                    markOccupied(col, row, mask);
                    item.setScreen(col, row);
                    return;
                }

                col ++;
                if(col >= x + mask.length || isAreaFree(col, y, mask)) {
                    if(isAreaFree(col, y, mask)) {
                        markOccupied(col, y, mask);
                        item.setScreen(col, y);
                        return;
                    }
                    break;
                }
            }
        }
        // no free area found
        item.setScreen(-1000, -1000);
    }
    
    /**
     * Marks the full item rectangle; columns wrap around the panorama with the modulo, rows do
     * not, so it is called only after isAreaFree, which rejects areas reaching the last row.
     */
    private void markOccupied(int x, int y, boolean[][] mask){
        int right = x + itemWidth - 1;
        int bottom = y + itemHeight - 1;
        int max = mask.length;

        for(int i = x; i <= right; i++){
            int xx = i % max;
            for(int ii = y; ii <= bottom; ii++){
                mask[xx][ii] = true;
            }
        }
    }

    /**
     * The test window reaches three quarters of an item width to each side, so with itemWidth 100
     * an item occupying columns 0..99 blocks a new one at x unless x - 75 > 99, i.e. x of 175 or
     * more. The left edge is clamped at 0 instead of wrapping, while the right edge wraps; any row
     * at or past the last counts as taken.
     */
    private boolean isAreaFree(int x, int y, boolean[][] mask){
        int right = x + itemWidth * 3 / 4 + 1;
        int bottom = y + itemHeight;
        int max = mask.length;
        int yMax = mask[0].length - 1;
        int left = Math.max(0, x - itemWidth * 3 / 4);
        for(int i = left; i <= right; i++){
            int xx = i % max;
            for(int ii = y; ii <= bottom; ii++){
            	if(ii >= yMax) return false;
                if(mask[xx][ii]) return false;
            }
        }
        return true;
    }

    /**
     * In station mode a tap on the tapped focus item clears it, while a tap on any other item, or
     * on an automatic focus, makes it the tapped selection. In entry-point mode a tap toggles the
     * active entry point.
     */
    protected void onCellClick(ARItem item, View view){
        if(item == null) return;
        
        if(viewMode == 0){
            if(item == focusItem && !selectionLocked)
                setFocusItem(null, false);
            else
                setFocusItem(item, false);
        }
        else {
            if(item == activeItem)
                showActiveInfo((ARItem)null);
            else
                showActiveInfo(item);
        }
    }
    
    /**
     * Clears the previous active item's background, then highlights item, or the focus station
     * when item is null. The focus station gets the instruction text; an entry point gets its
     * distance and walking time, e.g. 600 m and 7 min.
     */
    private void showActiveInfo(ARItem item){
        if(activeItem != null){
            View v1 = activeItem.getView();
            if(v1!=null) v1.setBackgroundDrawable(null);
        }

        activeItem = item;
        if(item==null) item = focusItem;
        
        View view = item.getView();

        if(view != null){
        	View bottomLayout = view.findViewById(R.id.name);
        	bottomLayout.setBackgroundResource(R.drawable.ar_item_bottom_active);
        }
        
        String text = item == focusItem ? 
            getString(de.talnolor.common.R.string.haf_ar_entrypoint_instruction ) :
            item.getStation().getDistance() + " " + getString(de.talnolor.common.R.string.haf_ar_meters) + " | " + walkingMinutes(item.getStation().getDistance()) + " " + getString(de.talnolor.common.R.string.haf_ar_minutes);
        
        epNameView.setText(item.getStation().getName());
        epDistView.setText(text);
    }
    
    /**
     * 0.012 minutes per metre, truncated: 600 m gives 7.2, returned as 7.
     */
    static int walkingMinutes(int distance){
    	return (int)(distance * 0.012);
    }
    
    /**
     * locked true marks an automatic choice from layoutStations, ignored while a tap selection
     * holds. The old focus view loses its highlight, padding and selection line and shrinks back
     * to its content height at its old position.
     */
    private void setFocusItem(ARItem activeItem, boolean locked){
        if(locked && !selectionLocked) return;

    	if(focusItem != null){
        	View oldfocusView = focusItem.getView();
        	if(oldfocusView!=null){
        		View bottomLayout = oldfocusView.findViewById(R.id.name);
        		bottomLayout.setBackgroundResource(R.drawable.ar_item_bottom);
        		oldfocusView.findViewById(R.id.toplayout).setPadding(0, 0, 0, 0);
        		oldfocusView.findViewById(R.id.ar_selline).setVisibility(View.GONE);
        		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) oldfocusView.getLayoutParams();
                oldfocusView.setLayoutParams(new AbsoluteLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT, params.x, params.y));
                oldfocusView.findViewById(R.id.toplayout).requestLayout();
        	}
        }
        
        focusItem = activeItem;

        if(focusItem == null){
        	arrowLeft.setImageResource(R.drawable.ar_empty);
        	arrowRight.setImageResource(R.drawable.ar_empty);
        	infoContainer.setVisibility(View.VISIBLE);
        	leftContainer.setVisibility(View.GONE);
            rightContainer.setVisibility(View.GONE);
            selectionLocked = true;
        }
        else {   
            // The lock state is taken from the caller, so a tapped focus blocks later automatic
            // changes until it is cleared.
            selectionLocked = locked;
        	View bottomLayout;
        	View focusView = activeItem.getView();
        	// highlight the item only when it was selected by the user
        	if(focusView!=null && !selectionLocked){
        		bottomLayout = focusView.findViewById(R.id.name);
        		bottomLayout.setBackgroundResource(R.drawable.ar_item_bottom_active);
        	}
            
            // show selection line
            bottomLayout = focusView.findViewById(R.id.ar_selline);
        	bottomLayout.setVisibility(View.VISIBLE);
        	
        	AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) focusView.getLayoutParams();
        	// Stretches the focus view down to the container bottom, as layoutStations also does
        	// on its next pass.
        	params.height = stationsContainer.getHeight() - params.y; 

            // Distance rounded to 50 m, e.g. 612 m shows as 600 and 630 as 650, followed by the
            // walking time.
            String dist = round(focusItem.getStation().getDistance(), 50) + " " + getString(de.talnolor.common.R.string.haf_ar_meters_abbr) + " | " + walkingMinutes(focusItem.getStation().getDistance()) + " " + getString(de.talnolor.common.R.string.haf_ar_minutes_abbr);
            
            String name = focusItem.getStation().getName();
            // The first info text, if any, is appended to the name.
            if(!focusItem.getStation().getInfotexts().isEmpty()) name = name + ", " + focusItem.getStation().getInfotexts().get(0).getTxtN();
            nameView.setText(name);
            distView.setText(dist);
            
            linesContainer.removeAllViews();
            String[] lines = focusItem.getLines();
            if(lines != null){
                int colorBack = focusItem.getCategory().getColorId();
         
                // At most three line chips in the category colour; a further '..' chip signals
                // that more lines exist.
                int linesCnt = Math.min(3, lines.length);
                int i;
                for(i = 0; i < linesCnt; i++){
                    TextView txt = new TextView(this);
                    txt.setText(lines[i]);
                    txt.setBackgroundResource(colorBack);
                    txt.setPadding(2, 2, 2, 2);
                    txt.setMinimumWidth(20);
                    txt.setGravity(Gravity.CENTER);
                    txt.setTextColor(ContextCompat.getColor(ARActivity.this, de.talnolor.common.R.color.haf_ar_text));
                    LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lparams.setMargins(0, 0, 2, 0);
                    txt.setLayoutParams(lparams);
                    linesContainer.addView(txt, lparams); 
                }
                if(lines.length > linesCnt){
                	TextView txt = new TextView(this);
                    txt.setText("..");
                    txt.setPadding(2, 2, 2, 2);
                    LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    txt.setLayoutParams(lparams);
                    linesContainer.addView(txt, lparams);
                }
            }
            
            // Without a cached table the departures are fetched; DeparturesTask calls setFocusItem
            // again for the same station once they are stored on the item.
            StationTable table = focusItem.getNextDepartures(); 
            if(table == null || table.size() < 0){
                departureList.setVisibility(View.GONE);
                loadDepartures(focusItem);
            }
            else {
            	departureList.setAdapter(new ARDepartureListAdapter(this, table));
                departureList.setVisibility(View.VISIBLE);
                departureProgress.setVisibility(View.GONE);
            }
            // right container stuff
            entryPointsButton.setVisibility(View.GONE);

            infoContainer.setVisibility(View.GONE);
            leftContainer.setVisibility(View.VISIBLE);
            rightContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a one-line summary: time until departure from the entry date and stop time, via
     * durationToString; the delay from real-time minus scheduled time as
     * ByteArrayTools.calculateDelay returns it, with a plus sign only when zero or more; then the
     * entry name and destination.
     */
    public String connectionToString(StationTableEntry data){
        String result = data.getName();

        MyCalendar time = MyCalendar.convIntDateTimeToMyCalendar(data.getEntryDate().getDaysInt(), data.getStop().getDepartureTime());
        long dur = time.getTimeInMillisUTC() - Calendar.getInstance().getTimeInMillis();
        String duration = durationToString(dur);

        int delay = ByteArrayTools.calculateDelay(data.getStop().getRtDepartureTime() - data.getStop().getDepartureTime());

        return duration + " " + (delay >= 0 ? "+" + delay : "") + " " + result + " "
                + (data.getDestination() != null ? data.getDestination() : "");
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;

        // Movement
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
        } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
            System.arraycopy(event.values, 0, gravity, 0, 3);
           
            // pitch, direction in degrees
            float z = values[2];
            float x = values[0];
            // Pitch from the x and z axes of gravity: atan(x/z) in degrees, then negative angles
            // get 90 added and the rest 90 subtracted, e.g. x equal to z gives 45 and then 45 - 90
            // = -45. A z of exactly 0 takes the halfPi branches instead.
            double pitch0 = z != 0.000 ? Math.atan( x/z) : (x < 0 ? ARActivity.halfPi : (x >= 0 ? ARActivity.halfPi * 3 : 0));
            pitch0 = Math.toDegrees(pitch0);
            pitch0 = pitch0 < 0 ? 90 + pitch0  : pitch0 - 90 ;
            
            // Changes of 3 degrees or less are ignored so small sensor jitter does not trigger a
            // relayout.
            if(Math.abs(pitch0 - pitch) > 3){
            	this.pitch = pitch0;
                pitchChanged = true;
            }
        }
        updateOrientation();
    }

    /**
     * Builds the rotation matrix from the latest gravity and magnetic readings and leaves the
     * heading unchanged when that fails. The azimuth is turned into degrees in [0, 360) and
     * smoothed against the history.
     */
    private void updateOrientation(){
        if(gravity==null || geomagnetic==null) return;

        float R[] = new float[16];
        float I[] = new float[16];
        boolean success = SensorManager.getRotationMatrix(R, I, gravity, geomagnetic);
        if (!success) return;

        float orientation[] = new float[3];
        SensorManager.getOrientation(R, orientation);
        for(int i = 0; i < 3; i++)
            orientation[i] = (float)Math.toDegrees(orientation[i]);

        float dir = (orientation[0] + 360) % 360;

        // check that incoming sensor values are in a range of previous values
        if(directionHistory==null) {
            directionHistory=new float[10];
            for(int i = 0; i < directionHistory.length; i++) directionHistory[i] = dir;
        }
        else {
            // Shifts the history by one and puts the new heading at index 0.
            for(int i = directionHistory.length-1; i > 0; i--)
                directionHistory[i] = directionHistory[i - 1];
            directionHistory[0] = dir;

            // Offsets of history entries from the new heading are summed until their spread, |min|
            // + max, exceeds 15 degrees; the heading then moves by their mean. Example: new
            // heading 120 after steady 100s gives offsets 0 and -20, spread 20, so the loop stops
            // with i = 2 and added = 0, and the jump is taken at once. With all ten close the sum
            // is divided by 9.
            float min=0, max=0, added=0, add;
            int i = 0;
            for( ; i < directionHistory.length; i++){
                add = directionHistory[i]-dir;
                // An offset below -180 is wrapped by adding 360, e.g. new 350 and old 5 give -345,
                // wrapped to 15.
                if((add) < -180) add += 360;

                min = Math.min(min, add);
                max = Math.max(max, add);

                // stop averaging once the values spread more than 15 degrees
                if(Math.abs(min)+max > 15){ i++; break; }

                added += add;
            }
            dir += added/Math.max(1, i-1);
        }

        // The heading is shifted by 90 degrees and wrapped, e.g. 300 becomes 30.
        dir = (dir + 90) % 360;
        if(dir < 0) dir = 360 + dir;
        
        // Moves of 1 degree or less are dropped; a larger one flags layoutStations for the next
        // tick.
        if(Math.abs(dir-direction) > 1){
        	direction = dir;
            directionChanged = true;
        }
    }

    /**
     * Milliseconds elapsed since then on the device clock; updateUI shows it as the fix age.
     */
    public static long getAge(long then){
        Calendar date = Calendar.getInstance();
        return date.getTimeInMillis() - then;
    }

    /**
     * Under one hour gives whole minutes, under a day whole hours prefixed with '>', e.g. 5400000
     * ms gives '>1'; a day or more is capped at '>24'. Negative durations fall into the minute
     * branch.
     */
    public String durationToString(long duration){
        if(duration < 3600000L)
            return String.valueOf((int)(duration / 60000L)) + " " + getString(de.talnolor.common.R.string.haf_ar_minutes_abbr);
        else if(duration < 86400000L)
            return ">" + String.valueOf((int)(duration / 3600000L)) + " " + getString(de.talnolor.common.R.string.haf_ar_hours_abbr);
        else
            return ">24 " + getString(de.talnolor.common.R.string.haf_ar_hours_abbr );
    }

    /**
     * Writes data in the platform default charset to the named file in external storage; an
     * existing file is overwritten from the start, and the stream is closed even when writing
     * fails.
     */
    public static void saveToExternalStorage(String filename, String data) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory() + "/" + filename);
        file.createNewFile();
        FileOutputStream f = new FileOutputStream(file);
        try {
            f.write(data.getBytes());
        } finally {
            f.close();
        }
    }

    /**
     * Rounds to the nearest multiple, halves upward: round(612, 50) = 600, round(625, 50) = 650.
     * For negative d the Java remainder is negative, so -30 gives 0; nearest 0 throws
     * ArithmeticException.
     */
    public static int round(int d, int nearest) {
        int m = d % nearest;
        if (m < nearest / 2) {
            return d - m;
        } else {
            return d - m + nearest;
        }
    }

    /**
     * An empty array gives an empty string; the separator goes only between elements.
     */
    public static String join(String[] a, String sep) {
        StringBuffer tmp = new StringBuffer();
        for (int i = 0; i < a.length; i++) {
            if (i != 0) tmp.append(sep);
            tmp.append(a[i]);
        }

        return (tmp.toString());
    }

    /**
     * The URL is printed to standard output and both timeouts are 30 s; reading the Content-Type
     * header opens the connection, and the stream is closed in finally whatever the conversion
     * does.
     */
    public static String get(URL url) throws IOException {
        System.out.println(url.toString());
        URLConnection conn = url.openConnection();
        conn.setConnectTimeout(TIMEOUT_CONNECTION);
        conn.setReadTimeout(TIMEOUT_READ);
        String contentType = conn.getHeaderField("Content-Type");
        InputStream in = conn.getInputStream();
        try {
            return ARActivity.inputStreamToString(in, contentType);
        } finally {
            in.close();
        }
    }
    
    public static String inputStreamToString(InputStream in, String charset){
    	return null;
    }
    
    /**
     * Returns everything after the last 'charset=', e.g. 'text/html; charset=UTF-8' gives 'UTF-8';
     * parameters after it stay attached. null input or no charset gives null.
     */
    public static String extractCharsetFromContentType(String ct) {
        if (ct != null && ct.contains("charset=")) {
            return ct.substring(ct.lastIndexOf("charset=") + 8);
        } else {
            return null;
        }
    }
    /**
     * Only one departure request runs: the previous task is cancelled with interruption, which
     * ends its latch wait, and its onPostExecute then returns without touching the views.
     */
    private void loadDepartures(ARItem item){
    	if(departuresTask!=null) departuresTask.cancel(true);
    	departuresTask = new DeparturesTask(item);
    	departuresTask.execute();
    }

    /**
     * A request while a pass is running is dropped; each new task resets positionStationsDone in
     * its onPreExecute.
     */
    private void startPositioning(){
        if(positionTask != null && positionTask.getStatus()== AsyncTask.Status.RUNNING) return;
        positionTask = new PositionStationsTask();
        positionTask.execute();
    }

    /**
     * Returns to station mode, empties the list and flags a redraw, then replaces any running
     * load; the old task's onCancelled does not finish the activity because stationsTask no longer
     * points to it.
     */
    private void loadStations(Location location){
        setViewMode(0);
        this.stationItems.clear();
        needsRedraw = true;

        if(stationsTask != null) stationsTask.cancel(true);
        stationsTask = new StationLoadTask();
        stationsTask.execute(location);
    }

    /**
     * The listeners are created once with the activity and call back into it.
     */
    private View.OnClickListener stationsClickListener = new StationsClickListener(this);

    private View.OnClickListener containerClickListener = new ContainerClickListener(this);

    private View.OnClickListener entryPointsClickListener = new EntryPointsClickListener(this);

    private View.OnClickListener backClickListener = new BackClickListener(this);

    /**
     * Fetches departures for one item in the background with a spinner in place of the list; on
     * success it refreshes the focus if that still shows the station, on failure it offers a
     * retry.
     */
    class DeparturesTask extends AsyncTask<Void, Void, Boolean> {
        ARItem item;
        private StationDepartureLoader loader;

        public DeparturesTask(ARItem item){
            super();
            this.item = item;
        }

        protected void onPreExecute(){
            super.onPreExecute();
            departureList.setVisibility(View.GONE);
            departureProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            loader = new StationDepartureLoader();
            return loader.fetchDepartures(item);
        }

        @Override
        protected void onCancelled(){
            super.onCancelled();
            // loader is created in doInBackground, so an early cancel may find it null.
            if(loader !=null)loader.cancel();
        }

        protected void onPostExecute(final Boolean success){
            // A cancelled task was replaced by a newer one, which now owns the views.
            if(isCancelled()) return;

            departureProgress.setVisibility(View.GONE);

            if(!success)
            {
                AlertDialog alertDialog = new AlertDialog.Builder(ARActivity.this)
                        .setTitle(getString(de.talnolor.common.R.string.haf_ar_error_title))
                        .setMessage(getString(de.talnolor.common.R.string.haf_error_ar_departures))
                        .setPositiveButton(getString(de.talnolor.common.R.string.haf_retry),new DeparturesRetryListener(this))
                        .setNegativeButton(getString(de.talnolor.common.R.string.haf_cancel),new DeparturesCancelListener(this))
                        .create();
                alertDialog.show();
            }
            else {
                // Compares station numbers since the focus may have moved while loading;
                // setFocusItem then finds the cached table and shows it.
                if(focusItem != null && focusItem.getStation().getStationNumber() == item.getStation().getStationNumber())
                    setFocusItem(item, selectionLocked);
            }
        }
    }

    /**
     * Turns the callback-based station table request into a blocking call for a background thread:
     * it sends the request, waits on a latch that the listener releases, then collects line names
     * from the result.
     */
    class StationDepartureLoader{
        private boolean cancelled = false;
        private StationTable table;

        private TalnolorStationTableRequestParams buildRequestParams(ARItem item){
            TalnolorStationTableRequestParams params = new TalnolorStationTableRequestParams(item.getStation(),
                    new MyCalendar(), true);
            return params;
        }

        protected boolean fetchDepartures(ARItem item){
            int walkDist = walkingMinutes(item.getStation().getDistance());
            Calendar deadline = Calendar.getInstance();
            deadline.setTimeInMillis(deadline.getTimeInMillis() +  walkDist*60*1000);

            TalnolorStationTableRequestParams requestParams = buildRequestParams(item);
            requestParams.setFilterMastsForStationTable(true);

            StationTableRequestService requestService = StationTableRequestServiceFactory.createService(ARActivity.this, requestParams);
            // The latch is counted down once on every outcome, success or failure, so await
            // returns in each case; an interrupt from cancel(true) restores the flag and reports
            // failure.
            final CountDownLatch signal = new CountDownLatch(1);
            requestService.addRequestListener(new DepartureRequestListener(this, signal));

            requestService.search();
            try {
                signal.await();
            } catch (InterruptedException e){ Thread.currentThread().interrupt(); return false; }

            // A failed or cancelled request has set cancelled through
            // DepartureRequestListener.fail.
            if(isCancelled()) return false;
            StationTable stationTable = this.table;

            int no = 0;
            String mainStationName = item.getStation().getName();
            HashSet<String> lines = new HashSet<String>();
            // A null table gives no loop passes and an empty line set.
            int i, len = stationTable != null ? stationTable.size() : 0;
            
            for(i = 0; i < len; i++){
                StationTableEntry connection = stationTable.get(i);

                // only departures from the station itself
                String line = connection.getStop().getLocation().getName();
                // Entries whose stop name differs from the station name are skipped and not
                // counted.
                if(!mainStationName.equals(line)) continue;

                line = connection.getName();
                lines.add(line);

                if(isCancelled()) return false;
                // At most ten matching entries are read; the set drops repeated line names, so ten
                // departures on three lines give three.
                if(++no >= 10) break;
            }

            // Lines and the whole table are cached on the item so setFocusItem can show them
            // without a new request.
            item.setLines(lines);
            item.setNextDepartures((stationTable != null ? stationTable : null));

            // no never drops below 0, so this returns true whenever no cancellation was seen, even
            // with no matching entries.
            return no >= 0;
        }

        private boolean isCancelled(){
            return this.cancelled;
        }

        public void cancel(){
            this.cancelled = true;
        }
    }

    /**
     * Runs positionStations off the UI thread behind a progress dialog; cancelling the dialog
     * cancels the task, and a cancelled task finishes the activity.
     */
    class PositionStationsTask  extends AsyncTask<Void, Void, Void>{
        private ProgressDialog progressDialog;

        public PositionStationsTask(){ super(); }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared on the UI thread before recomputing, so updateUI stops reading the station
            // list before the background pass sorts it.
            positionStationsDone = false;
            progressDialog = new ProgressDialog(ARActivity.this);
            this.progressDialog.setMessage(getString(de.talnolor.common.R.string.haf_ar_progress_position));
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setOnCancelListener(new PositioningCancelListener(this));
            this.progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... values) {
            // Reads the current fix at the moment the pass starts.
            positionStations(location, this);
            return null;
        }

        @Override
        protected void onPostExecute(Void result){ dismissProgress(result); }

        protected void dismissProgress(Void result){
            if(this.progressDialog != null) this.progressDialog.dismiss();
        }

        @Override
        protected void onCancelled(){
            super.onCancelled();
            finish();
        }
    }

    /**
     * Loads stations near the current fix: a blocking repository search in the background,
     * conversion into at most MAX_STATION_COUNT items with categories, progress feedback per item,
     * and on success a hand-over to startPositioning.
     */
    class StationLoadTask extends AsyncTask<Location, Integer, Boolean> {

        private ArrayList<ARItem> loadedItems = new ArrayList<ARItem>();
        private ProgressDialog loadingDialog;
        private ProgressDialog progressDialog;
        private StationDepartureLoader loader;

        private StationLoadTask() {}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new ProgressDialog(ARActivity.this);
            this.loadingDialog.setMessage(getText(de.talnolor.common.R.string.haf_ar_progress_statons));
            this.loadingDialog.setIndeterminate(true);
            this.loadingDialog.setOnCancelListener(new StationLoadCancelListener(this));
            this.loadingDialog.show();
        }

        @Override
        protected Boolean doInBackground(Location... params) {
            // Without a fix the task reports success with no items.
            if(location == null) return true;
            try{
                // Coordinates in micro-degrees, e.g. 52.520008 becomes 52520008.
                int lat = (int)(location.getLatitude() * 1E6d);
                int lng = (int)(location.getLongitude() * 1E6d);
                MyCalendar time = new MyCalendar();
                String msg = getString(de.talnolor.common.R.string.haf_ar_locating) + " " + StringUtils.getNiceDate(getContext(), new DateTimeValue(time.getTimeInMillis())) + " " + StringUtils.getNiceTime(getContext(), new DateTimeValue(time.getTimeInMillis()));

                de.talnolor.data.Location edtLocation = new de.talnolor.data.Location.Builder("", 1)
                        .withGeoPoint(new GeoPoint(lat, lng)).build();

                TalnolorLocationRequestParams locationParams = new TalnolorLocationRequestParams();
                locationParams.setLocation(edtLocation);
                locationParams.setLocatingType(2);
                locationParams.setUseMasts(true);

                // searchBlocking returns only once the search is done, which is why it runs on
                // this background thread.
                Vector<de.talnolor.data.Location> ret = new Vector<>(LocationRepositoryFactory.createRepository(ARActivity.this).searchBlocking(locationParams));

                int cnt = ret.size(), i;
                // Stops after 25 accepted items; stations 2000 m or farther are skipped without
                // counting, e.g. 40 results with 30 under 2000 m keep the first 25 of those 30.
                for(i = 0; i < cnt && loadedItems.size() < MAX_STATION_COUNT; i++){
                    ARItem item = new ARItem();
                    item.setStation(ret.get(i));
                    int prodMask = ret.get(i).getProductMask();
                    ARStationCategory category = categories.get(0);

                    // The last category whose mask equals the station's exactly wins; with no
                    // match the station keeps the fallback at index 0.
                    for(ARStationCategory cat : categories)
                        category = cat.getProductMask() == prodMask ? cat : category;

                    item.setCategory(category);

                    if(item.getStation().getDistance() < 2000)
                        loadedItems.add(item);
                }

                if(isCancelled()) return false;

                if(isCancelled()) return false;
                if(loadedItems.size() > 0){
                    // One progress report per item steps the dialog through the station names; no
                    // work is done between reports.
                    for(i = 0; i < loadedItems.size(); i++){
                        if(isCancelled()) return false;
                        publishProgress(i);
                    }
                	if(isCancelled()) return false;
                }
                return true;
            } catch (Exception e){
                Log.e("AR", "Station-Request:" + e.toString());
            }

            return false;
        }

        /**
         * The first report swaps the indeterminate dialog for a horizontal bar sized to the item
         * count; every report then shows that item's name and index.
         */
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            if(loadingDialog != null){
                if(loadingDialog.isShowing()) loadingDialog.dismiss();
                loadingDialog = null;

                progressDialog = new ProgressDialog(ARActivity.this);
                progressDialog.setTitle( getString(de.talnolor.common.R.string.haf_ar_progress_statons));
                progressDialog.setIndeterminate(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMax(loadedItems.size());
                progressDialog.setOnCancelListener(new StationProgressCancelListener(this));
                progressDialog.show();
            }

            int i = progress[0];
            progressDialog.setMessage(loadedItems.get(i).getStation().getName());
            progressDialog.setProgress(i);
        }

        protected void onPostExecute(final Boolean success){
            super.onPostExecute(success);

            if(loadingDialog != null) loadingDialog.dismiss();
            if(progressDialog != null) progressDialog.dismiss();

            // A cancelled load ends the activity only when nothing is shown yet.
            if(isCancelled()){
                if(stationItems.size() == 0) finish();
                return;
            }

            if(!success){
                AlertDialog alertDialog = new AlertDialog.Builder(ARActivity.this)
                        .setTitle(getString(de.talnolor.common.R.string.haf_ar_error_title))
                        .setMessage(getString(de.talnolor.common.R.string.haf_error_ar_stations))
                        .setPositiveButton(getString(de.talnolor.common.R.string.haf_retry),new StationsRetryListener(this))
                        .setNegativeButton(getString(de.talnolor.common.R.string.haf_cancel),new StationsCancelListener(this))
                        .create();
                alertDialog.show();
            }
            else{
                // The loaded list replaces stationItems as a whole before positioning starts on
                // it.
                stationItems = loadedItems;
                startPositioning();
            }
        }

        @Override
        protected void onCancelled(){
            super.onCancelled();
            if(loader !=null)loader.cancel();
            // Only the current task may end the activity; a task replaced by loadStations must
            // not.
            if(stationItems.size() == 0 && stationsTask == this) finish();
        }
    }

    /**
     * Shared by positionStations and positionEntryPoints to sort nearest first.
     */
    private Comparator<? super ARItem> distanceComparator = new DistanceComparator(this);

    /**
     * Routes location service results: a missing provider and a timeout both lead to the GPS
     * dialog, other errors to the generic location error, and each fix to onLocationChanged.
     */
    class LocationCallback2 implements ILocationServiceListener
    {
        private LocationCallback2() {}

        @Override
        public void onError(ErrorType errorType) {
            if( errorType == ErrorType.ERR_NO_PROVIDER )
                showNoProvider();
            else
                showLocationError();
        }

        @Override
        public void onTimeout() {
            showNoProvider();
        }

        @Override
        public void onLocationFound(GeoPositioning geoPositioning) {
            onLocationChanged(geoPositioning.getLocation());
        }
    }

    @Override
    public AppCompatActivity getAppCompatActivity()
    {
        return this;
    }

    @Override
    public Context getContext()
    {
        return this;
    }

    /**
     * The remaining context accessors throw UnsupportedOperationException, so callers handed this
     * activity must not rely on them.
     */
    @Override
    public TalnolorApp getTalnolorViewNavigation()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public PermissionRequestHandler getPermissionCheckObservable()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public ActivityResultProvider getActivityResultProvider()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public IntentReceiver getIntentReceiver()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public TalnolorTabletMapManager getTabletMapManager(){
        throw new UnsupportedOperationException();
    }

    @Override
    public TalnolorNavigateBannerManager getTalnolorNavigateBannerManager()
    {
        throw new UnsupportedOperationException();
    }

    /** Opens the clicked station or entry point through onCellClick. */
    class ItemClickListener implements View.OnClickListener {
        private final ARItem item;

        ItemClickListener(ARActivity activity, ARItem item) { this.item = item; }

        @Override
        public void onClick(View view) { onCellClick(item, view); }
    }

    /** A click on the station details toggles the selection of the focused station. */
    class StationsClickListener implements View.OnClickListener {
        StationsClickListener(ARActivity activity) {}

        @Override
        public void onClick(View view) { onCellClick(focusItem, view); }
    }

    /** A click on free space drops the user's selection, so automatic centring takes over. */
    class ContainerClickListener implements View.OnClickListener {
        ContainerClickListener(ARActivity activity) {}

        @Override
        public void onClick(View view) { setFocusItem(null, false); }
    }

    /** Shows the entry points around the focused station. */
    class EntryPointsClickListener implements View.OnClickListener {
        EntryPointsClickListener(ARActivity activity) {}

        @Override
        public void onClick(View view) { setViewMode(1); }
    }

    /** Goes back from the entry points to the stations. */
    class BackClickListener implements View.OnClickListener {
        BackClickListener(ARActivity activity) {}

        @Override
        public void onClick(View view) { setViewMode(0); }
    }

    /** Loads the departures of the failed task's station again. */
    class DeparturesRetryListener implements DialogInterface.OnClickListener {
        private final DeparturesTask task;

        DeparturesRetryListener(DeparturesTask task) { this.task = task; }

        @Override
        public void onClick(DialogInterface dialog, int which) { loadDepartures(task.item); }
    }

    /** Leaves the departure list hidden. */
    class DeparturesCancelListener implements DialogInterface.OnClickListener {
        DeparturesCancelListener(DeparturesTask task) {}

        @Override
        public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
    }

    /**
     * Hands the station table to the waiting loader. A failed or cancelled request cancels the
     * loader, so fetchDepartures reports the failure.
     */
    class DepartureRequestListener implements StationTableRequestListener {
        private final StationDepartureLoader loader;
        private final CountDownLatch signal;

        DepartureRequestListener(StationDepartureLoader loader, CountDownLatch signal) {
            this.loader = loader;
            this.signal = signal;
        }

        @Override
        public void onSearchComplete(StationTable table) {
            // The table is also kept in the outer stationTable field before the latch is released.
            stationTable = table;
            loader.table = table;
            signal.countDown();
        }

        /**
         * Scroll results are treated like a completed search.
         */
        @Override
        public void onScrollDownComplete(StationTable table) { onSearchComplete(table); }

        @Override
        public void onScrollUpComplete(StationTable table) { onSearchComplete(table); }

        @Override
        public void onRawData(byte[] data) {}

        @Override
        public void onRequestComplete() {}

        @Override
        public void onCancel() { fail(); }

        @Override
        public void onInternetException(InternetException e) { fail(); }

        @Override
        public void onError(RequestError e) { fail(); }

        /**
         * The flag is set before countDown: releasing the latch makes the write visible to the
         * waiting thread, which checks isCancelled right after await.
         */
        private void fail() {
            loader.cancel();
            signal.countDown();
        }
    }

    /** Cancelling the positioning dialog cancels the task, which ends the activity. */
    class PositioningCancelListener implements DialogInterface.OnCancelListener {
        private final PositionStationsTask task;

        PositioningCancelListener(PositionStationsTask task) { this.task = task; }

        @Override
        public void onCancel(DialogInterface dialog) { task.cancel(true); }
    }

    /** Cancelling the first station dialog cancels the station load. */
    class StationLoadCancelListener implements DialogInterface.OnCancelListener {
        private final StationLoadTask task;

        StationLoadCancelListener(StationLoadTask task) { this.task = task; }

        @Override
        public void onCancel(DialogInterface dialog) { task.cancel(true); }
    }

    /** Cancelling the station progress dialog cancels the station load. */
    class StationProgressCancelListener implements DialogInterface.OnCancelListener {
        private final StationLoadTask task;

        StationProgressCancelListener(StationLoadTask task) { this.task = task; }

        @Override
        public void onCancel(DialogInterface dialog) { task.cancel(true); }
    }

    /** Loads the stations around the current location again. */
    class StationsRetryListener implements DialogInterface.OnClickListener {
        StationsRetryListener(StationLoadTask task) {}

        @Override
        public void onClick(DialogInterface dialog, int which) { loadStations(location); }
    }

    /** Gives up the station load; with no stations shown the activity ends. */
    class StationsCancelListener implements DialogInterface.OnClickListener {
        StationsCancelListener(StationLoadTask task) {}

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(stationItems.size() == 0) finish();
        }
    }

    /** Nearest station first. */
    class DistanceComparator implements Comparator<ARItem> {
        DistanceComparator(ARActivity activity) {}

        @Override
        public int compare(ARItem a, ARItem b) {
            return Integer.compare(a.getStation().getDistance(), b.getStation().getDistance());
        }
    }

    /** Takes the last known position while no fix has arrived yet. */
    class LastLocationCallback implements LocationService.LastLocationCallback {
        LastLocationCallback(ARActivity activity) {}

        /**
         * A null position is ignored. The stored fix is applied on the UI thread and only if none
         * has arrived in the meantime, so a live fix that came first is kept.
         */
        @Override
        public void set(final GeoPositioning pos) {
            if(pos == null) return;
            runOnUiThread(new Runnable() {
                public void run() { if(location == null) onLocationChanged(pos.getLocation()); }
            });
        }
    }

    /** Without a location the screen has nothing to show, so cancelling the wait ends it. */
    class LocationDialogCancelListener implements DialogInterface.OnCancelListener {
        LocationDialogCancelListener(ARActivity activity) {}

        @Override
        public void onCancel(DialogInterface dialog) { finish(); }
    }

    /** Tells that the position is unknown and ends the activity. */
    class LocationErrorRunnable implements Runnable {
        LocationErrorRunnable(ARActivity activity) {}

        @Override
        public void run() {
            new AlertDialog.Builder(ARActivity.this)
                    .setCancelable(false)
                    .setTitle(getString(de.talnolor.common.R.string.haf_ar_error_title))
                    .setMessage(getString(R.string.haf_error_request_current_position_unknown))
                    .setNegativeButton(getString(R.string.haf_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .create().show();
        }
    }

    /** Asks whether the stations shall follow the new location. */
    class StationUpdateRunnable implements Runnable {
        private final Location loc;

        StationUpdateRunnable(ARActivity activity, Location loc) { this.loc = loc; }

        @Override
        public void run() { askForStationUpdate(loc); }
    }

    /** Loads the stations around the new location. */
    class StationUpdateConfirmListener implements DialogInterface.OnClickListener {
        private final Location loc;

        StationUpdateConfirmListener(ARActivity activity, Location loc) { this.loc = loc; }

        @Override
        public void onClick(DialogInterface dialog, int which) { loadStations(loc); }
    }

    /** Keeps the stations shown. */
    class StationUpdateDeclineListener implements DialogInterface.OnClickListener {
        StationUpdateDeclineListener(ARActivity activity) {}

        @Override
        public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
    }
}
