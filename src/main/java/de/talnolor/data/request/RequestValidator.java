/*
 * Checks and resolves the locations of a request before it is sent, and reports the outcome to a
 * Callback. run stops with CANCELED if cancel came first, can reject an incompatible search mode,
 * and then walks the request's location map one key at a time. Each location is resolved from the
 * current position, found by a location search, or kept as it is; each path that yields a location
 * ends in setStation, which stores it and moves to the next key. The fields locations,
 * locationKeys, currentKey and currentLocation hold the state of that single walk, so a second run
 * during a walk would overwrite its iterator and current key.
 */
package de.talnolor.data.request;

import android.app.Activity;
import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import de.talnolor.app.TalnolorViewNavigation;
import de.talnolor.app.MainConfig;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.AppSettingsManager;
import de.talnolor.app.permission.LocationPermissionRationale;
import de.talnolor.app.permission.PermissionRequestHandler;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.data.request.location.TalnolorLocationRequestParams;
import de.talnolor.data.request.location.LocationRepositoryFactory;
import de.talnolor.data.request.location.LocationResultListener;
import de.talnolor.data.request.location.LocationRequestService;
import de.talnolor.framework.TalnolorView;
import de.talnolor.proxy.location.INeedStation;
import de.talnolor.ui.screen.LocationVerifyFragment;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.framework.ViewNavigationKt;
import de.talnolor.locationsearch.LocationResultTarget;
import de.talnolor.utils.ParcelUtilsKt;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.CurrentPositionResolver;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RequestValidator implements INeedStation, Runnable {

  /**
   * Validated in place: after the walk, its location map is written back through setLocations.
   */
  @NonNull
  public TalnolorRequestParams request;

  public Callback callback;
  protected Activity activity;
  protected TalnolorViewNavigation talnolorViewNavigation;
  protected PermissionRequestHandler permissionRequestHandler;
  protected final TalnolorView backScreen;
  protected final String stack;

  /**
   * The request's own map from getLocations; entries are replaced as they resolve, and an
   * unresolved entry stays as it was.
   */
  private Map<String, Location> locations;
  private Iterator<String> locationKeys;
  private String currentKey;
  private Location currentLocation;

  /**
   * Set by {@link #cancel()} to stop the validation
   */
  protected boolean isCanceled = false;

  public RequestValidator(Activity activity, TalnolorViewNavigation talnolorViewNavigation,
                          PermissionRequestHandler permissionRequestHandler, @NonNull TalnolorRequestParams request, Callback callback, TalnolorView backScreen, String stack) {
    this.activity = activity;
    this.talnolorViewNavigation = talnolorViewNavigation;
    this.permissionRequestHandler = permissionRequestHandler;
    this.backScreen = backScreen;
    this.stack = stack;
    this.callback = callback;
    this.request = request;
  }

  @Override
  public void run() {
    refineRequestParams();
  }

  protected void refineRequestParams() {
    if (isCanceled) {
      this.callback.onValidationInterrupted(request, ValidatorCode.CANCELED, null);
      return;
    }
    if (MainConfig.getInstance().checkOnlineStateInValidation()) {
      TalnolorDataTypes.SearchMode searchMode = request.getSearchMode();
      // Enum compareTo follows declaration order, and && binds tighter than ||. The first branch
      // needs a mode after ONLINE_PREFERRED while the outer test needs one before it, so that
      // branch never holds here. The request therefore stops with SEARCH_MODE_INCOMPATIBLE only
      // when the mode comes before ONLINE_PREFERRED and either the device is offline or quick
      // requests are unavailable and HCI is disabled.
      if ((
              searchMode.compareTo(TalnolorDataTypes.SearchMode.ONLINE_PREFERRED) > 0
                      && (
                      searchMode.compareTo(TalnolorDataTypes.SearchMode.OFFLINE_PREFERRED) != 0
                              || MainConfig.getInstance().isOfflineSearchAvailable()
                              || TalnolorConfig.getInstance().isP2WRequestAvailable()
                                      && request.isP2wAllowed()
              )
                      || !AppUtils.isDeviceOnline(activity)
                      || !MainConfig.getInstance().isQuickRequestAvailable()
                      && !TalnolorConfig.getInstance().isHCIEnabled()
      )
              && searchMode.compareTo(TalnolorDataTypes.SearchMode.ONLINE_PREFERRED) < 0
      ) {

        this.callback.onValidationInterrupted(request, ValidatorCode.SEARCH_MODE_INCOMPATIBLE, null);
        return;
      }
    }
    locations = request.getLocations();
    // The key iterator drives the walk; setStation only replaces the values of existing keys,
    // which is not a structural change, so the iterator stays valid.
    locationKeys = locations.keySet().iterator();
    validateNextLocation();
  }

  private void validateNextLocation() {
    if (locationKeys.hasNext()) {
      currentKey = locationKeys.next();
      currentLocation = locations.get(currentKey);
      validateLocation();
    } else {
      // Writes the possibly updated map back before reporting completion.
      request.setLocations(locations);
      afterValidation();
    }
  }

  /**
   * Subclasses can override this to act before, or instead of, onValidationComplete.
   */
  protected void afterValidation() {
    callback.onValidationComplete(request);
  }

  private void validateLocation() {

    // A cancel found here ends the walk without any callback. Only this method and
    // refineRequestParams check the flag, so a cancel during the last lookup still ends in
    // onValidationComplete.
    if (isCanceled) {
      return;
    }

    boolean useLocationSearch = false;
    // With the offline setting on, every location whose type is not 1 goes through location
    // search, type 98 included.
    if (AppSettingsManager.getInstance().isOffline() && currentLocation.getType() != 1) {
      useLocationSearch = true;
    }

    // type 98 is resolved through the current position
    if (!useLocationSearch && currentLocation.getType() == 98) {
      resolveCurrentPosition();
    } else {
      // A location not marked for refining is taken as it is; setStation puts the same object back
      // and adds it to History.
      if (!currentLocation.isToRefine() && !useLocationSearch) {
        setStation(currentLocation, 0);
      } else {
        requestLocationSearch();
      }
    }
  }

  private void resolveCurrentPosition() {
    // The location permission is asked through a launcher of the activity's result registry; its
    // result goes to the resolver, and the launcher is unregistered once the position is reported.
    ComponentActivity componentActivity = (ComponentActivity) activity;
    // The activity must be a ComponentActivity, or the cast above throws ClassCastException. The
    // one-element array lets the permission-result lambda reach the resolver, which can only be
    // built after the launcher it takes.
    CurrentPositionResolver[] resolver = new CurrentPositionResolver[1];
    ActivityResultLauncher<String[]> launcher = componentActivity.getActivityResultRegistry().register(
            "RequestValidator.currentPosition", new ActivityResultContracts.RequestMultiplePermissions(),
            result -> resolver[0].onPermissionStateChange(result));
    // The reported location may be null; it goes to setStation, where null ends the walk with
    // LOCATION_UNKNOWN.
    resolver[0] = new CurrentPositionResolver(componentActivity, launcher, new LocationPermissionRationale(activity), (location, requestId) -> {
      launcher.unregister();
      setStation(location, requestId);
    }, 0)
            .setShowWaitDialog(false)
            .setShowErrorDialog(false);
    resolver[0].startOnNewThread();
  }

  /**
   * The online path searches through HCI and the offline path through the kernel (the repository
   * factory picks by the offline setting). Both report to LocationSearchListener.
   */
  private void requestLocationSearch() {
    TalnolorLocationRequestParams params = new TalnolorLocationRequestParams();
    params.setLocation(currentLocation);
    LocationRequestService service = new LocationRequestService(LocationRepositoryFactory.createRepository(activity), params);
    service.addCallback(new LocationSearchListener());
    service.searchDeprecatedInKotlin();
  }

  @Override
  public void setStation(Location loc, int useExcTarif) {
    if (loc != null) {
      // History.add is called once for each resolved location, before the next key is processed.
      locations.put(currentKey, loc);
      History.add(loc);
      validateNextLocation();
    } else {
      // The interrupt passes the entry still stored under currentKey, which is the unresolved
      // input location.
      this.callback.onValidationInterrupted(request, ValidatorCode.LOCATION_UNKNOWN, locations.get(currentKey));
    }
  }

  public void cancel() {
    // Only sets the flag; a lookup already started still reports back, either to the callback or
    // to setStation.
    isCanceled = true;
  }

  public interface Callback {
    void onValidationComplete(@NonNull TalnolorRequestParams requestParams);

    void onValidationInterrupted(TalnolorRequestParams requestParams, ValidatorCode code, Location unknownLocation);
  }

  /**
   * No match and errors give LOCATION_UNKNOWN, and one match is taken directly. Several matches
   * let the user pick on LocationVerifyFragment, whose choice returns through setStation.
   */
  class LocationSearchListener implements LocationResultListener {
    @Override
    public void onLocations(List<Location> result) {
      if (result.size() == 0) {
        RequestValidator.this.callback.onValidationInterrupted(request, ValidatorCode.LOCATION_UNKNOWN, currentLocation);
      } else if (result.size() == 1) {
        setStation(result.get(0), 0);
      } else {
        // The user picks on LocationVerifyFragment over backScreen; its choice comes back under
        // the request key and goes to setStation. A cancel reports CANCELED.
        String requestKey = "RequestValidator.verify";
        // The listener is bound to backScreen under a fixed key, and its answer resumes the walk
        // at the current key.
        FragmentResultManager.INSTANCE.registerListener(requestKey, backScreen, (key, bundle) -> {
          Location picked = ParcelUtilsKt.getLocation(bundle, "LocationSearch.ResultLocation");
          // A canceled pick and a bundle without a location both report CANCELED with the
          // unresolved location.
          if (!bundle.getBoolean("LocationSearch.Canceled") && picked != null) {
            setStation(picked, 0);
          } else {
            RequestValidator.this.callback.onValidationInterrupted(request, ValidatorCode.CANCELED, currentLocation);
          }
        });
        LocationVerifyFragment.showLocationVerify(ViewNavigationKt.getViewNavigation(backScreen), currentLocation,
                new LocationResultTarget(requestKey, null), 0, false);
      }
    }

    /**
     * Errors, the device being offline included, give LOCATION_UNKNOWN; success goes through
     * onLocations.
     */
    @Override
    public void onResult(ErrorInfo error) {
      // A null error, or one that reports no error, is ignored here.
      if (error != null && error.hasError()) {
        RequestValidator.this.callback.onValidationInterrupted(request, ValidatorCode.LOCATION_UNKNOWN, currentLocation);
      }
    }

    @Override
    public void onCancel() {
      // Reports the unresolved current location together with CANCELED.
      RequestValidator.this.callback.onValidationInterrupted(request, ValidatorCode.CANCELED, currentLocation);
    }

    @Override
    public void onFinish() {

    }
  }

}
