/*
 * Shows an RSS feed as a list. onCreate builds a request URL from the base address, the API key
 * resource and the encoded feed URL taken from the intent extras. It then calls getFeed, which
 * shows a progress dialog and fetches JSON. The success callback parses that JSON into an
 * RssChannel with Gson and binds its items to an RssAdapter. Tapping an item starts feature
 * instance 15 with the article link in fullscreen. initViews must run before getFeed, because the
 * callback writes to listView.
 */
package com.siemens.sdk.flow.trm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.data.json.FeatureInstance;
import com.siemens.sdk.flow.trm.data.json.rss.RssChannel;
import com.siemens.sdk.flow.utils.AsyncHttp;
import com.siemens.sdk.flow.utils.LibConst;
import com.siemens.sdk.flow.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RssActivity extends AppCompatActivity {
    private static final String TAG = RssActivity.class.getSimpleName();

    Utils utils;
    Context ctx = this;
    ListView listView;
    TextView empty;
    ProgressDialog progressDialog;
    /**
     * Set in the success callback. The item click listener indexes its items by list position, so
     * they must match the adapter's rows.
     */
    RssChannel channel;

    private void getFeed(String url) {
        // The user can cancel the dialog with back or an outside touch. Cancelling only hides it;
        // nothing here stops the request, so its callback still runs later.
        progressDialog = ProgressDialog.show(RssActivity.this, getTitle(), "Loading...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);

        AsyncHttp.getSpecialJson(RssActivity.this, url, null, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // The dialog may already be cancelled by the user, so dismiss only while it is
                // showing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // The error toast appears only in debug builds; release builds stay silent and
                // leave the empty view visible.
                if (utils.LibBuildConfig().isDEBUG())
                    Toast.makeText(RssActivity.this, utils.LibBuildConfig().getApplicationId() + ": HTTP ERROR! getFeed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Expects the shape {"rss":{"channel":{...}}}. A missing key throws a
                    // JSONException, which the catch below handles.
                    JSONObject rss = response.getJSONObject("rss");
                    JSONObject channelNode = rss.getJSONObject("channel");

                    String str = channelNode.toString();
                    // Normalises key case so Gson matches lowercase fields, e.g. "Item":[...]
                    // becomes "item":[...]. The replace runs on the whole JSON text, not only on
                    // keys.
                    str = str.replace("\"Item\":", "\"item\":");
                    str = str.replace("\"Channel\":", "\"channel\":");
                    channel = utils.getGson().fromJson(str, RssChannel.class);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(RssActivity.this, "Couldn't read the news!", Toast.LENGTH_SHORT).show();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    return;
                }

                RssAdapter adapter = new RssAdapter(getApplicationContext(), channel.getItem());

                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        String detailUrl = channel.getItem().get(position).getLink();
                        FeatureInstance fi = new FeatureInstance();
                        fi.setFeatureCode(15);
                        fi.setFeatureConfig("url==" + detailUrl + "|fullscreen==true");
                        fi.setLabel("News Article");
                        fi.setName("News Article");

                        utils.startFeatureInstance(fi, RssActivity.this);
                    }
                });

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void initViews() {
        listView = findViewById(R.id.rss_list_view);
        empty = findViewById(R.id.empty_rss);
        // A ListView shows its empty view while it has no adapter or an empty one. That covers the
        // loading phase, a failed request and a feed with no items.
        listView.setEmptyView(empty);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rss);

        utils = Utils.getInstance();
        // The URL ends in "&rss=" so the encoded feed URL can be appended as that parameter's
        // value.
        String apiUrl = LibConst.getInstance().BASE_URL_CON + "/getJsonRss?apiKey=" + getResources().getString(R.string.setting_trm_api_key) + "&rss=";
        initViews();

        // get activity name
        Intent intent = getIntent();
        String featureActivityName = intent.getStringExtra("feature_activity_name");

        // The default activity title stays unless the extra is present and non-empty.
        if (featureActivityName != null && !featureActivityName.equals(""))
            setTitle(featureActivityName);

        // Assumes the launching intent carries extras. Without an "rss_url" key, the built-in
        // default feed URL is used.
        Bundle b = getIntent().getExtras();
        String url = b.getString("rss_url", "http://rss.cnn.com/rss/edition.rss");
        if (!url.startsWith("http")) url = "http://" + url;
        try {
            getFeed(apiUrl + URLEncoder.encode(url, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this path is not expected.
            // If it were hit, no request would be made.
            e.printStackTrace();
        }
    }
}
