/*
 * Turns an incoming deep-link URI into an app action: the URI host picks the command, and the
 * parsed query parameters steer it. handleUri dispatches to local helpers or to ones from
 * UniversalLinkBase, and each helper reports with a boolean whether the link was handled.
 * Navigation goes through the inherited viewNavigation and activity.
 */
package de.talnolor.android;

import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;

import de.talnolor.app.AppConfig;
import de.talnolor.app.TalnolorBaseApp;
import de.talnolor.app.ViewNavigation;
import de.talnolor.app.menu.NavigationAction;
import de.talnolor.app.menu.NavigationActionProvider;
import de.talnolor.app.menu.navigationactions.TrainSearch;
import de.talnolor.app.screennavigation.ScreenNavigationTarget;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.Location;
import de.talnolor.data.request.journey.JourneyRequest;
import de.talnolor.trainsearch.screen.TrainSearchScreen;
import de.talnolor.ui.takemethere.screen.TakeMeThereSettingsScreen;

import java.util.HashMap;

public class DeepLinkHandler extends UniversalLinkBase {

    public DeepLinkHandler(ComponentActivity activity, ViewNavigation viewNavigation, Uri uri) {
        super(activity, viewNavigation, uri);
    }

    @Override
    public boolean handleUri() {
        // A URI without a host gives null here; switching on a null String throws
        // NullPointerException, which the catch turns into false.
        String command = uri.getHost();
        HashMap<String, String> params = parseParams(uri);
        try {
            switch (command) {
                case "map":
                    return handleMap(params);
                case "query":
                    String method = params.get("method");
                    // A missing method or "request" shows results, and "recon" or "storageRecon"
                    // goes to handleRecon; any other value, e.g. method=foo, falls through to
                    // handleParams.
                    if (method != null && !"request".equals(method)){
                        if ("recon".equals(method) || "storageRecon".equals(method)) {
                            return handleRecon(method, params);
                        }
                    } else {
                        return showResults(params, null, null, null);
                    }
                    // unbekannte Methode: Abfahrtstafel anzeigen
                    return handleParams(params);
                case "stboard":
                    return handleParams(params);
                case "trainsearch":
                    return openTrainSearch(params);
                case "menu":
                    return openMenu(params);
                case "eos":
                    String name = params.get("screen");
                    return showEosScreen(name);
                case "addresses":
                    return openAddresses();
            }
        } catch (Exception ignored) {
        }

        // Reached for unknown hosts and after any exception from a helper, which is swallowed, so
        // a broken link counts as not handled.
        return false;
    }

    public final boolean openMenu(HashMap<String, String> params) {
        String site = params.get("site");
        // The site value is tried as a tag first and only then as a key.
        NavigationAction action = NavigationActionProvider.getActionByTag(site);
        if (action == null) {
            action = NavigationActionProvider.getActionByKey(site);
            if (action == null) {
                return false;
            }
        }
        ScreenNavigationTarget currentAction = viewNavigation.getCurrentStack();
        // This is a reference comparison: if the requested action is already the current stack,
        // nothing runs and false is returned.
        if (action == currentAction) {
            return false;
        }
        action.execute(activity);
        return true;
    }

    public final boolean openTrainSearch(@NonNull HashMap<String, String> params) {

        DateTimeValue value;
        String trainName = "";
        if (params.containsKey("input")) {
            trainName = params.get("input");
        }

        String startStationId;
        Location startLocation = null;
        if ((startStationId = params.get("station")) != null) {
            startLocation = new Location.Builder(startStationId, 1)
                    .withToRefine(true)
                    .build();
        }

        JourneyRequest journeyRequest = new JourneyRequest();
        journeyRequest.setTrainName(trainName);
        journeyRequest.setStartLocation(startLocation);
        // Without a usable date or time in the parameters, a fresh DateTimeValue is used.
        if ((value = parseDateTime(params)) == null) {
            value = new DateTimeValue();
        }
        journeyRequest.setDate(value);
        // Each part is ignored when its parameter is absent, so a link with only time=... searches
        // at that time on any date.
        journeyRequest.setIgnoreDate(!params.containsKey("date"));
        journeyRequest.setIgnoreTime(!params.containsKey("time"));

        // Only the exact value "1" applies the configured UIC filter.
        if ("1".equals(params.get("countryFilter"))) {
            journeyRequest.setUicFilter(AppConfig.getInstance2().getString("TRAINSEARCH_UIC_FILTER"));
        }

        TrainSearchScreen screen = TrainSearchScreen.newInstance(journeyRequest);
        // Navigation is set up for the train search entry before the screen is shown on it.
        viewNavigation.setupNavigation(TrainSearch.INSTANCE);
        viewNavigation.showScreen(screen, TrainSearch.INSTANCE, 12);

        return true;
    }

    public final boolean openAddresses() {
        // Fails only when take-me-there is off and no openid_login action exists; either one is
        // enough to go on.
        if (!AppConfig.getInstance2().isTakeMeThereEnabled() &&
                NavigationActionProvider.getActionByTag("openid_login") == null) {
            return false;
        }
        // With no current stack, the main stack is set first so the settings screen has a stack to
        // open on.
        if (viewNavigation.getCurrentStack() == null) {
            viewNavigation.setCurrentStack(TalnolorBaseApp.getMainStackAction());
        }
        TakeMeThereSettingsScreen.showScreen(viewNavigation);
        return true;
    }

    @Override
    public String getProductType() {
        return "journeyProducts";
    }
}
