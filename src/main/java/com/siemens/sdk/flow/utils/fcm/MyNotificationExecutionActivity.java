/*
 * Handles a tap on a push notification. It reads a title, an id and an optional campaign JSON
 * string from the launching intent's extras and records a tracking event. It then dispatches on
 * the clickType field of the clickAction JSON extra: type 1 opens the campaign detail screen, type
 * 2 starts an intent action on a fixed activity class in the host application, and type 3 opens a
 * ticketing screen chosen by a screen parameter. The activity keeps no UI of its own, because
 * onCreate always ends with finish() after whichever branch ran.
 */
package com.siemens.sdk.flow.utils.fcm;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.CampaignDetailActivity;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.utils.TrmTicketing;
import com.siemens.sdk.flow.utils.TrmTracker;
import com.siemens.sdk.flow.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNotificationExecutionActivity extends AppCompatActivity {

    Utils utils;

    private static final String TAG =
            MyNotificationExecutionActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_notification_execution);
        // Utils has to be initialised here because its getGson() is used below to parse and
        // re-serialize the campaign data.
        utils = Utils.getInstance().init(this);

        String title = "Unknown";
        int lendingId = 0;
        // Missing extras fall back to the defaults, so "Unknown" and 0 are what gets tracked when
        // the notification carries no title or id.
        title = getIntent().getExtras().getString("pc_title", "Unknown");
        lendingId = getIntent().getExtras().getInt("pc_id", 0);
        String infotainmentData = null;
        Infotainment infotainment = null;

        // The campaign is parsed into Infotainment only when the extra is present; click type 1
        // opens nothing while it stays null.
        infotainmentData = getIntent().getExtras().getString("infotainmentData", null);
        if (infotainmentData != null)
            infotainment = utils.getGson().fromJson(infotainmentData, Infotainment.class);


        TrmTracker trmTracker = TrmTracker.getInstance(this);
        // Tracking runs before the click is handled, so the event is recorded even when
        // clickAction is missing or malformed.
        trmTracker.track(TAG, title, 2, 10, lendingId);

        // handle follow action
        if (getIntent().hasExtra("clickAction")) {

            try {
                // A malformed clickAction string throws JSONException, which the outer catch only
                // prints, so the click is ignored and the activity still finishes. A missing
                // clickType reads as 0, which just closes the activity.
                JSONObject clickAction = new JSONObject(getIntent().getStringExtra("clickAction"));
                String clickedScreen = "";
                // Notification click recognized
                switch (clickAction.optInt("clickType", 0)) {
                    case 0:
                        finish();
                        break;
                    case 1:
                        if (infotainment != null) {
                            Intent intentCampaignDetails = new Intent(getApplicationContext(), CampaignDetailActivity.class);
                            // The campaign is serialized back with the same Gson and put under the
                            // same extra key this activity read, so CampaignDetailActivity
                            // receives it in the same form.
                            intentCampaignDetails.putExtra("infotainmentData", utils.getGson().toJson(infotainment));
                            startActivity(intentCampaignDetails);
                        }
                        break;
                    case 2:

                        String action = clickAction.optString("clickParams", "");
                        // The raw clickParams string is passed to getParameterFromConfig2 with the
                        // key "action"; a null or empty result leaves the click without effect.
                        action = utils.getParameterFromConfig2(action, "action");

                        // Action not specified or no action
                        if (action == null || action.equals(""))
                            break;

                        // Open specified action
                        Intent androidIntent = new Intent();
                        // The target activity is addressed by an explicit class name inside the
                        // package that LibBuildConfig reports, and the extracted value becomes the
                        // intent action for that activity to act on.
                        androidIntent.setClassName(utils.LibBuildConfig().getApplicationId(), "de.talnolor.main.TalnolorApp");
                        androidIntent.setAction(action);
                        // A missing target activity is only logged, so an unknown action cannot
                        // crash the notification handler.
                        try {
                            startActivity(androidIntent);
                        } catch (ActivityNotFoundException e) {
                            Log.d(TAG, "handleBannerClick: Activity \"" + action + "\" Not Found: Exception");
                        }
                        break;

                    case 3:

                        // When the resource flag disables ticketing, the activity closes without
                        // reading the screen parameter.
                        if (!getResources().getBoolean(R.bool.setting_trm_has_ticketing)) {
                            // Ticketing functionality not available
                            finish();
                            break;
                        }

                        // Open mobile shop
                        clickedScreen = clickAction.optString("clickParams", "");
                        clickedScreen = utils.getParameterFromConfig2(clickedScreen, "screen");

                        // Screen not specified or no screen
                        if (clickedScreen == null || clickedScreen.equals(""))
                            break;

                        Log.d(TAG, "handleNotificationClick: mobile shop \"" + clickedScreen + "\"");

                        // Open specified screen
                        switch (clickedScreen) {
                            case "login":
                                TrmTicketing.showScreen(this, 0);
                                break;
                            case "dashboard":
                                TrmTicketing.showScreen(this, 1);
                                break;
                            case "info":
                                TrmTicketing.showScreen(this, 2);
                                break;
                            case "product_list":
                                TrmTicketing.showScreen(this, 4);
                                break;
                            case "product":

                                String product = clickAction.optString("product", "");
                                // An empty product id skips the lookup; otherwise the id and this
                                // activity are handed to TrmTicketing.isPurchaseableProduct.
                                if (product.equals(""))
                                    break;

                                TrmTicketing.isPurchaseableProduct(this, product);
                                break;
                            case "personal":
                                TrmTicketing.showScreen(this, 3);
                                break;
                            case "ticket_list":
                                TrmTicketing.showScreen(this, 5);
                                break;
                            case "ticket":
                                String ticket = clickAction.optString("ticket", "");
                                if (ticket == null || ticket.equals(""))
                                    break;

                                TrmTicketing.showTicket(this, ticket);
                                break;
                            default:
                                break;
                        }

                        break;

                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Runs after every branch, including after a follow-up activity has been started and after
        // a JSON error.
        finish();
    }
}
