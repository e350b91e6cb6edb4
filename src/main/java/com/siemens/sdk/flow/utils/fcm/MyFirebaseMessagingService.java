/*
 * Receives Firebase Cloud Messaging callbacks and passes incoming messages and new tokens to
 * TrmFirebaseHandler. It also builds the local notifications, and their tap targets, for push
 * campaigns, Wi-Fi credentials and pick-up prompts. A campaign flows from
 * showCampaignNotification, which resolves the title, text, images and an Infotainment from the
 * campaign content and checks segment filters through utils. It then hands all of this to
 * showTrmNotification, which picks a click Intent from the payload's clickType. The static
 * runnables post named MessageEvents on the default EventBus, and the static copyReceivers map
 * keeps one clipboard receiver per label across service instances.
 */
package com.siemens.sdk.flow.utils.fcm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.reflect.TypeToken;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.CampaignDetailActivity;
import com.siemens.sdk.flow.trm.CampaignsGridActivity;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.Banner;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.PushCampaign;
import com.siemens.sdk.flow.utils.TrmTicketing;
import com.siemens.sdk.flow.utils.TrmTracker;
import com.siemens.sdk.flow.utils.Utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import jonathanfinerty.once.Once;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService
        extends FirebaseMessagingService {

    /**
     * Channel id shared by every builder here; createNotificationChannel registers the channel
     * under this id, so changing it creates a separate channel with fresh settings.
     */
    private static final String CHANNEL_ID = "my_trm_channel_id";

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    private static final String ACTION = ".cacheupdate";

    /**
     * Added to every delay in getRndDelay, in milliseconds, so a scheduled update never fires
     * sooner than 5 s after it is scheduled.
     */
    private static final int MIN_WAITING = 5000; // min. delay 5s

    /**
     * Spread in seconds outside debug builds; getRndDelay multiplies it by 1000, so release delays
     * fall between 5000 and 904999 ms once MIN_WAITING is added.
     */
    private static final int WITHIN_NEXT_RELEASE = 900; // within the next 15 minutes
    /**
     * Debug spread: nextInt(5000) plus MIN_WAITING gives delays from 5000 to 9999 ms.
     */
    private static final int WITHIN_NEXT_DEBUG = 5; // within the next 5 seconds

    private static final boolean useAppId = false;
    private static final boolean USE_HANDLER = true;

    /**
     * Static so the label-to-receiver mapping outlives one service instance; getPendingCopyIntent
     * uses it to unregister the receiver a label had before, keeping at most one registered copy
     * receiver per label.
     */
    private static final Map<String, BroadcastReceiver> copyReceivers = new HashMap<>();

    /**
     * Each of these runnables posts one fixed MessageEvent name on the default EventBus when run;
     * subscribers that react to these names do the real work, so the strings must match what they
     * compare against.
     */
    static Runnable contentCacheRunnable = new Runnable() {
                @Override
                public void run() {
                    EventBus
                            .getDefault()
                            .post(new MessageEvent("CONTENT_CACHE"));
                }
            };
    static Runnable fnbCacheRunnable = new Runnable() {
                @Override
                public void run() {
                    EventBus
                            .getDefault()
                            .post(new MessageEvent("FNB_CACHE"));
                }
            };
    static Runnable beaconsCacheRunnable = new Runnable() {
                @Override
                public void run() {
                    EventBus
                            .getDefault()
                            .post(new MessageEvent("BEACONS_CACHE"));
                }
            };
    static Runnable stopCacheRunnable = new Runnable() {
                @Override
                public void run() {
                    EventBus
                            .getDefault()
                            .post(new MessageEvent("STOP_CACHE"));
                }
            };
    static Runnable featuresCacheRunnable = new Runnable() {
                @Override
                public void run() {
                    EventBus
                            .getDefault()
                            .post(new MessageEvent("FEATURES_CACHE"));
                }
            };
    static Runnable userCacheRunnable = new Runnable() {
                @Override
                public void run() {
                    EventBus
                            .getDefault()
                            .post(new MessageEvent("USER_CACHE"));
                }
            };
    static Runnable loyaltyUpdateRunnable = new Runnable() {
                @Override
                public void run() {
                    EventBus
                            .getDefault()
                            .post(new MessageEvent("LOYALTY_UPDATE"));
                }
            };
    static Runnable segmentUpdateRunnable = new Runnable() {
                @Override
                public void run() {
                    EventBus
                            .getDefault()
                            .post(new MessageEvent("SEGMENT_UPDATE"));
                }
            };

    /**
     * Static bridge that lets the pick-up broadcast receiver reach the private handler on the
     * service instance it captured.
     */
    public static void dispatchPickUp(MyFirebaseMessagingService m, boolean raedy) {
        m.handlePickUpMessage(raedy);
    }

    Utils utils;
    String defMessage = "";
    String campusEvent = "";
    String packageName = "";
    static Runnable pendingRunnable;
    Handler handler = new Handler();

    /**
     * Registers CHANNEL_ID with the localized name and description at default importance. It is
     * called before notifications are built; registering an id that already exists only updates
     * its name and description instead of failing.
     */
    private void createNotificationChannel() {

        // Register the channel with the system. You can't change the importance
        // or other notification behaviors after this.

        CharSequence name = getResources().getString(R.string.trans_con_fcm_channel_name);
        String description = getResources().getString(R.string.trans_con_fcm_channel_description);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;

        // The importance passed here is fixed once the channel exists; later calls cannot raise or
        // lower it.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
        channel.setDescription(description);


        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);

    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Returns a receiver that turns any broadcast it receives into a MessageEvent carrying
     * actionEvent, so broadcast actions can feed the same EventBus path as the static runnables.
     */
    private BroadcastReceiver getBroadcastReceiver(final String actionEvent) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                EventBus
                        .getDefault()
                        .post(new MessageEvent(actionEvent));
            }
        };
    }

    /**
     * Delay without writing a due time to preferences; see the overload that takes a key.
     */
    private long getRndDelay() {
        return getRndDelay(null);
    }


    private void handlePickUpMessage(boolean raedy) {
    }


    private void log(String s) {
    }

    private void showCampaignNotification(final PushCampaign pushCampaign) {
        // Prepares the Once library with the application context before this flow goes on.
        Once.initialise(getApplicationContext());

        createNotificationChannel();

        String nTitle = pushCampaign.getTitle();
        String nText = pushCampaign.getDescription();

        // The content JSON overrides the campaign's own title and description. getString throws on
        // a missing key, so if "title" is absent both defaults stay, and if only "text" is absent
        // the title is replaced but the description is kept.
        try {
            JSONObject contentJson = new JSONObject(pushCampaign.getCampaignContent());
            nTitle = contentJson.getString("title");
            nText = contentJson.getString("text");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        NotificationCompat.Builder notifBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.app_icon)
                        .setContentTitle(nTitle)
                        .setContentText(nText)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);


        Infotainment infotainment = null;
        String iconUrl = null;
        String imageUrl = null;

        // The content is parsed again here; because the display call sits inside this try,
        // malformed content JSON means no notification is shown at all.
        try {
            JSONObject contentJson = new JSONObject(pushCampaign.getCampaignContent());

            // A non-empty contentRefs must be a decimal integer id; it is looked up first among
            // the infotainments that utils already holds.
            if (pushCampaign.getContentRefs() != null && !pushCampaign.getContentRefs().equals(""))
            {
                int infotainmentId = Integer.parseInt(pushCampaign.getContentRefs());

                infotainment = utils.getInfotainmentById(infotainmentId);

                if (infotainment == null)
                {
                    // Fallback when the id is not found locally: "campaignContent" holds a JSON
                    // array string of Infotainment objects, and the first one is used. A missing
                    // key yields "[]", which leaves infotainment null.
                    String campaignContentJson = contentJson.optString("campaignContent", "[]");
                    List<Infotainment> infotainments = new ArrayList<>();
                    if (campaignContentJson != null && !campaignContentJson.equals("")) {

                        try {
                            // Parsed only to confirm a non-empty array before Gson does the typed
                            // mapping; a non-array string raises JSONException, which is caught
                            // here so the campaign still shows without an infotainment.
                            JSONArray jsonObject = new JSONArray(campaignContentJson);
                            if (jsonObject.length() > 0) {
                                infotainments = utils.getGson().fromJson(campaignContentJson, new TypeToken<List<Infotainment>>() {
                                }.getType());
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    if (infotainments.size() > 0) {
                        infotainment = infotainments.get(0);
                    }
                }
            }

            // optString is checked first so that absent or empty URLs stay null and
            // showTrmNotification skips loading those images.
            if (!contentJson.optString("iconUrl", "").equals("")) {
                iconUrl = contentJson.getString("iconUrl");
            }
            if (!contentJson.optString("imageUrl", "").equals("")) {
                imageUrl = contentJson.getString("imageUrl");
            }

            // The segment check runs only after all parsing; when utils.isItForMe returns false,
            // nothing is shown.
            boolean isItForMe = utils.isItForMe(pushCampaign.getSegmentFilters());

            if (!isItForMe) {
                log("This notification is not for me!");
                return;
            }

            // The fixed id 715 makes each campaign notification replace the previous one instead
            // of stacking. The beacon reference is passed as the payload that showTrmNotification
            // parses for clickType and clickParams.
            showTrmNotification(R.drawable.app_icon, iconUrl, imageUrl,
                    nTitle, nText,
                    "", 715, pushCampaign.getBeaconIdRef(), infotainment, pushCampaign);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Plain notification whose tap opens CampaignsGridActivity with its declared parent stack, so
     * Back moves up through the parent activities. Posting again with the same id replaces the
     * earlier notification.
     */
    private void showNotification(int icon, String title, String text, String clickText, int id) {
        createNotificationChannel();
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(icon)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setContentInfo(clickText)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));


        Intent resultIntent = new Intent(this, CampaignsGridActivity.class);

        TaskStackBuilder stackBuilder =
                TaskStackBuilder
                        .create(this);

// Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(CampaignsGridActivity.class);

// Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );

        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
// mId allows you to update the notification later on.
        mNotificationManager.notify(id, mBuilder.build());
    }

    /**
     * Builds and posts a campaign notification. Glide's submit().get() blocks until each bitmap is
     * downloaded, so this must run off the main thread. A failed download only leaves out that
     * image; the notification is still posted.
     */
    private void showTrmNotification(int icon, String iconUrl, String clickImageUrl, String title, String text, String clickText,
                                     int id, String payload, Infotainment infotainment, final PushCampaign pushCampaign) {

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(icon)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setContentInfo(clickText)
                        .setGroup("" + id)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);

        // Empty default so that a null or unparsable payload reads as clickType 0 through optInt
        // below.
        JSONObject payjson = new JSONObject();


        if (payload != null)
            try {
                payjson = new JSONObject(payload);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

        if (iconUrl != null && !iconUrl.equals(""))
            try {
                mBuilder.setLargeIcon(
                        Glide.with(getApplicationContext())
                                .asBitmap().load(iconUrl).submit(-1, -1).get()
                );
            }
            catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }


        // A big picture takes precedence. BigTextStyle applies only when no image URL was given
        // and the text is longer than 37 characters: a 50-character text becomes expandable, while
        // a 30-character one stays single-line. If the image fails to load, no style is set at
        // all.
        if (clickImageUrl != null && !clickImageUrl.equals(""))
            try {
                mBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(
                                Glide.with(getApplicationContext())
                                        .asBitmap().load(clickImageUrl).submit(-1, -1).get()));
            }
            catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        else if (text.length() > 37) {
            mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(text)
                    .setBigContentTitle(title));
        }

        Intent resultIntent = null;

        // Picks the tap target. 0 opens the execution activity. 1 opens the detail screen, but
        // only with an infotainment. 2 needs an "action" in clickParams. 3 always opens the
        // execution activity. 4 opens a URL. Any other value, or a branch whose condition fails,
        // leaves resultIntent null and the notification has no tap action. Each branch tracks with
        // its own numeric code.
        int clickType = payjson.optInt("clickType", 0);
        switch (clickType) {
            case 0:
                resultIntent = new Intent(getApplicationContext(),
                        MyNotificationExecutionActivity.class);
                TrmTracker.getInstance(this).track(TAG, title, 3, 10, pushCampaign.getId());
                break;

            case 1:
                if (infotainment != null) {
                    resultIntent = new Intent(getApplicationContext(),
                            CampaignDetailActivity.class);
                    // Serialized with the same Gson instance that utils provides, so the detail
                    // activity can read it back from the extra.
                    resultIntent.putExtra("infotainmentData", utils.getGson().toJson(infotainment));
                }
                break;

            case 2:
                String bParams = payjson.optString("clickParams", "");
                String bAction = utils.getParameterFromConfig2(bParams, "action");

                if (bAction != null && !bAction.equals("")) {
                    resultIntent = new Intent(getApplicationContext(),
                            MyNotificationExecutionActivity.class);
                    // The whole raw payload is passed on, not just the action; the execution
                    // activity reads clickParams from it.
                    resultIntent.putExtra("clickAction", payload);
                    TrmTracker.getInstance(this).track(TAG, title, 6, 10, pushCampaign.getId());
                }
                break;

            case 3:
                String bParams4 = payjson.optString("clickParams", "");
                String screen = utils.getParameterFromConfig2(bParams4, "screen");

                resultIntent = new Intent(getApplicationContext(),
                        MyNotificationExecutionActivity.class);
                resultIntent.putExtra("clickAction", payload);
                TrmTracker.getInstance(this).track(TAG, title, 7, 10, pushCampaign.getId());
                break;

            case 4:
                String url = payjson.optString("clickParams", "");

                if (url != null && !url.equals("")) {
                    if (!url.startsWith("http")) {
                        url = "http://".concat(url);
                    }
                    resultIntent = new Intent(Intent.ACTION_VIEW);
                    resultIntent.setData(Uri.parse(url));

                    try {
                        URL url1 = new URL(url);
                    }
                    catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                    TrmTracker.getInstance(this).track(TAG, title, 5, 10, pushCampaign.getId());
                }
                break;

        }


        if (resultIntent != null) {
            resultIntent.putExtra("pc_title", title);
            resultIntent.putExtra("pc_id", pushCampaign.getId());
            // NEW_TASK is required to start an activity from outside an activity context;
            // CLEAR_TASK drops whatever that task held, so the target opens fresh.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // Request code 0 with FLAG_UPDATE_CURRENT means a later campaign's PendingIntent for
            // the same component overwrites the extras of an earlier one, so pc_id and pc_title
            // always reflect the newest campaign.
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(
                            this,
                            0,
                            resultIntent,
                            (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)
                    );

            mBuilder.setContentIntent(resultPendingIntent);
        }
        mBuilder.setAutoCancel(true);


        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
// mId allows you to update the notification later on.

        mNotificationManager.notify(id, mBuilder.build());
    }

    /**
     * A null texts collection cancels any notification with this id instead of posting one.
     * Otherwise the lines are rendered as HTML, with two actions that copy the user name and the
     * password to the clipboard through getPendingCopyIntent.
     */
    private void showWifiNotification(int icon, String title, Collection<String> texts, String user, String pass, int id) {

        if (texts == null) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(id);
            return;
        }

        // Example: ["SSID: X", "Valid 2h"] becomes "SSID: X<br/>Valid 2h<br/>" and shows as two
        // lines; an empty collection gives empty text.
        String text = "";
        for (String s : texts) {
            text += s + "<br/>";
        }
        createNotificationChannel();
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(icon)
                        .setContentTitle(title)
                        .setContentText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY))
                        .addAction(R.drawable.ic_con_reward_blue, "User", getPendingCopyIntent(user, "Username"))
                        .addAction(R.drawable.ic_con_reward_blue, "Pass", getPendingCopyIntent(pass, "Password"))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .setBigContentTitle(title)
                                .bigText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)))
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        String defaultUrl = "http://wifi-portal.example/cgi-bin/restart";
        // Tapping the body opens this fixed page in a browser, independent of the texts passed in.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(defaultUrl));

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        mBuilder.setContentIntent(pendingIntent);


        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notf = mBuilder.build();

// mId allows you to update the notification later on.
        mNotificationManager.notify(id, notf);
    }

    /**
     * Each call registers a receiver on the application context and unregisters the one
     * previously registered here for the same label.
     */
    public PendingIntent getPendingCopyIntent(final String text, final String label) {
        // Captures text and label at creation time, so each receiver copies exactly the value it
        // was created with.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MyFirebaseMessagingService.getTag();
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(label, text);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context.getApplicationContext(), label + " copied to clipboard!", Toast.LENGTH_SHORT).show();
            }
        };
        // The action is derived from the label, so "Username" and "Password" get distinct actions
        // and receivers, while repeated calls with the same label share one action.
        IntentFilter filters = new IntentFilter(label + ".ACTION_COPY");
        // The map is updated before registering so that the old receiver, which still holds the
        // previous value, is unregistered and only the new one answers the action.
        BroadcastReceiver previous = copyReceivers.put(label, receiver);
        if (previous != null) {
            getApplicationContext().unregisterReceiver(previous);
        }
        // RECEIVER_NOT_EXPORTED together with setPackage below keeps this broadcast inside the
        // app's own package.
        ContextCompat.registerReceiver(getApplicationContext(), receiver, filters, ContextCompat.RECEIVER_NOT_EXPORTED);

        Intent intent = new Intent(label + ".ACTION_COPY");
        intent.setPackage(getApplicationContext().getPackageName());

        // Both labels use request code 0 without collision because their actions differ; an
        // existing PendingIntent for the same action is reused, which is harmless since the intent
        // carries no extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent;
    }

    /**
     * Registers a new receiver on every call, keyed only by the action built from label. On
     * receipt, dispatchPickUp runs only when text is empty; with the "pickUp" argument from
     * showNotification, a tap shows only the toast.
     */
    public PendingIntent getPendingPickUpIntent(final String text, final String label) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MyFirebaseMessagingService.getTag();
                if (text.equals("")) dispatchPickUp(MyFirebaseMessagingService.this, true);

                Toast.makeText(context.getApplicationContext(), label + " the visitors!", Toast.LENGTH_SHORT).show();
            }
        };
        IntentFilter filters = new IntentFilter(label + ".ACTION_PICK_UP");
        ContextCompat.registerReceiver(getApplicationContext(), receiver, filters, ContextCompat.RECEIVER_NOT_EXPORTED);

        Intent intent = new Intent(label + ".ACTION_PICK_UP");
        intent.setPackage(getApplicationContext().getPackageName());

        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent;
    }

    /**
     * bannerId must resolve to a stored banner, because the status update and the switch
     * dereference it directly. The click type then picks an action, mirroring the clickType
     * handling in showTrmNotification.
     */
    public void handleBannerClick(int bannerId, Activity activity) {

        final Banner banner = utils.getBannerById(bannerId);

        // The status is written before any action, so clicks whose branch does nothing (type 5,
        // missing parameters) are still recorded.
        utils.putStatus(banner.getId(), 2);

        switch (banner.getClickType()) {

            case 1: // infotainment
            // Unknown click types fall into the infotainment branch, so a banner with type 0 or 9
            // opens the detail screen for its infotainmentRef.
            default:

                Intent intent = new Intent(getApplicationContext(), CampaignDetailActivity.class);


                Infotainment infotainment = utils.getInfotainmentById(banner.getInfotainmentRef());

                intent.putExtra("infotainmentData", utils.getGson().toJson(infotainment));
                // Needed because the activity is started from the application context rather than
                // from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);

                TrmTracker.getInstance(getApplicationContext()).track(TAG, banner.getName(),
                        3, 6, banner.getInfotainmentRef());
                break;


            case 2: // app action
                String bParams = banner.getClickParams();
                String bAction = utils.getParameterFromConfig2(bParams, "action");

                if (bAction != null && !bAction.equals("")) {
                    Intent resultIntent = new Intent();
                    resultIntent.setClassName(getApplicationContext(), "de.talnolor.main.TalnolorApp");
                    resultIntent.setAction(bAction);

                    TrmTracker.getInstance(getApplicationContext()).track(TAG, banner.getName(),
                            6, 6, banner.getInfotainmentRef());
                }
                break;


            case 3: // mobile shop

                // Ticketing screens are offered only when the resource flag is set; otherwise the
                // click ends after the status update.
                if (!getResources().getBoolean(R.bool.setting_trm_has_ticketing)) {
                    break;
                }

                String bParams2 = banner.getClickParams();
                final String screen = utils.getParameterFromConfig2(bParams2, "screen");

                if (screen != null && !screen.equals("")) {
                    // Screen names map to TrmTicketing screen indexes; an unknown name matches no
                    // case, shows nothing and still reaches the tracking call below.
                    switch (screen) {
                        case "login":
                            TrmTicketing.showScreen(activity, 0);
                            break;
                        case "personal":
                            TrmTicketing.showScreen(activity, 3);
                            break;
                        case "product_list":
                            TrmTicketing.showScreen(activity, 4);
                            break;
                        case "dashboard":
                            TrmTicketing.showScreen(activity, 1);
                            break;
                        case "ticket_list":
                            TrmTicketing.showScreen(activity, 5);
                            break;
                        case "info":
                            TrmTicketing.showScreen(activity, 2);
                            break;
                        case "ticket":
                            String bParamsTicket = banner.getClickParams();
                            String ticket = utils.getParameterFromConfig2(bParamsTicket, "ticket");
                            if (ticket != null && !ticket.equals("")) {
                                TrmTicketing.showTicket(activity, ticket);
                                break;
                            }
                            // For "ticket" and "product", a missing parameter returns early, so no
                            // tracking event is recorded, unlike an unknown screen name.
                            return;
                        case "product":
                            String bParamsProduct = banner.getClickParams();
                            String product = utils.getParameterFromConfig2(bParamsProduct, "product");
                            if (product != null && !product.equals("")) {
                                TrmTicketing.isPurchaseableProduct(activity, product);
                                break;
                            }
                            return;
                    }

                    TrmTracker.getInstance(getApplicationContext()).track(TAG, banner.getName(),
                            7, 6, banner.getInfotainmentRef());
                }
                break;

            case 4: // url
                String bParams3 = banner.getClickParams();
                String bUrl = utils.getParameterFromConfig2(bParams3, "url");

                if (bUrl != null && !bUrl.equals("")) {
                    if (!bUrl.startsWith("http")) {
                        bUrl = "http://".concat(bUrl);
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(bUrl));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(i);

                    try {
                        URL url = new URL(bUrl);
                    }
                    catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                    TrmTracker.getInstance(getApplicationContext()).track(TAG, banner.getName(),
                            5, 6, banner.getInfotainmentRef());
                }
                break;

            // Listed on its own so that type 5 does nothing; without this case it would fall to
            // the default branch and open the detail screen.
            case 5:
                break;
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Parsing and dispatch of incoming messages happen in TrmFirebaseHandler, which gets the
        // application context rather than this service.
        TrmFirebaseHandler.onMessageReceived(getApplicationContext(), message);
    }

    @Override
    public void onNewToken(String s) {
        // Token refreshes are forwarded the same way, with the application context.
        TrmFirebaseHandler.onNewToken(getApplicationContext(), s);
    }

    /**
     * Returns a random delay in milliseconds. When s is given, it also stores the absolute due
     * time under "CACHE_UPDATE_" + s. Example: in a release build with s = "FNB" and a random
     * 120000, the result is 125000, and the stored value is now + 125000.
     */
    private long getRndDelay(String s) {

        long rndDelay = new Random().nextInt(WITHIN_NEXT_DEBUG * 1000);
        // Outside debug builds the debug draw is discarded and replaced by one over the wider
        // release range.
        if (!utils.LibBuildConfig().isDEBUG()) rndDelay = new Random().nextInt(WITHIN_NEXT_RELEASE * 1000);
        rndDelay += MIN_WAITING; //so the runnable has a minimum wait time
        if (s != null)
            utils.getPrefs().edit().putLong("CACHE_UPDATE_" + s, new Date().getTime() + rndDelay).apply();

        return rndDelay;
    }

    /**
     * A null texts collection cancels the notification with this id. Otherwise the lines are
     * joined as HTML and followed by a prompt, with a "Pick up" action and a tap that opens
     * CampaignsGridActivity with its parent stack.
     */
    private void showNotification(int icon, String title, Collection<String> texts, int id) {

        if (texts == null) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(id);
            return;
        }

        String text = "";
        for (String s : texts) {
            text += s + "<br/>";
        }
        // Example: ["2 visitors"] becomes "2 visitors<br/><br/>Select your option:", which leaves
        // a blank line before the prompt.
        text += "<br/>Select your option:";

        Intent resultIntent = null;

        createNotificationChannel();
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(icon)
                        .setContentTitle(title)
                        .addAction(R.drawable.ic_con_reward_blue, "Pick up", getPendingPickUpIntent("pickUp", "Pick up"))
                        .setContentText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .setBigContentTitle(title)
                                .bigText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)))
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        resultIntent = new Intent(this, CampaignsGridActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        // The parent stack is added before the target intent so Back from CampaignsGridActivity
        // leads to its declared parents.
        stackBuilder.addParentStack(CampaignsGridActivity.class);

        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );

        mBuilder.setContentIntent(resultPendingIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notf = mBuilder.build();

// mId allows you to update the notification later on.
        mNotificationManager.notify(id, notf);
    }
}
