package com.siemens.sdk.flow.trm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArraySet;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.reflect.TypeToken;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.loyalty.presentation.vouchers.LoyaltyVouchersActivity;
import com.siemens.sdk.flow.trm.controller.MediaPlayerController;
import com.siemens.sdk.flow.trm.controller.TtsController;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.trm.listener.AudioPlayListener;
import com.siemens.sdk.flow.trm.listener.InfotainmentMediaClickListener;
import com.siemens.sdk.flow.trm.listener.TtsListener;
import com.siemens.sdk.flow.utils.LibConst;
import com.siemens.sdk.flow.utils.ShowcaseChain;
import com.siemens.sdk.flow.utils.ToolbarActionItemTarget;
import com.siemens.sdk.flow.utils.TrmUtils;
import com.siemens.sdk.flow.utils.Utils;
import com.siemens.sdk.flow.utils.ViewActionItemTarget;

import de.talnolor.app.menu.MenuActionDelegate;
import de.talnolor.app.menu.NavigationMenuProvider;
import de.talnolor.app.menu.factory.XmlBasedMenuFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import jonathanfinerty.once.Once;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

/**
 * Holds the filter state in mutable fields that many methods read and rewrite, so most methods
 * must run on the UI thread and in the order onResume sets up.
 */
@SuppressWarnings("ConstantConditions")
public class CampaignsActivity extends AppCompatActivity {

    private static final String TAG = "CampaignsActivity";
    private static final String SHOWCASE_ID = "CAMPAIGNS_SHOWCASE";
    private static final String UPDATE_CON = "UPDATE_CON";
    private static final boolean USE_NEW_LIST = true;
    /**
     * Prefix for the banner stacks that handleBanners builds; "content" becomes "content:top",
     * "content:bottom" and "content:pop".
     */
    private static final String STACKNAME = "content";
    BroadcastReceiver receiver;
    SharedPreferences preferences;
    Utils utils;
    /**
     * Titles of every filter category, rebuilt in onResume; its length also sizes the selected
     * array in showFilterDialog.
     */
    String[] categories;
    /**
     * Titles of the categories offered in the filter dialog, kept parallel to selected2 and to the
     * keys of selectedToTypeMapper.
     */
    String[] categories2;
    /**
     * Element type ids in the order utils.getFilterCategories(null) returns them, filled by
     * fillCategoryMap.
     */
    int[] categoryId;
    /**
     * Sort labels from a string array, indexed by the stored 1-based sort value minus one.
     */
    String[] sorters;
    ListView campaignListView;
    CampaignsAdapter campaignsAdapter;
    NavigationMenuProvider menuProvider;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle mDrawerToggle;
    Handler updateListHandler;
    Timer refreshTimer;
    Location lastLocation;
    com.google.android.gms.location.LocationListener locationListener;
    GoogleApiClient mGoogleApiClient;
    FusedLocationProviderClient locationClient;
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;

    /**
     * Delays the "CONTENT_CACHE" event so that a burst of update events leads to a single post;
     * onEvent reschedules it.
     */
    Handler refillHandler = new Handler();
    Runnable refillRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "refillHandler refireing loading campaigns");
            EventBus.getDefault().post(new MessageEvent("CONTENT_CACHE"));
        }
    };
    RecyclerView campaignRecyclerView;
    LinearLayoutManager layoutManager;
    Campaigns2Adapter campaigns2Adapter;
    TextView empty;
    /**
     * Element types of every listable entry seen by the last getFilteredInfotainmentList run,
     * deselected ones included, so the filter dialog can still offer them.
     */
    Set<Integer> categoryTypes = new HashSet<>();
    /**
     * Element type id to category title, filled lazily by getElementTypeName and used for group
     * sorting.
     */
    Map<Integer, String> categoryMap = new HashMap<>();
    /**
     * Element type id to visible flag; rebuilt from preferences by fillCategoryMap and read by
     * both list builders.
     */
    Map<Integer, Boolean> categoryFilter = new HashMap<>();
    /**
     * Filter dialog row index to element type id, rebuilt each time showFilterDialog runs.
     */
    Map<Integer, Integer> selectedToTypeMapper = new HashMap<>();
    Map<Integer, Boolean> categoryFilter2 = new HashMap<>();
    /**
     * 1-based category position to element type id, rebuilt by fillCategoryMap.
     */
    Map<Integer, Integer> categoryMapper = new HashMap<>();

    boolean[] selected = new boolean[]{};
    /**
     * Checked states of the filter dialog rows; a category with no stored preference counts as
     * checked.
     */
    boolean[] selected2;
    /**
     * Number of distinct element types in the last filtered list; below 2 the filter button row is
     * hidden.
     */
    int filterElements = 0;
    private MediaPlayerController mediaPlayerController;
    private TtsController ttsController;
    /**
     * Radius in meters for isNear, since Location.distanceTo measures in meters.
     */
    private static final int GPS_NEARBY_DISTANCE = 50;
    /**
     * Bluetooth state captured in onResume when the wake setting is on, so that leaving nearby
     * mode or destroying the activity switches Bluetooth off only if this screen turned it on.
     */
    private boolean wasBluetoothOn = false;
    /**
     * Default sort when no preference is stored: 3 is GROUP in MyComparatorB. The field is static,
     * so once onResume drops it to 1 the lower default stays for later instances in the same
     * process.
     */
    private static int DEFAULT_SORT = 3;
    boolean fromGrid;
    /**
     * Overwritten in onCreate from the "category_filter" extra, which defaults to 0.
     */
    int categoryFromGrid = -1;
    boolean showMap;
    boolean showNearby;
    boolean showFilterSort;
    boolean showShowcases;
    boolean activityIsRoot;
    String filterCategory;
    TrmUtils trmUtils;

    LinearLayout filterButtonLayout;


    /**
     * Time of the last back press that showed the warning toast, in milliseconds.
     */
    long timestamp = 0;
    /**
     * Window in milliseconds for the double back press check in onBackPressed.
     */
    long doublepress = 3000;
    boolean isDoubleBack = false;
    String activityPackageName;

    // static accessors used by the inner classes
    public static void fillCategories(CampaignsActivity c){
        c.fillCategoryMap();
    }

    /**
     * Lets MyComparatorB reach the private category name lookup for GROUP sorting.
     */
    public static String getElementTypeName2(CampaignsActivity c, int elementTypeId){
      return   c.getElementTypeName(elementTypeId);
    }



    /**
     * Builds a navigation drawer from the "drawer" menu definition and adds it to the drawer
     * layout. onResume calls it only while drawerLayout is null, so the drawer is added once per
     * instance.
     */
    private void addNavigationDrawer() {

        menuProvider = new XmlBasedMenuFactory(this, "drawer").createNavigationMenuProvider();
        drawerLayout = findViewById(R.id.drawer_layout);

        // The toggle wires the drawer to the action bar; syncState aligns the toggle icon with the
        // drawer's current open or closed state.
        mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, android.R.string.ok, android.R.string.cancel);
        drawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        // The delegate lets menu items close or open the drawer without holding the layout
        // themselves.
        View navigationMenu = menuProvider.getNavigationMenu(this, new MenuActionDelegate() {
            @Override
            public void hideMenu() {
                drawerLayout.closeDrawer(GravityCompat.START);
            }

            @Override
            public void showMenu() {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(menuProvider.getDrawerWidth(this), ViewGroup.LayoutParams.MATCH_PARENT, GravityCompat.START);

        // Selection of this screen's entry is posted so it runs after the menu view has been
        // attached and laid out.
        navigationMenu.post(() -> menuProvider.onItemSelected(this, "trm_campaign"));
        drawerLayout.addView(navigationMenu, params);
    }



    public static String getLogTag() {
        return TAG;
    }

    /**
     * Returns false when there is no default adapter: the first call only probes, and the
     * NullPointerException it throws on a device without Bluetooth is caught.
     */
    private boolean isBt() {
        try {
            BluetoothAdapter.getDefaultAdapter().isEnabled();
        } catch (NullPointerException npe) {
            return false;
        }
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    /**
     * latlng may list several points separated by "|"; the result is true as soon as one of them
     * is closer than 50 m to lastLocation. With no GPS fix or an empty string it is false, for
     * example "p1|p2" with p2 at 30 m gives true.
     */
    private boolean isNear(String latlng) {
        if (lastLocation != null && latlng != null && !latlng.equals("")) {
            for (String s : latlng.split("\\|")) {
                if (utils.locFromString(s).distanceTo(lastLocation) < GPS_NEARBY_DISTANCE) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Replaces each comma of the set's toString form with the separator, then strips curly braces,
     * whitespace and plus signs from the result.
     */
    public static String joinSet(Set set, String separator) {
        return set.toString()
                .replaceAll(",", separator)
                .replaceAll("[\\{\\}\\s+]", "");
    }


    /**
     * Wraps the full rebuild and drops any exception from it, so a failing category lookup leaves
     * the previous state instead of crashing the caller.
     */
    private void fillCategoryMap() {
        try {
            fillCategoryMap(null);
        } catch (Exception e) {
        }
    }

    /**
     * Fills categoryMap from all filter categories on first use, then looks the id up; an unknown
     * id yields "undefined", so such entries sort together under that name.
     */
    private String getElementTypeName(int elementTypeId) {
        if(categoryMap == null || categoryMap.size() < 1){
            for (InfotainmentType it : utils.getFilterCategories()) {
                categoryMap.put(it.getElementTypeId(), it.getTitle());
            }
        }

        String etn = categoryMap.get((elementTypeId));

        if(etn == null) {
            return "undefined";
        }
        return etn;
    }

    /**
     * The stored sort value is 1-based while dialog rows are 0-based: a stored 3 checks row 2, and
     * tapping row 0 stores 1 (ALPHA). The list refills on each tap; the OK button only closes the
     * dialog.
     */
    public Dialog getSortDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Sort").setSingleChoiceItems(sorters, preferences.getInt("con_menu_sort_selected", DEFAULT_SORT) - 1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d(TAG, "DialogInterface.onClick: " + which);
                preferences.edit().putInt("con_menu_sort_selected", which + 1).apply();
                refill();
            }
        }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d(TAG, "DialogInterface.onClick");
            }
        });

        return builder.create();
    }

    /**
     * Needs showFilterDialog to have filled categories2, selected2 and selectedToTypeMapper first.
     * A tap maps the row to its element type id and writes both maps and the preference before
     * refilling.
     */
    private Dialog getFilterDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Filter").setMultiChoiceItems(categories2, selected2, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                Log.d(TAG, "DialogInterface.onClick: " + which + ", " + isChecked);
                int elementTypeId = selectedToTypeMapper.get(which);
                Log.d(TAG, "DialogInterface.onClick elementTypeId: " + elementTypeId);
                categoryFilter2.put(elementTypeId, isChecked);
                // The preference is what persists, because refill calls fillCategoryMap, which
                // rebuilds categoryFilter from preferences.
                preferences.edit().putBoolean("con_cat_menu_filter_" + elementTypeId, isChecked).apply();
                categoryFilter.put(elementTypeId, isChecked);
                refill();
            }
        }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d(TAG, "DialogInterface.onClick");
            }
        });

        return builder.create();
    }

    /**
     * Passes null to utils, so the titles cover whatever getFilterCategories returns for no type
     * restriction.
     */
    private String[] getCategories() {
        return getCategories2(null);
    }

    /**
     * Also replaces the categories2 field as a side effect, so the last call decides what the
     * filter dialog shows unless showFilterDialog rebuilds it.
     */
    private String[] getCategories2(Set<Integer> types) {
        List<InfotainmentType> itl = utils.getFilterCategories(types);
        Log.d(TAG, "getCategories2: " + itl.size());
        categories2 = new String[itl.size()];
        // An empty category list yields an empty array, which onResume counts as fewer than two
        // categories.
        if (itl.size() < 1) {
            return categories2;
        }
        for (int i = 0; i < itl.size(); i++) {
            categories2[i] = itl.get(i).getTitle();
        }
        return categories2;
    }


    /**
     * Runs on a background thread via AsyncTask.execute. When the activity was started with a
     * "title" extra, it looks up the infotainment with that title and opens its detail screen in
     * place of this one.
     */
    public void loadFromNotification() {
        AsyncTask.execute(() -> {
            Intent intent = getIntent();
            if (intent != null && intent.hasExtra("title")) {

                String title = intent.getStringExtra("title");
                Log.d(TAG, "loadFromNotification intent title: " + title);
                Infotainment infotainment = utils.getInfotainmentByTitle(title);


                // A missing infotainment or one without a title ends the lookup and keeps this
                // screen.
                if (infotainment == null || infotainment.getTitle() == null) {
                    // abort if error
                    return;
                }
                Log.d(TAG, "loadFromNotification infotainment title: " + infotainment.getTitle());
                // The lookup result must match the requested title exactly; otherwise this screen
                // stays.
                if (!infotainment.getTitle().equals(title)) {
                    // abort if wrong
                    return;
                }
                Intent showDetailsIntent = new Intent(CampaignsActivity.this, CampaignDetailActivity.class);
                // NEW_TASK is set because the launch happens from the background thread rather
                // than from a UI callback.
                showDetailsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                // The entry is passed three ways: as JSON in the "data" extra, as a temporary
                // value in utils and as the current infotainment in utils.
                String extra = utils.getGson().toJson(infotainment);
                Log.d(TAG, "extra: " + extra);

                showDetailsIntent.putExtra("data", extra);

                showDetailsIntent.setAction(showDetailsIntent.getAction());
                utils.setTempNvp("data", extra);
                utils.setInfotainment(infotainment);
                CampaignsActivity.this.startActivity(showDetailsIntent);
                // Finishes this screen so that back from the detail view does not return to the
                // list.
                finish();

            }

        });
    }

    /**
     * Non-root or grid instances go back normally. A root instance otherwise sends the quit action
     * to "<package>.TalnolorApp" and finishes. A missing target activity is ignored.
     */
    @Override
    public void onBackPressed() {

        if (!activityIsRoot || fromGrid) {
            super.onBackPressed();
        } else {
            // With the double back mode on, a press more than 3000 ms after the last warning shows
            // the toast and records the time; a second press within 3000 ms quits. Example:
            // timestamp 0, press at 10000 gives 10000 - 3000 > 0, so the toast shows; a press at
            // 11000 gives 8000, which is not above 10000, so the quit path runs.
            if (isDoubleBack && ((new Date().getTime()) - doublepress) > timestamp) {

                timestamp = (new Date().getTime());
                Toast.makeText(this, "Nochmaliges tippen beendet die app!", Toast.LENGTH_SHORT).show();

            } else {
                Intent intent = new Intent();
                intent.setClassName(this,
                        activityPackageName + ".TalnolorApp");
                intent.setAction("de.talnolor.android.dbmtx.intent.action.QUIT");
                try {
                    startActivity(intent);
                } catch (
                        ActivityNotFoundException x) {
                }
                finish();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaigns_drawer);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Runs before the extras are read because it may raise the permission request, whose
        // answer comes back through onRequestPermissionsResult.
        setupLocationScan();

        // Grid mode restricts the list to one element type, categoryFromGrid, and disables group
        // headers.
        fromGrid = this.getIntent().getBooleanExtra("from_grid", false);
        categoryFromGrid = this.getIntent().getIntExtra("category_filter",0);
        filterCategory = this.getIntent().getStringExtra("filter_category");

        // These extras decide which menu buttons and tutorials appear; map, filter/sort and
        // showcases default to on, nearby and root handling to off.
        showMap = this.getIntent().getBooleanExtra("show_map",true);
        showFilterSort = this.getIntent().getBooleanExtra("show_filter_sort",true);
        showShowcases = this.getIntent().getBooleanExtra("show_showcases",true);
        showNearby = this.getIntent().getBooleanExtra("show_nearby",false);
        activityIsRoot = this.getIntent().getBooleanExtra("activity_is_root",false);
        activityPackageName = this.getIntent().getStringExtra("activity_package_name");
        // A missing or empty package name falls back to a fixed default, which onBackPressed uses
        // to build the quit target.
        if(activityPackageName == null || activityPackageName.equals("")){
            activityPackageName ="de.talnolor.main";
        }

        Log.d(TAG, "filterCategory: " + filterCategory);

        // A non-empty "activity_name" extra replaces the screen title.
        String activityName = this.getIntent().getStringExtra("activity_name");
        if (activityName != null && !activityName.equals("")) {
            setTitle(activityName);
        }


        ttsController = new TtsController(CampaignsActivity.this);
        mediaPlayerController = new MediaPlayerController();

        preferences = getSharedPreferences("MyFlowPrefs", MODE_PRIVATE);

        // utils is a shared instance bound to the application context; the animated-entry list is
        // reset so list animations can run again on this screen.
        utils = Utils.getInstance().init(getApplicationContext());
        utils.alreadyAnimatedCon = new ArrayList<>();

        // Registered in onStart for "BC_UPDATE_CAMPAIGN" local broadcasts; each one rebuilds the
        // list and then redraws the RecyclerView.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String message = intent.getStringExtra("message");
                Log.d(TAG, "intent message: " + message);
                refill();
                updateList();
            }
        };

        showShowcases();

        loadFromNotification();
        swipeRefreshLayout = findViewById(R.id.campaign_sr);
        // Pull to refresh downloads the content package; success rebuilds the category filter and
        // recreates the list with a new adapter, failure shows a toast, and both stop the spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                utils.getPackage(new Utils.RestCallback() {
                    @Override
                    public void onFailed() {
                        Toast.makeText(CampaignsActivity.this, R.string.trans_load_details_error, Toast.LENGTH_SHORT).show();
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onSuccess() {
                        CampaignsActivity.fillCategories(CampaignsActivity.this);
                        showInfotainmentList();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });

        // The loyalty buttons follow two boolean resources, and their container is hidden when
        // both are off; any exception here leaves the default visibility.
        lcamp = findViewById(R.id.con_main_loyalty_button_loy_campaigns_bottom);
        vouch = findViewById(R.id.con_main_loyalty_button_vouchers_bottom);
        try{
            findViewById(R.id.con_main_loyalty_button_bottom).setVisibility(View.VISIBLE);
            vouch.setVisibility(getResources().getBoolean(R.bool.setting_trm_loyalty_vouchers_switch) ? View.VISIBLE : View.GONE);
            lcamp.setVisibility(getResources().getBoolean(R.bool.setting_trm_loyalty_campaigns_switch) ? View.VISIBLE : View.GONE);
            if(!getResources().getBoolean(R.bool.setting_trm_loyalty_vouchers_switch) && !getResources().getBoolean(R.bool.setting_trm_loyalty_campaigns_switch)){
                findViewById(R.id.con_main_loyalty_button_bottom).setVisibility(View.GONE);
            }
        }catch (Exception e){

        }

        lcamp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Starts the loyalty feature instance named by the loyalty configuration, with
                // this activity as context.
                Trm.getInstance().startFeatureInstance(Trm.getInstance().getLoyaltyConfig().getFeatureInstance(), CampaignsActivity.this);
            }
        });

        vouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                Intent intent = new Intent(CampaignsActivity.this, LoyaltyVouchersActivity.class);
                startActivity(intent);
            }
        });

    }

    Button lcamp;
    Button vouch;


    /**
     * Shows the tutorial overlay once per install, tracked by Once under SHOWCASE_ID. Grid mode
     * highlights map and nearby; the content-map setting adds sort and filter; otherwise nearby
     * and filter are shown. The id is marked done in the completion callback, so an overlay that
     * does not finish is shown again next time.
     */
    private void showShowcases() {
        if(!showShowcases){
            return;
        }
        if (!Once.beenDone(Once.THIS_APP_INSTALL, SHOWCASE_ID)) {

            final Toolbar toolbar = findViewById(R.id.toolbar);
            List<ShowcaseChain.ShowcaseContent> showcaseContents = new ArrayList<>();
            showcaseContents.add(new ShowcaseChain.ShowcaseContent(new ToolbarActionItemTarget(toolbar, R.id.con_menu_map_button), getString(R.string.showcase_campaign_title1),
                    getString(R.string.showcase_campaign_text1)));

            ShowcaseChain sc;
            if(fromGrid) {
                sc = new ShowcaseChain(
                        new ShowcaseChain.ShowcaseContent(new ToolbarActionItemTarget(toolbar, R.id.con_menu_map_button), getString(R.string.showcase_campaign_title1),
                                getString(R.string.showcase_campaign_text1)),
                        new ShowcaseChain.ShowcaseContent(new ToolbarActionItemTarget(toolbar, R.id.con_menu_nearby_button), getString(R.string.showcase_campaign_title2),
                                getString(R.string.showcase_campaign_text2)));
            }else if(getResources().getBoolean(R.bool.setting_trm_use_content_map)){
                sc = new ShowcaseChain(
                        new ShowcaseChain.ShowcaseContent(new ToolbarActionItemTarget(toolbar, R.id.con_menu_map_button), getString(R.string.showcase_campaign_title1),
                                getString(R.string.showcase_campaign_text1)),
                        new ShowcaseChain.ShowcaseContent(new ToolbarActionItemTarget(toolbar, R.id.con_menu_nearby_button), getString(R.string.showcase_campaign_title2),
                                getString(R.string.showcase_campaign_text2)),
                        new ShowcaseChain.ShowcaseContent(new ViewActionItemTarget(findViewById(R.id.con_sort_button)), getString(R.string.showcase_campaign_title4),
                                getString(R.string.showcase_campaign_text4)),
                        new ShowcaseChain.ShowcaseContent(new ViewActionItemTarget(findViewById(R.id.con_filter_button)), getString(R.string.showcase_campaign_title3),
                                getString(R.string.showcase_campaign_text3)));
            }else{
                sc = new ShowcaseChain(
                        new ShowcaseChain.ShowcaseContent(new ToolbarActionItemTarget(toolbar, R.id.con_menu_nearby_button), getString(R.string.showcase_campaign_title2),
                                getString(R.string.showcase_campaign_text2)),
                        new ShowcaseChain.ShowcaseContent(new ViewActionItemTarget(findViewById(R.id.con_filter_button)), getString(R.string.showcase_campaign_title3),
                                getString(R.string.showcase_campaign_text3)));
            }
            sc.show(this, () -> Once.markDone(SHOWCASE_ID));
        }
    }

    /**
     * Creates the fused location client and its callback; each location result replaces
     * lastLocation and refills the list. Without coarse location the permission request is raised;
     * otherwise the last known fix is fetched at once.
     */
    private void setupLocationScan() {


        locationClient = LocationServices.getFusedLocationProviderClient(this);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                Log.d(TAG, "locationAvailability is " + locationAvailability.isLocationAvailable());
                super.onLocationAvailability(locationAvailability);
            }

            @Override
            public void onLocationResult(LocationResult locationResult) {
                Log.d(TAG, "onLocationResult called");
                // A null result keeps the previous fix and skips the refill.
                if (locationResult == null) {
                    return;
                }
                Log.d(TAG, "Location received " + locationResult.getLastLocation());
                lastLocation = locationResult.getLastLocation();
                refill();
            }
        };

        // has coarse location permission? if not explicitly ask for it!
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // request code 2 is handled in onRequestPermissionsResult
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_NETWORK_STATE
                    },
                    2);
        } else {
            getLastLocation();
        }


    }

    /**
     * Without fine or coarse permission the fix is cleared, so getNearbyInfotainmentList returns
     * an empty list. The fetch is asynchronous and a null location keeps the old value.
     */
    private void getLastLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            lastLocation = null;
            return;
        }
        locationClient.getLastLocation().addOnSuccessListener(this, location -> {
            if (location != null) {
                lastLocation = location;
                Log.d(TAG, "Last location received: " + lastLocation.toString());
            }
        });
    }

    @Override
    public void onDestroy() {

        // switch bluetooth off again if it was not on before
        if (getResources().getBoolean(R.bool.setting_trm_wake_on)){
            // Only runs when the wake setting is on and Bluetooth was off at the last onResume, so
            // Bluetooth the user had enabled stays on.
            if (!wasBluetoothOn && BluetoothAdapter.getDefaultAdapter() != null) {
                BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
                if (btAdapter.isEnabled()) {
                    btAdapter.disable();
                }
            }
        }

        ttsController.shutdown();
        super.onDestroy();
    }

    /**
     * Loads stored campaigns, of filterCategory when one is given, and applies the time filter. If
     * that throws, the unfiltered stored list is used without the time filter. With the nearby
     * switch on, only campaigns whose "|"-separated beacon refs include a concurrent beacon are
     * kept.
     */
    private List<Campaign> getFilteredCampaignList() {
        List<Campaign> cl;

        try {
            if (filterCategory != null && !filterCategory.equals("")) {
                //check category
                cl = utils.getTimeFilteredCampaignList(utils.getStoredCampaigns(filterCategory));
            } else {
                cl =  utils.getTimeFilteredCampaignList(utils.getStoredCampaigns());
            }
        } catch (Exception e) {
            cl = utils.getStoredCampaigns();
        }
        List<Campaign> clNew = new ArrayList<>();

        Map<String, Location> locations = new HashMap<>();

        // check nearby concurrent beacons
        List<String> cBeacons = utils.getConcurrentBeaconsString();
        Log.d(TAG, "getFilteredCampaignList concurrent beacons: " + Arrays.toString(cBeacons.toArray()));

        // nearby switch on: only campaigns of concurrent beacons
        if (preferences.getBoolean("con_menu_filter_1", false)) {
            for (Campaign c : cl) {
                // A campaign matching two concurrent beacons is added twice;
                // getFilteredInfotainmentList drops the repeat through its group ref check.
                String[] before = c.getBeaconRef().split("\\|");


                for (String s : before) {
                    if (cBeacons.contains(s)) {
                        clNew.add(c);
                    }
                }
            }
        } else {
            clNew.addAll(cl);

        }

        return clNew;
    }

    /**
     * Starts from the GPS-nearby entries, then adds campaign content whose group ref is not yet
     * present, so each group ref appears at most once. Example: ref 7 already nearby means the
     * campaign's own ref 7 entry is skipped. As a side effect it resets categoryTypes and sets
     * filterElements.
     */
    public List<Infotainment> getFilteredInfotainmentList() {
        List<Integer> infotainments = new ArrayList<>();
        categoryTypes.clear();

        List<Campaign> cl = getFilteredCampaignList();
        Log.d(TAG, "getFilteredInfotainmentList cl: " + cl.size());
        List<Infotainment> il  = getNearbyInfotainmentList();
        Log.d(TAG, "getFilteredInfotainmentList il: " + il.size());
        for (Infotainment infotainment : il) {
            Log.d(TAG, "getFilteredInfotainmentList for il: " + infotainment.getTitle());
            // Nearby entries were already checked for showInList and category in
            // getNearbyInfotainmentList, so their type is recorded directly.
            if (!infotainments.contains(infotainment.getGroupRef())) {
                infotainments.add(infotainment.getGroupRef());
                categoryTypes.add(infotainment.getElementType());
            }
        }

        for (Campaign campaign : cl) {
            Log.d(TAG, "getFilteredInfotainmentList for cl: " + campaign.getTitle());
            for (Infotainment infotainment : campaign.getCampaignContent()) {
                // Passes when not in grid mode or when the entry's type equals categoryFromGrid.
                if( !(fromGrid && infotainment.getElementType() != categoryFromGrid)) {
                    if (!infotainments.contains(infotainment.getGroupRef())) {
                        // The group ref is recorded before the visibility checks, so a hidden or
                        // deselected entry also blocks later entries with the same ref.
                        infotainments.add(infotainment.getGroupRef());
                        if (infotainment.isShowInList()) {
                            // The type is recorded before the deselection check, which keeps
                            // deselected categories in the filter dialog and in filterElements.
                            categoryTypes.add(infotainment.getElementType());
                            if (categoryFilter.containsKey(infotainment.getElementType())) {
                                if (!categoryFilter.get(infotainment.getElementType())) {
                                    // category deselected in filter
                                    continue;
                                }
                            }
                            il.add(infotainment);
                        }
                    }
                }
            }
        }
        filterElements = categoryTypes.size();
        return il;
    }

    /**
     * Builds the toolbar menu from settings and extras; several steps set the same item, and the
     * last setting wins. The nearby item ends hidden by the final call, so the earlier nearby
     * steps only leave its icon behind.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_campaigns, menu);
        if (!getResources().getBoolean(R.bool.setting_trm_has_nearby)){
            menu.findItem(R.id.con_menu_nearby_button).setVisible(false);
        }else if (preferences.getBoolean("con_menu_filter_1", false)) {
            menu.findItem(R.id.con_menu_nearby_button).setIcon(R.drawable.ic_nearby_btn_on);
        } else {
            menu.findItem(R.id.con_menu_nearby_button).setIcon(R.drawable.ic_nearby_btn_off);
        }
        menu.findItem(R.id.con_menu_map_button).setVisible(showMap);
        if(!showNearby) {
            menu.findItem(R.id.con_menu_nearby_button).setIcon(R.drawable.ic_nearby_btn_off);
        }
        menu.findItem(R.id.con_menu_nearby_button).setVisible(showNearby);
        menu.findItem(R.id.con_menu_grid_button).setVisible(true);


        // The nearby switch is cleared each time the menu is built, so nearby mode never survives
        // a menu rebuild.
        preferences.edit().putBoolean("con_menu_filter_1", false).apply(); //reset nearby switch

        if(fromGrid){
            if(menu.findItem(R.id.con_menu_map_button) != null) {
                menu.findItem(R.id.con_menu_map_button).setVisible(showMap);
            }
            menu.findItem(R.id.con_menu_nearby_button).setVisible(showNearby);
            menu.findItem(R.id.con_menu_grid_button).setVisible(false);
        }
        // This count runs the whole filter pipeline, updating categoryTypes and filterElements;
        // the grid button is hidden when fewer than two types are listed.
        if(getAmountOfCategories() < 2){
            menu.findItem(R.id.con_menu_grid_button).setVisible(false);
        }
        // no nearby
        menu.findItem(R.id.con_menu_nearby_button).setVisible(false);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "" + item.getItemId());
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.con_menu_grid_button) {
            // Switches to the grid screen with this screen's extras, sets a global flag that the
            // grid layout is in use, and finishes this screen.
            Intent intent = new Intent(this, CampaignsGridActivity.class);
            LibConst.SETTING_USE_CON_GRID = true;
            intent.putExtras(this.getIntent());
            startActivity(intent);
            finish();
        } else if (id == R.id.preferences) {
            startPrefs();
        } else if (id == R.id.con_menu_map_button) {
            // map button has no own action here
        } else if (id == R.id.con_menu_nearby_button) {
            // Toggles the stored nearby switch. Turning it on enables Bluetooth, refills, requests
            // location updates and starts the 5-second refresh; turning it off reverses each step
            // and returns true without reaching super.
            boolean nearbyOn = !preferences.getBoolean("con_menu_filter_1",false);
            Log.d(TAG, "nearbyOn: " + nearbyOn);
            if(nearbyOn) {
                preferences.edit().putBoolean("con_menu_filter_1", true).apply();
                item.setIcon(R.drawable.ic_nearby_btn_on);
                //turn on Bluetooth
                utils.switchBluetooth(true);
                // The snackbar is anchored on the ListView field, which showResult sets, so the
                // list must have been shown first.
                Snackbar.make(campaignListView, "Bluetooth scanning is ON", Snackbar.LENGTH_SHORT).show();
                refill();
                startLocationScanning();
                startRefreshTimer();
                return true;
            }else{
                preferences.edit().putBoolean("con_menu_filter_1", false).apply();
                item.setIcon(R.drawable.ic_nearby_btn_off);
                // Bluetooth is switched off only if it was off when the screen resumed.
                if(!wasBluetoothOn) {
                    if (BluetoothAdapter.getDefaultAdapter() != null) {
                        //turn off Bluetooth
                        utils.switchBluetooth(false);
                        Snackbar.make(campaignListView, "Bluetooth scanning is OFF", Snackbar.LENGTH_SHORT).show();
                    }
                }

                refill();
                stopLocationScanning();
                stopRefreshTimer();
                return true;
            }
        }else if (id == android.R.id.home) {
            // Opens the drawer when one was added; without a drawer the home button closes the
            // screen.
            if (drawerLayout != null) {
                drawerLayout.openDrawer(GravityCompat.START);
            }else{
                finish();
            }
            return true;
        } else if (id == R.id.con_menu_filter) {
            showFilterDialog();
        }

        // Grid, preferences, map and filter selections also fall through to the base handler.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Removing updates is skipped when neither location permission is held.
     */
    private void stopLocationScanning() {
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * Rebuilds the filter from preferences, refreshes the button row and prepares the parallel
     * arrays that getFilterDialog reads, then shows the dialog.
     */
    public void showFilterDialog(){

        fillCategoryMap();
        selected = new boolean[categories.length];
        // Copies current switch states into selected by position, using categoryId to turn a
        // position into an element type id.
        for (int i = 0; i < categoryFilter.size(); i++) {
            selected[i] = categoryFilter.get(categoryId[i]);
        }

        //build filtered list if empty
        if (categoryTypes == null || categoryTypes.size() < 1) {
            getFilteredInfotainmentList();
        }

        //check virtual filter button
        if (filterElements < 2) {
            filterButtonLayout.setVisibility(View.GONE);
        } else {
            filterButtonLayout.setVisibility(View.VISIBLE);
        }

        //get filtered categories
        List<InfotainmentType> itl;
        // Only categories present in the current list become rows; a category with no stored
        // preference starts checked.
        itl = utils.getFilterCategories(categoryTypes);
        categories2 = new String[itl.size()];
        selected2 = new boolean[itl.size()];
        for (int i = 0; i < itl.size(); i++) {
            categories2[i] = itl.get(i).getTitle();
            selected2[i] = preferences.getBoolean("con_cat_menu_filter_" + itl.get(i).getElementTypeId(), true);
            selectedToTypeMapper.put(i, itl.get(i).getElementTypeId());
        }
        Dialog categoryFilterDialog = getFilterDialog();
        categoryFilterDialog.show();
    }

    /**
     * Reloads the labels before building the dialog so the row count matches the resources.
     */
    public void showSortDialog(){

        sorters = getResources().getStringArray(R.array.trans_con_sort);
        Dialog sortDialog = getSortDialog();
        sortDialog.show();
    }



    @Override
    public void onPause() {
        super.onPause();
        // Background mode is switched on 30 seconds after leaving; onResume clears this handler,
        // so coming back within 30 seconds cancels it.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (getResources().getBoolean(R.bool.setting_trm_wake_on)){
                    utils.getBm().setBackgroundMode(true);
                }
            }
        }, 30000);

        // Clears the activity reference in utils and stops EventBus delivery while the screen is
        // not in front.
        utils.setCampaignActivity(null);
        EventBus.getDefault().unregister(this);

        // Playback and speech stop when leaving; the media player is also released.
        mediaPlayerController.stop();
        mediaPlayerController.release();
        ttsController.stop();

        //nearby stuff
        stopLocationScanning();
        stopRefreshTimer();
        // The API client is only disconnected when one was set and is connected.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 2 comes from setupLocationScan; only the first result, coarse location,
            // decides whether the last fix is fetched. An empty result means the request was
            // cancelled.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    getLastLocation();


                }
            }
        }
    }

    /**
     * Shared by onPause, which posts the delayed background-mode task, and onResume, which clears
     * it.
     */
    Handler handler = new Handler();

    /**
     * Order matters. Pending background-mode work is cancelled, categories and categories2 are
     * built before fillCategoryMap rebuilds the filter, and then the list is shown.
     */
    @Override
    public void onResume() {

        super.onResume();

        // Shows the up arrow, which onOptionsItemSelected handles as drawer open or close.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The drawer is added only when the extra asks for it, the resource allows it and no
        // drawer was added before.
        boolean useDrawer = this.getIntent().getBooleanExtra("enable_drawer",false);
        if(useDrawer) {
            if (getResources().getBoolean(R.bool.setting_trm_use_drawer) && drawerLayout == null) {
                addNavigationDrawer();
            }
        }

        // Registers this instance in utils so other components can reach the visible campaign
        // screen.
        utils.setCampaignActivity(this);

        handler.removeCallbacksAndMessages(null);

        if (getResources().getBoolean(R.bool.setting_trm_wake_on)){
            utils.getBm().setBackgroundMode(false);
            // Captured here so that onDestroy and the nearby toggle know whether to switch
            // Bluetooth off later.
            wasBluetoothOn = isBt();
        }
        categories = getCategories();
        categories2 = getCategories2(categoryTypes);
        // With fewer than two categories, grouping adds nothing, so the default sort becomes
        // alphabetical (1).
        if( categories.length < 2){
            DEFAULT_SORT = 1;
        }
        sorters = getResources().getStringArray(R.array.trans_con_sort);
        fillCategoryMap();
        showInfotainmentList();

        // onEvent calls onResume directly for "updateConList", and EventBus rejects a second
        // registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Location updates run whenever permission is held; the periodic refill only runs in
        // nearby mode.
        startLocationScanning();
        if (preferences.getBoolean("con_menu_filter_1", false)) {
            startRefreshTimer();
        }
        handleBanners(STACKNAME);

    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is bound to the started state, so broadcasts sent while stopped are not
        // delivered here.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("BC_UPDATE_CAMPAIGN"));
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onStop();
    }

    /**
     * Fills the top and bottom banner placeholders and any popup for the given stack, getting the
     * TrmUtils instance on first use.
     */
    private void handleBanners(String stackName) {
        Log.d(TAG, "handleBanners: " + stackName);
        if (trmUtils == null) {
            trmUtils = TrmUtils.getInstance(this);
        }
        trmUtils.addBanner(findViewById(R.id.con_main_banner_placeholder_top), stackName + ":top", this);
        trmUtils.addBanner(findViewById(R.id.con_main_banner_placeholder_bottom), stackName + ":bottom", this);
        trmUtils.addPopup(stackName + ":pop", this);
    }

    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Requests high accuracy updates that go to locationCallback; each result refills the list.
     * Without a location permission nothing is requested.
     */
    private void startLocationScanning() {
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            locationClient.requestLocationUpdates(locationRequest, locationCallback, null);
        }
    }


    /**
     * Rebuilds categoryFilter from preferences, keyed by element type id, with a default of true
     * (shown). The loop runs over all filter categories.
     */
    private void fillCategoryMap(Set<Integer> categoryTypes) {

        List<InfotainmentType> itl =  utils.getFilterCategories(null);


        // Sets filterButtonLayout, which showResult, showRefill and showFilterDialog change, so
        // this method must run before them.
        filterButtonLayout = findViewById(R.id.con_filter_button_ll);
        try {
            if (getResources().getBoolean(R.bool.setting_trm_use_filter_sort_buttons)) {
                filterButtonLayout.setVisibility(View.VISIBLE);
            } else {
                filterButtonLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        // Clearing first removes types that are no longer returned by the category lookup.
        categoryFilter.clear();

        categoryId = new int[itl.size()];
        for (int i = 0; i < itl.size(); i++) {
            Log.d(TAG, "fillCategoryMap categoryId: " + itl.get(i).getElementTypeId());
            categoryId[i] =  itl.get(i).getElementTypeId();
        }
        Log.d(TAG, "fillCategoryMap categoryIds: " + Arrays.toString(categoryId));
        // Runs over 1-based positions. Example: ids [4, 7] with a stored false for 7 give
        // categoryFilter {4: true, 7: false} and categoryMapper {1: 4, 2: 7}.
        for (int i = 1; i <= categoryId.length; i++) {
            int j = categoryId[i - 1];
            boolean currentState = preferences.getBoolean("con_cat_menu_filter_" + categoryId[i - 1], true);
            Log.d(TAG, "fillCategoryMap: " + j + ", " + currentState);
            categoryFilter.put(categoryId[i - 1], preferences.getBoolean("con_cat_menu_filter_" + categoryId[i - 1], true));
            categoryMapper.put(i, categoryId[i - 1]);
        }
    }

    /**
     * Runs the full filter pipeline, with its side effects on categoryTypes and filterElements,
     * and counts distinct element types.
     */
    private int getAmountOfCategories() {
        return getAmountOfCategories(getFilteredInfotainmentList());
    }

    /**
     * Counts distinct element types; an empty list gives 0.
     */
    private int getAmountOfCategories(List<Infotainment> il) {
        Set<Integer> category_types = new ArraySet<>();
        for (Infotainment in : il){
            category_types.add(in.getElementType());
        }
        return category_types.size();
    }

    /**
     * Runs the full filter pipeline and returns the distinct element types of the result.
     */
    private Set<Integer> getListOfCategoryTypes(){
        return getListOfCategoryTypes(getFilteredInfotainmentList());
    }
    private Set<Integer> getListOfCategoryTypes(List<Infotainment> il) {
        Set<Integer> category_types = new ArraySet<>();
        for (Infotainment in : il){
            category_types.add(in.getElementType());
        }
        return category_types;
    }


    /**
     * Adds a header entry before each run of equal element types, only outside grid mode, with at
     * least two types and with GROUP sort (3). It relies on the list already being sorted by group
     * so each type forms one run. Example: types [2, 2, 5] become [header -2, a, b, header -5, c].
     */
    private List<Infotainment> insertGroups(List<Infotainment> il) {
        //not from grid
        if(!fromGrid) {
            //more than one category
            if (getAmountOfCategories(il) >= 2) {
                //has sorting by category
                if (preferences.getInt("con_menu_sort_selected", DEFAULT_SORT) == 3) {

                    List<Infotainment> ili = new ArrayList<>();
                    int elementTypeStateHere = -1;

                    for (Infotainment i : il) {
                        if (elementTypeStateHere != i.getElementType()) {
                            elementTypeStateHere = i.getElementType();

                            // group header entry
                            Infotainment ih = new Infotainment();
                            // Headers are marked by id -999 and a negated element type, so they
                            // can be told apart from real entries, whose types are positive.
                            ih.setId(-999);
                            ih.setElementType(-1 * i.getElementType());
                            // The header title comes from the utils lookup, not from this
                            // activity's categoryMap.
                            ih.setTitle(utils.getElementTypeName(i.getElementType()));
                            ili.add(ih);
                            ili.add(i);

                        } else {
                            ili.add(i);
                        }
                    }
                    return ili;
                }
            }
        }
        return il;
    }

    /**
     * Full rebuild that creates a new adapter; use refill when the adapter already exists.
     */
    public void showInfotainmentList() {

        List<Infotainment> pl = getFilteredInfotainmentList();

        showResult(pl);

    }

    private List<Infotainment> getNearbyInfotainmentList() {
       return getNearbyInfotainmentList(0);
    }
    /**
     * Returns an empty list when the GPS proximity setting is off or no fix exists yet; the
     * argument is only logged. Entries of infotainment type 2 are always skipped.
     */
    private List<Infotainment> getNearbyInfotainmentList(int showDrivingModeIndicator) {
        Log.d(TAG, "getNearbyInfotainmentList: " +showDrivingModeIndicator);
        List<Infotainment> nl  = new ArrayList<>();
        List<Infotainment> il  = new ArrayList<>();
        List<Infotainment> il2 = new ArrayList<>();

        // has gps feature
        if (!getResources().getBoolean(R.bool.setting_trm_use_gps_proximity)) {
            //no gps feature -> filtered infotainments: NO
            return nl;
        } else {
            // has lastLocation? ->gps
            if (lastLocation == null) {
                //first gps fix is missing
                return il2;
            }
        }


        List<Infotainment> infotainments = utils.getIlFromCl(getFilteredCampaignList());

        Map<String, Location> locations = new HashMap<>();

        List<String> cBeacons =  utils.getConcurrentBeaconsString();
        // filter switch activated
        if (preferences.getBoolean("con_menu_filter_1", false)) {
            for (Infotainment i : infotainments) {
                if (i.getInfotainmentType() == 2) {
                    continue;
                }

                // check location
                Location itmLoc = utils.locFromString(i.getLatlng());
                // isNear checks every "|"-separated point, while itmLoc only has to parse to a
                // non-null location.
                boolean nearby = isNear(i.getLatlng());

                if (itmLoc != null) {
                    Log.d(TAG, "distance: " + ((int) itmLoc.distanceTo(lastLocation)) + " (" + i.getTitle() + ")");
                }

                if (itmLoc != null && nearby) {
                    if (categoryFilter.get(i.getElementType()) != null && categoryFilter.get(i.getElementType())) {
                        if (i.isShowInList()) {

                            if(!fromGrid){
                                il.add(i);
                            }
                            if(fromGrid){
                                if(i.getElementType() == categoryFromGrid) {
                                    il.add(i);
                                    Log.d(TAG, "including category: " + i.getElementType());
                                }else{
                                    Log.d(TAG, "excluding category: " + i.getElementType());
                                }
                            }
                        }
                    }
                }
            }
        } else {
            for (Infotainment i : infotainments) {
                if (i.getInfotainmentType() == 2) {
                    continue;
                }

                if (fromGrid) {
                    if (i.getElementType() == categoryFromGrid) {
                        il.add(i);
                        Log.d(TAG, "including category: " + i.getElementType());
                    } else {
                        Log.d(TAG, "excluding category: " + i.getElementType());
                    }
                }

                if (!fromGrid && categoryFilter.containsKey(i.getElementType()) && categoryFilter.get(i.getElementType())) {
                    if (i.isShowInList()) {
                        il.add(i);
                    }
                }
            }
        }
        return il;
    }

    /**
     * Sorts, updates the filter button and inserts headers like showResult, but gives the list to
     * the existing adapter. It needs showResult to have created campaigns2Adapter and
     * fillCategoryMap to have set filterButtonLayout.
     */
    public void showRefill(List<Infotainment> infotainments) {

        Log.d(TAG, "showRefill sort by: " + preferences.getInt("con_menu_sort_selected", DEFAULT_SORT));
        Collections.sort(infotainments, new MyComparatorB(preferences.getInt("con_menu_sort_selected", DEFAULT_SORT)));

        //check virtual filter button
        if (filterElements < 2) {
            filterButtonLayout.setVisibility(View.GONE);
        } else {
            filterButtonLayout.setVisibility(View.VISIBLE);
        }

        List<Infotainment> il = insertGroups(infotainments);

        campaigns2Adapter.refill(il);

    }



    /**
     * Only redraws the RecyclerView on the UI thread; the data is not rebuilt. Before the first
     * showResult it does nothing.
     */
    public void updateList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (campaignRecyclerView == null) {
                    return;
                }

                campaignRecyclerView.invalidate();
            }
        });
    }

    /**
     * Preferences are read back into categoryFilter before filtering, so changes from the dialogs
     * take effect here.
     */
    public void refill(){


        fillCategoryMap();

        List<Infotainment> pl  = getFilteredInfotainmentList();
            Log.d(TAG, "refill: " + pl.size());
            showRefill(pl);

    }

    /**
     * Sorts by the stored order, inserts group headers, then recreates the layout manager and
     * adapter. Speech and audio listeners end up bound to the new adapter, and media clicks are
     * routed to both controllers.
     */
    public void showResult(final List<Infotainment> pl) {

        Log.d(TAG, "showResult pl: " + pl.size());
        Collections.sort(pl, new MyComparatorB(preferences.getInt("con_menu_sort_selected", DEFAULT_SORT)));


        List<Infotainment> pl2 = insertGroups(pl);


        Log.d(TAG, "showResult pl2: " + pl2.size());

        if (filterElements < 2) {
            filterButtonLayout.setVisibility(View.GONE);
        } else {
            filterButtonLayout.setVisibility(View.VISIBLE);
        }

        ttsController.setListener(new TtsListener(this, campaignsAdapter, ttsController));
        mediaPlayerController.setListener(new AudioPlayListener(this, campaignsAdapter, mediaPlayerController));

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.list_anim);
        LayoutAnimationController controller = new LayoutAnimationController(animation, 0.2f);

        campaignListView = findViewById(R.id.campaign_lv);
        campaignRecyclerView = findViewById(R.id.campaign_rv);

        empty = findViewById(R.id.empty_con);
        layoutManager = new LinearLayoutManager(this);
        campaignRecyclerView.setLayoutManager(layoutManager);

        campaigns2Adapter = new Campaigns2Adapter(getApplicationContext(), pl2, this);
        campaignRecyclerView.setAdapter(campaigns2Adapter);

        Log.d(TAG, "showResult: " + campaigns2Adapter.getListSize());

        campaigns2Adapter.setMediaClickListener(new InfotainmentMediaClickListener(ttsController, mediaPlayerController));
        ttsController.setListener(new TtsListener(this, campaigns2Adapter, ttsController));
        mediaPlayerController.setListener(new AudioPlayListener(this, campaigns2Adapter, mediaPlayerController));

        // An empty result, headers included, shows the empty message.
        if (pl2.size() == 0) {
            empty.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.GONE);
        }

        // Only the RecyclerView is shown; the ListView stays hidden.
        campaignListView.setVisibility(View.GONE);
        campaignRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Parses a campaign array with Gson and keeps campaigns whose test flag is set: test campaigns
     * only in a test app, normal ones always, and campaigns without a flag are dropped. The kept
     * ones are stored as JSON under "campaigns", merged into the stored list and used to rebuild
     * the infotainment list.
     */
    public void setCampaigns(JSONArray response) {

        String infoString = response.toString();
        List<Campaign> nl = new ArrayList<>();
        if (infoString != null) {
            List<Campaign> rl = utils.getGson().fromJson(infoString, new TypeToken<List<Campaign>>() {
            }.getType());

            boolean useTestCampaigns = getResources().getBoolean(R.bool.setting_trm_is_test_app);

            // remove test campaigns unless this is a test app
            for (Campaign c : rl) {
                if(c.getTestCampaign() != null) {
                    if (useTestCampaigns && c.getTestCampaign()) {
                        // add to campaign list: test content in a test app
                        nl.add(c);
                    } else if (!c.getTestCampaign()) {
                        // add to campaign list: no test content
                        nl.add(c);
                    }
                }
            }

            // store to preference
            String campaignsMeta = utils.getGson().toJson(nl);
            Log.d(TAG, "CONTENT RESULT1: " + campaignsMeta);
            preferences.edit().putString("campaigns", campaignsMeta).apply();

        }

        // replace stored campaigns by the received ones
        List<Campaign> bigcl = utils.getStoredCampaigns();
        List<Campaign> bigcl0 = new ArrayList<>();
        for (Campaign cs : bigcl){
            for (Campaign ccn : nl){
                if(cs.getId() == ccn.getId()){
                    bigcl0.add(cs);
                }
            }
        }
        bigcl.removeAll(bigcl0);
        bigcl.addAll(nl);


        List<Infotainment> il = new ArrayList<>();
        List<Infotainment> il0 = utils.getStoredInfotainments();

        // for each campaign of campaign-list
        for (Campaign campaign : bigcl) {
            // check campaignContent != null, size > 0
            if (campaign.getCampaignContent() != null && campaign.getCampaignContent().size() > 0) {
                // for each infotainment of campaignContent
                for (Infotainment infotainment : campaign.getCampaignContent()) {
                    // add to info list
                    il.add(infotainment);
                }
            }
        }

        // update campaign and infotainment lists
        utils.setCampaigns(bigcl);

        utils.setInfotainments(il);

    }

    /**
     * Any previous timer is cancelled first, so only one runs. The first refill comes after 1 s
     * and then every 5 s, posted to the UI thread because the timer runs on its own thread.
     */
    public void startRefreshTimer() {

        stopRefreshTimer();
        refreshTimer = new Timer();
        TimerTask refreshTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> refill());
            }
        };
        refreshTimer.scheduleAtFixedRate(refreshTimerTask, 1000, 5000);

    }

    /**
     * Does nothing when no timer is running; purge drops the cancelled task.
     */
    public void stopRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
    }

    /**
     * Runs on the posting thread, since no thread mode is given. "updateConList" reruns the whole
     * resume setup, and "initUpdateCampaignList" refills now and debounces the cache event.
     */
    @Subscribe
    public void onEvent(MessageEvent event) {

        Log.d(TAG, "FCM CampaignsActivity.onEvent: " + event.getMessage());

        switch (event.getMessage()) {
            case "updateConList":
                onResume();
                break;
            case "updateConListNearby":
                break;
            case "initUpdateCampaignList":
                //put update to queue (clear queue)
                refillHandler.removeCallbacksAndMessages(null);
                //delay request for 2 seconds
                refillHandler.postDelayed(refillRunnable,2000);

                refill();
                break;
            default:
                break;
        }
    }


    /**
     * Inner class so GROUP sorting can use the activity's category names. Values 1 to 3 match the
     * stored sort preference.
     */
    public class MyComparatorB implements Comparator<Infotainment> {

        public static final int ALPHA = 1;
        public static final int ALPHA_REV = 2;
        public static final int GROUP = 3;

        private int orderType;

        public MyComparatorB(int orderType) {
            this.orderType = orderType;
        }

        @Override
        public int compare(Infotainment o1, Infotainment o2) {

            int result = 0;
            try {
                // Any other order value returns 0 for every pair, and since Collections.sort is
                // stable the list keeps its order.
                switch (orderType) {
                    case ALPHA:

                        result = o1.getTitle().compareTo(o2.getTitle());
                        break;
                    case ALPHA_REV:
                        result = o2.getTitle().compareTo(o1.getTitle());
                        break;
                    // Compares category names case-insensitively, then titles case-sensitively
                    // within the same category.
                    case GROUP:
                        result = CampaignsActivity.getElementTypeName2(CampaignsActivity.this,o1.getElementType()).compareToIgnoreCase(CampaignsActivity.getElementTypeName2(CampaignsActivity.this,o2.getElementType()));
                        if (result == 0) {
                            result = o1.getTitle().compareTo(o2.getTitle());
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                //object was in error state
            }

            return result;
        }
    }

    /**
     * Takes a View so it can serve as a click handler; the view is ignored.
     */
    public void showSortDialog(View view) {
        showSortDialog();
    }

    /**
     * Takes a View so it can serve as a click handler; the view is ignored.
     */
    public void showFilterDialog(View view) {
        showFilterDialog();
    }

    private void startPrefs(){
    }
}
