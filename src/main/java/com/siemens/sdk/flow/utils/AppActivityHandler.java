/*
 * Keeps a process-wide list of ActivityItem records, stores it as JSON in shared preferences under
 * "app_activity_list", and posts each new item to "/setActivity". addActivity stores the Context
 * that uploadActivities later uses for the API key resource and the request, so uploads go through
 * addActivity. The list is read from preferences only on the first addActivity. After that it is
 * only appended to in memory and rewritten whole.
 */
package com.siemens.sdk.flow.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.data.json.ActivityItem;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppActivityHandler {

    private static final String TAG = AppActivityHandler.class.getSimpleName();
    private static final AppActivityHandler ourInstance = new AppActivityHandler();
    Utils utils = Utils.getInstance();
    SharedPreferences sharedPreferences;

    List<ActivityItem> activityList;
    Context ctx;

    public static AppActivityHandler getInstance() {
        return ourInstance;
    }

    private AppActivityHandler() {
    }

    public void addActivity(Context context, ActivityItem item) {
        ctx = context;
        sharedPreferences = utils.getPrefs();
        if (activityList == null) {
            activityList = new ArrayList<>();
            sharedPreferences.getString("app_activity_list", "[]");
            // A missing preference falls back to "[]", which Gson parses into an empty list. The
            // result replaces the ArrayList created just above.
            activityList = utils.getGson().fromJson(sharedPreferences.getString("app_activity_list", "[]"), new TypeToken<List<ActivityItem>>(){}.getType());
        }
        activityList.add(item);
        // The whole list is serialized on every call, not just the new item, and apply writes it
        // asynchronously.
        sharedPreferences.edit().putString("app_activity_list", utils.getGson().toJson(activityList)).apply();
        uploadActivities(item);
    }

    public void uploadActivity(Context ctx, ActivityItem item) {
    }

    private void uploadActivities(ActivityItem item) {
        String url = "/setActivity?apiKey="+ctx.getResources().getString(R.string.setting_trm_api_key);
        // Only the new item is sent. It is wrapped in a one-element list so the body is a JSON
        // array, like the stored list.
        List<ActivityItem> activities = new ArrayList<>();
        activities.add(item);
        String entityString = utils.getGson().toJson(activities);
        Log.d(TAG, "uploadActivities POST: "+entityString);
        StringEntity entity = null;
        try {
            entity = new StringEntity(entityString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        AsyncHttp.postJson(ctx, url, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d(TAG, "uploadActivities response: "+response.toString());
            }
        });
    }

    public static String getTag() {
        return TAG;
    }
}
