package com.siemens.sdk.flow.trm;

import com.bumptech.glide.Glide;

import jonathanfinerty.once.Once;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.loyalty.presentation.redeem.LoyaltyRedeemActivity;
import com.siemens.sdk.flow.trm.controller.MediaPlayerController;
import com.siemens.sdk.flow.trm.controller.TtsController;
import com.siemens.sdk.flow.trm.controller.base.MediaStatusListener;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.FeedbackElement;
import com.siemens.sdk.flow.trm.data.json.campaign.FeedbackEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;
import com.siemens.sdk.flow.trm.listener.OnMediaStatusListener;
import com.siemens.sdk.flow.utils.ShowcaseChain;
import com.siemens.sdk.flow.utils.ToolbarActionItemTarget;
import com.siemens.sdk.flow.utils.TrmTracker;
import com.siemens.sdk.flow.utils.Utils;
import de.talnolor.utils.DummyTextWatcher;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CampaignDetailActivity extends AppCompatActivity {
    /**
     * Used both as the log tag and as the screen name passed as first argument to every
     * TrmTracker.track call below.
     */
    private static final String TAG = CampaignDetailActivity.class.getSimpleName();
    protected TextView text_tv;
    protected TextView title_tv;
    protected TextView copyright_tv;
    protected ImageView image_iv;

    /**
     * Action icons for the item's media and links; initViews shows the YouTube, audio and web
     * icons only when the matching reference is non-empty, and the shop icon only when storeRef is
     * above zero.
     */
    protected ImageView campaign_yt_iv;
    protected ImageView campaign_audio_iv;
    protected ImageView campaign_web_iv;
    protected ImageView campaign_tts_iv;
    protected ImageView campaign_shop_iv;
    /**
     * Container of the whole feedback form; setFeedbackMode(FEEDBACK_MODE_NO) hides it when the
     * item has no feedback elements.
     */
    LinearLayout ll_feedback;
    /**
     * Paging buttons of the feedback form; initFeedback decides per page which of send, back and
     * next are visible, and the timer's onFinish clicks whichever of next or send is visible.
     */
    Button feedback_send_button;
    Button feedback_back_button;
    Button feedback_next_button;
    TextView tv_feedback_label;
    TextView tv_feedback_pager;
    TextView tv_reward_label;
    /**
     * Grid holding the current page's options; every page change replaces its adapter with a new
     * FeedbackAdapter, and initFeedback sets its height explicitly.
     */
    GridView feedback_gv;
    /**
     * Found under the same id that onCreate toggles, so it is the visible content when the
     * infotainment type is 1.
     */
    WebView webView;
    /**
     * Visible only for quizzes; it shows, in percent, how much of the quiz time is left, updated
     * on each timer tick.
     */
    ProgressBar quizProgressBar;
    /**
     * At most one live timer: startTimer cancels the previous one before creating the next, send
     * cancels it, and onDestroy cancels it so onFinish cannot click buttons of a finished screen.
     */
    CountDownTimer countDownTimer;

    /**
     * Activity-level view lists used by the outer unpressAll, uncheckAll and setFeedbackMode;
     * inside FeedbackAdapter, fields of the same names shadow these.
     */
    List<Button> buttonList = new ArrayList<>();
    List<CheckBox> checkBoxList = new ArrayList<>();
    List<RadioButton> radioButtonList = new ArrayList<>();
    /**
     * Keyed by zero-based page index. Each next, back or send click stores the event built from
     * the page being left and overwrites any earlier one for that page; send submits all values.
     */
    Map<Integer, FeedbackEvent> feedbackEvents = new HashMap<>();
    /**
     * Raw comma-joined answers per page index, written by next and back; initFeedback hands the
     * entry to the new adapter, so a revisited page shows the choices made before.
     */
    Map<Integer, String> feedbackResults = new HashMap<>();

    /**
     * Loaded from assets in onCreate before initViews, which applies it to titles, labels and
     * option views.
     */
    Typeface font;
    Utils utils;

    /**
     * Feedback type codes compared with FeedbackElement.getFeedbackType(); they decide which cell
     * view FeedbackAdapter builds and the grid height and column count in initFeedback.
     */
    private static final int TYPE_RATING = 1;
    private static final int TYPE_VOTING_BUTTON = 2;
    private static final int TYPE_MVOTING = 3;

    /**
     * Modes accepted by setFeedbackMode, which stores the value in currentVotingMode.
     */
    private static final int FEEDBACK_MODE_NO = 0;
    private static final int FEEDBACK_MODE_OPEN = 1;
    private static final int FEEDBACK_MODE_SEND = 2;
    private static final int FEEDBACK_MODE_RESULT = 3;

    private static final int TYPE_VOTING_RADIO = 4;
    private static final int TYPE_EDIT_TEXT = 5;

    /**
     * Key under which Once records that the toolbar showcase was completed, so it runs once per
     * app install.
     */
    private static final String SHOWCASE_ID = "CAMPAIGN_DETAIL_SHOWCASE";

    /**
     * Local test build (no unique restrictions)
     */
    boolean IS_TEST = false;

    /**
     * Sends the feedbacks as non unique
     */
    boolean IS_NOT_UNIQUE = false;
    /**
     * When IS_NOT_UNIQUE is true and IS_TEST is false, send replaces the user reference of every
     * collected event with this fixed value before handing the list to Utils.
     */
    String IS_NOT_UNIQUE_SCREEN_ID = "b827eb8ecfec";

    /**
     * Holds the last dialog built by quizDialog or rewardDialog, so closeDialog can dismiss it.
     */
    androidx.appcompat.app.AlertDialog rewardDialog;
    /**
     * Set in initViews when the first feedback element has non-empty correct answers; it turns on
     * the timer, the progress bar, answer checking on send and the quiz dialog, and it disables
     * the back button.
     */
    boolean isQuiz = false;

    /**
     * Keeps the TTS icon in step with speech, green while speaking and normal otherwise; a cancel
     * stops the controller, and errors show nothing.
     */
    private final MediaStatusListener ttsListener = new OnMediaStatusListener(this) {
        
        @Override
        public void setPlaying(Infotainment infotainment, boolean isSpeaking) {
            campaign_tts_iv.setImageResource(isSpeaking ? R.drawable.campaign_tts_icon_green : R.drawable.campaign_tts_icon);
        }

        @Override
        public void onCancel() {
            ttsController.stop();
        }

        @Override
        public void showErrorDialog() {
        }
    };

    /**
     * Same pattern for audio playback: it switches the audio icon and stops the media player on
     * cancel.
     */
    private final MediaStatusListener audioListener = new OnMediaStatusListener(this) {
        @Override
        public void setPlaying(Infotainment infotainment, boolean isSpeaking) {
            campaign_audio_iv.setImageResource(isSpeaking ? R.drawable.campaign_audio_icon_green : R.drawable.campaign_audio_icon);
        }

        @Override
        public void onCancel() {
            mediaPlayerController.stop();
        }

        @Override
        public void showErrorDialog() {
        }
    };

    /**
     * Both are created in onCreate; the TTS and audio click handlers stop one before starting the
     * other, and onPause stops both and releases the player.
     */
    private MediaPlayerController mediaPlayerController;
    private TtsController ttsController;

    //Mode of the voting form
    private int currentVotingMode = 0;


    /**
     * Item on screen; onCreate resolves it from the intent or the Utils singleton, and every
     * method after that reads it as non-null.
     */
    Infotainment infotainment;
    /**
     * Countdown menu item, assigned in onCreateOptionsMenu; startTimer writes the remaining time
     * into its title, so it must be set before a quiz timer starts.
     */
    MenuItem countdown;
    int currentVoting = 0;
    /**
     * Zero-based index into the sorted feedback elements of the page shown; next increments and
     * back decrements it before calling initFeedback, which reads it for the pager text and
     * restored answers.
     */
    int currentFeedbackElement = 0;
    /**
     * True when Utils already holds feedback for the current element; the adapter then disables
     * its inputs and initFeedback disables send.
     */
    boolean hasFeedback = false;
    FeedbackEvent feedbackEvent = null;



    /**
     * Order matters here: the controllers exist before any early finish, the item is resolved
     * before anything reads it, and initViews runs last because it needs the font, utils and the
     * item.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign_detail2);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Created before the null check below, so onPause and onDestroy, which call these
        // controllers unconditionally, still work when the activity finishes right away.
        ttsController = new TtsController(this);
        ttsController.setListener(ttsListener);

        mediaPlayerController = new MediaPlayerController();
        mediaPlayerController.setListener(audioListener);

        // Utils is a shared singleton; init with this context comes before getGson and the other
        // Utils calls below.
        utils = Utils.getInstance();
        utils.init((Context) this);

        // A JSON extra takes priority; it is parsed with the Utils Gson instance and stored back
        // into the singleton, which onCreateOptionsMenu may also read. Without the extra, the
        // singleton's current item is used.
        if(infotainment == null && getIntent().hasExtra("infotainmentData")) {
            infotainment = utils.getGson().fromJson(this.getIntent().getStringExtra("infotainmentData"), Infotainment.class);
            Utils.getInstance().setInfotainment(infotainment);
        }else {
            infotainment = Utils.getInstance().getInfotainment();
        }

        // Without an item nothing can be shown, so the screen closes before any view is touched.
        if(infotainment == null) {
            finish();
            return;
        }

        // Type 1 items show their text in the WebView; every other type uses the predefined title,
        // text and image layout.
        if(infotainment.getInfotainmentType()==1){
            findViewById(R.id.campaign_details_ll_predefined).setVisibility(View.GONE);
            findViewById(R.id.campaign_details_ll_webview).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.campaign_details_ll_predefined).setVisibility(View.VISIBLE);
            findViewById(R.id.campaign_details_ll_webview).setVisibility(View.GONE);
        }

        // Sorts the list in place by FeedbackElement's natural order; page indexes, checkAnswers
        // and initFeedback all index into this sorted list. Each element also gets the item's
        // group reference, which the event builders copy into FeedbackEvent.
        if(infotainment.getFeedbackElements()!=null) {

            List<FeedbackElement> feedbackElements = infotainment.getFeedbackElements();
            Collections.sort(feedbackElements);
            for (FeedbackElement feedback : feedbackElements) {
                feedback.setInfotainmentRef(infotainment.getGroupRef());
            }

        }

        // Records the opening with code 2; the same call is made with 3 after a send, with 5 for
        // media, web and directions, and with 6 for the shop icon.
        TrmTracker.getInstance(this).track(TAG, infotainment.getTitle(), 2, TrmTracker.getContentType(infotainment), infotainment.getGroupRef());

        font = Typeface.createFromAsset(getAssets(), "OpenSans-CondLight.ttf");
        // getExtras() must be non-null here; the data value is only logged.
        String data = getIntent().getExtras().getString("data");
        Log.i(TAG, "extra: " + data);
        // An optional non-empty name from the intent replaces the toolbar title.
        String feature_activity_name = getIntent().getStringExtra("feature_activity_name");
        if(feature_activity_name!=null&&!feature_activity_name.equals("")) {
            getSupportActionBar().setTitle(feature_activity_name);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Paired with the unregister in onDestroy; the @Subscribe method onMessageEvent gives the
        // registration something to bind.
        EventBus.getDefault().register(this);
        initViews();

    }

    /**
     * Shows a one-step showcase on the directions menu item the first time per install. Once
     * records it only from the completion callback, so a showcase that was not completed shows
     * again the next time the menu is built. Only onCreateOptionsMenu calls this, and only when
     * that item is visible.
     */
    private void showShowcases() {
        if(!Once.beenDone(Once.THIS_APP_INSTALL, SHOWCASE_ID)) {

            final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

            ShowcaseChain m01_showcases = new ShowcaseChain(
                    new ShowcaseChain.ShowcaseContent(new ToolbarActionItemTarget(toolbar, R.id.con_menu_directions), this.getString(R.string.showcase_campaign_detail_title1), this.getString(R.string.showcase_campaign_detail_text1)));

            ShowcaseChain.Callback callback = new ShowcaseChain.Callback() {
                @Override
                public void onShowcaseComplete() {
                    Once.markDone(SHOWCASE_ID);
                }
            };
            m01_showcases.show(this, callback);
        }

    }

    /*Creates the view, initiating the appearence and the listeners etc.*/
    private void initViews() {

        // Binds all views before any listener or content setup below uses them.
        text_tv = (TextView) findViewById(R.id.campaign_text_list);
        title_tv = (TextView) findViewById(R.id.campaign_title_list);
        copyright_tv = (TextView) findViewById(R.id.campaign_title_copyright);
        image_iv = (ImageView) findViewById(R.id.campaign_image_list);
        campaign_yt_iv = (ImageView) findViewById(R.id.campaign_yt_iv);
        campaign_audio_iv = (ImageView) findViewById(R.id.campaign_audio_iv);
        campaign_web_iv = (ImageView) findViewById(R.id.campaign_web_iv);
        campaign_tts_iv = (ImageView) findViewById(R.id.campaign_tts_iv);
        campaign_shop_iv = (ImageView) findViewById(R.id.campaign_shop_iv);

        webView = (WebView) findViewById(R.id.campaign_details_ll_webview);

        text_tv.setTypeface(font);
        title_tv.setTypeface(font);

        ll_feedback = (LinearLayout) findViewById(R.id.campaign_details_ll_feedback);
        feedback_send_button = (Button) findViewById(R.id.campaign_details_feedback_button);
        feedback_back_button = (Button) findViewById(R.id.campaign_details_feedback_button_back);
        feedback_next_button = (Button) findViewById(R.id.campaign_details_feedback_button_next);

        tv_feedback_label = (TextView) findViewById(R.id.campaign_details_feedback_label);
        tv_feedback_pager = (TextView) findViewById(R.id.campaign_details_feedback_pager);
        feedback_gv = (GridView) findViewById(R.id.con_feedback_gv);


        tv_reward_label = (TextView) findViewById(R.id.campaign_reward_text_list);
        tv_reward_label.setTypeface(font);
        quizProgressBar = findViewById(R.id.campaign_details_feedback_pager_progressbar);
        // Starts full, so a quiz without a timer keeps a full bar.
        quizProgressBar.setProgress(100);


        // Only the first element decides quiz mode: a non-null, non-empty correct-answers string
        // there makes the whole form a quiz, and the back button is disabled so earlier pages
        // cannot be revisited.
        if(infotainment.getFeedbackElements()!=null&&
                infotainment.getFeedbackElements().size()>0&&
                infotainment.getFeedbackElements().get(0).getCorrectAnswers()!=null&&
                !infotainment.getFeedbackElements().get(0).getCorrectAnswers().equals("")
                ) {
            isQuiz = true;
            feedback_back_button.setEnabled(false);
        }


        quizProgressBar.setVisibility(isQuiz?View.VISIBLE:View.GONE);
        // The reward text is HTML, built from the announcement string plus the label; with no
        // label, the text and its divider line are hidden.
        if(infotainment.getRewardLabel() != null && !infotainment.getRewardLabel().equals("")) {
            tv_reward_label.setVisibility(View.VISIBLE);
            tv_reward_label.setText(Html.fromHtml(getString(R.string.trans_con_reward_announcement) + " " + infotainment.getRewardLabel(), Html.FROM_HTML_MODE_LEGACY));
            this.findViewById(R.id.reward_line).setVisibility(View.VISIBLE);
        }
        else{
            tv_reward_label.setVisibility(View.GONE);
            this.findViewById(R.id.reward_line).setVisibility(View.GONE);
        }
        if(infotainment.getCopyrightLabel() != null && !infotainment.getCopyrightLabel().isEmpty()){
            copyright_tv.setText(infotainment.getCopyrightLabel());
            copyright_tv.setVisibility(View.VISIBLE);
        }else {
            copyright_tv.setVisibility(View.GONE);
        }


        // Next saves the answers of the page being left and advances. For example, on page 0 with
        // three single-choice options and the second one chosen, the adapter returns
        // false,true,false; this is stored under key 0 in both maps before currentFeedbackElement
        // becomes 1.
        feedback_next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkFormCompleteness(view);

                String xtingFeedback = ((FeedbackAdapter) feedback_gv.getAdapter()).getFeedbackResult();
                FeedbackElement feedbackElement = ((FeedbackAdapter) feedback_gv.getAdapter()).getFeedbackElement();

                FeedbackEvent feedbackEvent = new FeedbackEvent();
                feedbackEvent.setFeedbackElementRef(feedbackElement.getId());
                feedbackEvent.setInfotainmentRef(feedbackElement.getInfotainmentRef());
                feedbackEvent.setMultiFeedback(xtingFeedback);
                // Every event carries the random user id from Utils; send may replace it later
                // when IS_NOT_UNIQUE is set.
                feedbackEvent.setUserRef(utils.getRandomUserId());
                feedbackEvent.setEventTimestamp(new Date());
                feedbackEvent.setFeedbackElementType(feedbackElement.getFeedbackType());

                feedbackEvents.put(currentFeedbackElement, feedbackEvent);
                feedbackResults.put(currentFeedbackElement, xtingFeedback);
                // Pre-increment, so initFeedback and its pager text see the new index.
                initFeedback(++currentFeedbackElement);
                // Gives each new quiz page a fresh full countdown.
                startTimer();
            }
        });
        // Back saves the current page the same way as next, so edits made here survive the return,
        // but it does not restart the timer.
        feedback_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String xtingFeedback = ((FeedbackAdapter) feedback_gv.getAdapter()).getFeedbackResult();
                FeedbackElement feedbackElement = ((FeedbackAdapter) feedback_gv.getAdapter()).getFeedbackElement();

                FeedbackEvent feedbackEvent = new FeedbackEvent();
                feedbackEvent.setFeedbackElementRef(feedbackElement.getId());
                feedbackEvent.setInfotainmentRef(feedbackElement.getInfotainmentRef());
                feedbackEvent.setMultiFeedback(xtingFeedback);
                feedbackEvent.setUserRef(utils.getRandomUserId());
                feedbackEvent.setEventTimestamp(new Date());
                feedbackEvent.setFeedbackElementType(feedbackElement.getFeedbackType());

                feedbackEvents.put(currentFeedbackElement, feedbackEvent);
                feedbackResults.put(currentFeedbackElement, xtingFeedback);
                initFeedback(--currentFeedbackElement);
            }
        });
        // Send stores the last page's event, then for quizzes checks all answers first; on any
        // wrong or missing answer it shows the result dialog and returns before anything is
        // submitted.
        feedback_send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                String xtingFeedback = ((FeedbackAdapter) feedback_gv.getAdapter()).getFeedbackResult();
                FeedbackElement feedbackElement = ((FeedbackAdapter) feedback_gv.getAdapter()).getFeedbackElement();

                FeedbackEvent feedbackEvent = new FeedbackEvent();
                feedbackEvent.setFeedbackElementRef(feedbackElement.getId());
                feedbackEvent.setInfotainmentRef(feedbackElement.getInfotainmentRef());
                feedbackEvent.setMultiFeedback(xtingFeedback);
                feedbackEvent.setUserRef(utils.getRandomUserId());
                feedbackEvent.setEventTimestamp(new Date());
                feedbackEvent.setFeedbackElementType(feedbackElement.getFeedbackType());

                // Unlike next and back, send does not write feedbackResults.
                feedbackEvents.put(currentFeedbackElement, feedbackEvent);

                if(isQuiz) {
                    AnswerCheckReport answerCheckReport = checkAnswers();
                    if (!answerCheckReport.isAllCorrect()) {
                        quizDialog();
                        quizProgressBar.setVisibility(View.GONE);
                        return;
                    }
                }

                List<FeedbackEvent> feedbackEventz = new ArrayList<>();

                // Collects every page's event; when IS_NOT_UNIQUE is set outside test builds, each
                // user reference is overwritten with the fixed screen id.
                for(FeedbackEvent feedbackEventy : feedbackEvents.values()) {
                    if(!IS_TEST && IS_NOT_UNIQUE) {
                        feedbackEventy.setUserRef(IS_NOT_UNIQUE_SCREEN_ID);
                    }
                    feedbackEventz.add(feedbackEventy);
                }

                // Nothing is submitted when no event exists; the flag tells Utils whether the
                // events are sent as non-unique.
                if(feedbackEventz.size()>0)
                    utils.addFeedbackEvents(feedbackEventz, IS_NOT_UNIQUE);

                // Stops the countdown so its onFinish does not click send a second time.
                if(countDownTimer != null) {
                    countDownTimer.cancel();
                }

                // Disabled right after submitting, so a second click cannot submit the same events
                // again.
                feedback_send_button.setEnabled(false);

                Snackbar snackbar = Snackbar.make(feedback_send_button, R.string.trm_toast_thanks_for_feedback, Snackbar.LENGTH_SHORT);
                snackbar.show();
                // In quiz mode this point is reached only when all answers are correct, so
                // quizDialog shows the success content; other forms get the reward dialog.
                if(isQuiz) {
                    quizDialog();
                    quizProgressBar.setVisibility(View.GONE);
                }else{
                    rewardDialog();
                }

                TrmTracker.getInstance(CampaignDetailActivity.this).track(TAG, infotainment.getTitle(), 3, TrmTracker.getContentType(infotainment), infotainment.getGroupRef());
            }
        });
        tv_feedback_label.setTypeface(font);

        // Resets and hides the buttons in the activity-level list.
        unpressAll(true);



        if(infotainment == null) {
            Toast.makeText(CampaignDetailActivity.this, R.string.trans_load_details_error, Toast.LENGTH_SHORT).show();
            CampaignDetailActivity.this.finish();
        }else {
            // With feedback elements, the form opens on the page at currentFeedbackElement, which
            // is 0 here; without them, the form is hidden.
            if(infotainment!=null&&infotainment.getFeedbackElements()!=null&&infotainment.getFeedbackElements().size()!=0) {
                initFeedback(currentFeedbackElement);
            }else {
                setFeedbackMode(FEEDBACK_MODE_NO);
            }
            // The same HTML goes to the TextView, parsed in legacy mode, and to the WebView, with
            // JavaScript on and an empty base URL; onCreate made only one of the two containers
            // visible.
            String text = infotainment.getText();
            text_tv.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
            title_tv.setText(infotainment.getTitle());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadDataWithBaseURL("", text, "text/html", "UTF-8", null);

            if(infotainment.getImageRef() != null && !infotainment.getImageRef().equals("")) {
                image_iv.setVisibility(View.VISIBLE);
                // Refs ending in .gif load as animated GIFs and all others as still images; both
                // cache everything on disk, fit the image to the view and fall back to the loading
                // icon on error.
                if(infotainment.getImageRef().endsWith(".gif")) {
                    Glide.with(CampaignDetailActivity.this)
                            .asGif()
                            .load(infotainment.getImageRef())
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_loading).fitCenter())
                            .into(image_iv);
                }else {

                        Glide.with(CampaignDetailActivity.this)
                                .load(infotainment.getImageRef())
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_loading).fitCenter())
                                .into(image_iv);

                }
            }else {
                image_iv.setVisibility(View.GONE);
            }


            // Toggles speech: a tap while speaking stops it; otherwise any running audio is
            // stopped first, so the two controllers do not play at once through these icons.
            campaign_tts_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i(TAG, "read: " + infotainment.getTitle());

                    if (ttsController.isSpeaking()) {
                        ttsController.stop();
                    }else {

                        if(mediaPlayerController.isPlaying()) {
                            mediaPlayerController.stop();
                        }

                        ttsController.speak(infotainment);
                    }
                }
            });




            // When an icon is hidden, its listener is also cleared, so a hidden icon reacts to
            // nothing.
            if(infotainment.getYoutubeRef() != null && !infotainment.getYoutubeRef().equals("")) {
                campaign_yt_iv.setImageResource(R.drawable.you_tube_small);
                campaign_yt_iv.setVisibility(View.VISIBLE);
                campaign_yt_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i(TAG, "youtube: " + infotainment.getYoutubeRef());
                        watchYoutubeVideo(infotainment.getYoutubeRef());
                        TrmTracker.getInstance(CampaignDetailActivity.this).track(TAG, infotainment.getTitle(), 5, TrmTracker.getContentType(infotainment), infotainment.getGroupRef());
                    }
                });
            }else {
                campaign_yt_iv.setImageResource(R.drawable.you_tube_small_gray);
                campaign_yt_iv.setVisibility(View.GONE);
                campaign_yt_iv.setOnClickListener(null);
            }


            // Audio toggles the same way as TTS and stops speech before playing; only the start of
            // playback is tracked.
            if(infotainment.getAudioRef() != null && !infotainment.getAudioRef().equals("")) {
                campaign_audio_iv.setImageResource(R.drawable.campaign_audio_icon);
                campaign_audio_iv.setVisibility(View.VISIBLE);
                campaign_audio_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i(TAG, "audio: " + infotainment.getAudioRef());
                        if(mediaPlayerController.isPlaying()) {
                            mediaPlayerController.stop();
                        }else {
                            if (ttsController.isSpeaking()) {
                                ttsController.stop();
                            }
                            TrmTracker.getInstance(CampaignDetailActivity.this).track(TAG, infotainment.getTitle(), 5, TrmTracker.getContentType(infotainment), infotainment.getGroupRef());
                            mediaPlayerController.play(infotainment);
                        }
                    }
                });
            }else {
                campaign_audio_iv.setImageResource(R.drawable.campaign_audio_icon_gray);
                campaign_audio_iv.setVisibility(View.GONE);
                campaign_audio_iv.setOnClickListener(null);
            }


            if(infotainment.getWebRef() != null && !infotainment.getWebRef().equals("")) {
                campaign_web_iv.setImageResource(R.drawable.ic_link);
                campaign_web_iv.setVisibility(View.VISIBLE);
                campaign_web_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i(TAG, "web: " + infotainment.getWebRef());
                        TrmTracker.getInstance(CampaignDetailActivity.this).track(TAG, infotainment.getTitle(), 5, TrmTracker.getContentType(infotainment), infotainment.getGroupRef());
                        String urlString = infotainment.getWebRef(); // URL to call

                        try {
                            if(!urlString.startsWith("http")) {
                                urlString = "http://" + urlString;
                            }
                            // Building a URL only checks the syntax; a malformed ref is logged,
                            // and the intent below is still sent with the same string.
                            new URL(urlString);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                        // Opens the link in whatever app handles ACTION_VIEW, in a new task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
            }else {
                campaign_web_iv.setImageResource(R.drawable.ic_link_gray);
                campaign_web_iv.setVisibility(View.GONE);
                campaign_web_iv.setOnClickListener(null);
            }

            Log.i(TAG, "storeRef: "+ infotainment.getStoreRef());
            // Store refs above zero show the shop icon; a tap looks the store up in Utils and,
            // only when it is found, stores it as the current store and tracks code 6.
            if(infotainment.getStoreRef() > 0) {
                campaign_shop_iv.setVisibility(View.VISIBLE);
                campaign_shop_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Store store = utils.getStoreByRef(infotainment.getStoreRef());
                        if (store != null) {
                            utils.setStore(store);
                            TrmTracker.getInstance(CampaignDetailActivity.this).track(TAG, infotainment.getTitle(), 6, TrmTracker.getContentType(infotainment), infotainment.getGroupRef());

                        }

                    }
                });
            }else {
                campaign_shop_iv.setVisibility(View.GONE);
            }
        }

    }

    private void checkFormCompleteness(View view){
        // no completeness check is done yet
    }

    /**
     * Builds the quiz result from all stored page events. Each event's answer string holds true or
     * false per option, and the element's correct answers are comma-separated zero-based option
     * indexes. For example, correct answers 0,2 against true,false,false add 2 expected answers,
     * one correct pick for option 0 and one wrong for the left-out option 2, so the report is not
     * all correct.
     */
    private AnswerCheckReport checkAnswers() {

        AnswerCheckReport answerCheckReport = new AnswerCheckReport();

        for(int i = 0; i < feedbackEvents.values().size(); i++) {

            // Pairs the i-th value of the map with the i-th element of the sorted feedback list.
            FeedbackEvent feedbackEvent = (FeedbackEvent) feedbackEvents.values().toArray()[i];
            List<String> correctAnswers = Arrays.asList(infotainment.getFeedbackElements().get(i).getCorrectAnswers().split(","));
            String[] myAnswers = feedbackEvent.getMultiFeedback().split(",");

            // Adds the number of expected options for this element; this total appears later in
            // the incorrect-quiz message.
            answerCheckReport.correctAnswer(correctAnswers.size());

            for(int j = 0; j < myAnswers.length; j++) {
                // Boolean.parseBoolean treats anything other than true, such as a rating value, as
                // unchecked.
                if(Boolean.parseBoolean(myAnswers[j])) { // my answer is true/checked
                    if(correctAnswers.contains(""+j)){ // my answer is correct
                        answerCheckReport.myCorrectAnswer();
                    }else{
                        answerCheckReport.wrongAnswer(); // checked, but not a correct answer
                    }
                }else{
                    if(correctAnswers.contains(""+j)) { // not checked, but correct
                        answerCheckReport.wrongAnswer(); // a correct answer was left out
                    }
                    // not checked and not correct: nothing to count
                }
            }

        }

        return answerCheckReport;

    }


    /**
     * Called from the directions action when location mode is off. It shows a non-cancelable
     * dialog only if the GPS provider is also off; yes opens the system location settings and no
     * closes the dialog.
     */
    private void handleGpsSwitch() {
        if ( !((LocationManager)getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setTitle(R.string.gps_disabled_message_title);
            builder.setMessage(R.string.gps_disabled_message)
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent gpsOptionsIntent = new Intent(
                                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(gpsOptionsIntent);
                        }
                    })
                    .setNegativeButton(getResources().getString(android.R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        }
    }


    /**
     * Shows page index of the sorted feedback elements; index must lie between 0 and size minus 1,
     * since get throws otherwise. It sizes the grid, loads stored feedback, sets the pager, label
     * and paging buttons, and installs a new adapter with the answers to restore.
     */
    private void initFeedback(int index) {

        if(infotainment.getFeedbackElements() == null)
            return;
        FeedbackElement fE = infotainment.getFeedbackElements().get(index);

        ViewGroup.LayoutParams params;
        int height = 0;

        // Edit text pages get a fixed height: 20 dp plus 20 dp per configured line, converted to
        // pixels, plus 60 pixels; with 3 lines that is the pixel value of 80 dp plus 60.
        if(fE.getFeedbackType() == TYPE_EDIT_TEXT) {

            params = feedback_gv.getLayoutParams();
            height = (int) utils.dpToPix(20 + (20 * getResources().getInteger(R.integer.trm_grid_edittext_lines_layout))) + 60;
            Log.d(TAG, "getView: height "+height);
            params.height = height;

        }
        else if(fE.getFeedbackType() == TYPE_RATING || fE.getLayoutType() != 0){
            // Rating pages and single-column list layouts get one row per pipe-separated option:
            // 64 dp per row, or 58 dp when the layout type is non-zero; four options with layout
            // type 1 give 232 dp.
            params = feedback_gv.getLayoutParams();
            height = (int) utils.dpToPix(fE.getVotingOptions().split("\\|").length*64);
            if(fE.getLayoutType() != 0) {
                height = (int) utils.dpToPix(fE.getVotingOptions().split("\\|").length*58);
            }
            Log.d(TAG, "getView: height "+height);
            params.height = height;

        }else {
            // Button grids use two columns, so the row count rounds up: five options give
            // ceil(2.5) = 3 rows and 162 dp.
            params = feedback_gv.getLayoutParams();
            final int rows = (int) Math.ceil(fE.getVotingOptions().split("\\|").length / 2.0f);
            height = (int) utils.dpToPix(rows * 54);
            Log.d(TAG, "getView: height "+height);
            params.height = height;
        }


        feedback_gv.setLayoutParams(params);

        // Feedback already stored for this element blocks sending, and the adapter shows its
        // answers read-only.
        feedbackEvent = utils.getFeedback(infotainment, fE.getId());
        hasFeedback = feedbackEvent != null ? true : false;
        if(hasFeedback) {
            feedback_send_button.setClickable(false);
            feedback_send_button.setEnabled(false);
        }else {
            feedback_send_button.setClickable(true);
            feedback_send_button.setEnabled(true);
        }

        // Pager text such as 2/5 uses currentFeedbackElement, which every caller passes as index.
        tv_feedback_pager.setText((currentFeedbackElement+1)+"/"+infotainment.getFeedbackElements().size());
        tv_feedback_pager.setVisibility(View.VISIBLE);



        if(fE.getText() != null && !fE.getText().equals("")) {

            // Paragraph tags are removed before the label is parsed as HTML.
            tv_feedback_label.setText(Html.fromHtml(fE.getText().replace("<p>", "").replace("</p>", ""), Html.FROM_HTML_MODE_LEGACY));
            tv_feedback_label.setVisibility(View.VISIBLE);
        }else {
            tv_feedback_label.setText("");
            tv_feedback_label.setVisibility(View.GONE);
        }

        // A single-page form shows only send and hides the pager; the first page shows next, the
        // last shows back and send, and middle pages show back and next. On the first page back is
        // INVISIBLE rather than GONE, so it keeps its place in the row.
        if(index == 0 && index == infotainment.getFeedbackElements().size()-1){
            feedback_send_button.setVisibility(View.VISIBLE);
            feedback_back_button.setVisibility(View.INVISIBLE);
            feedback_next_button.setVisibility(View.GONE);
            tv_feedback_pager.setVisibility(View.INVISIBLE);
        }else if(index == 0){
            feedback_send_button.setVisibility(View.GONE);
            feedback_back_button.setVisibility(View.INVISIBLE);
            feedback_next_button.setVisibility(View.VISIBLE);
        }
        else if(index == infotainment.getFeedbackElements().size()-1) {
            feedback_send_button.setVisibility(View.VISIBLE);
            feedback_back_button.setVisibility(View.VISIBLE);
            feedback_next_button.setVisibility(View.GONE);
        }else {
            feedback_send_button.setVisibility(View.GONE);
            feedback_back_button.setVisibility(View.VISIBLE);
            feedback_next_button.setVisibility(View.VISIBLE);
        }


        // Voting types use two columns for plain buttons and one column for the checkbox or radio
        // list of a non-zero layout type; all other types use one column.
        if(fE.getFeedbackType() == TYPE_VOTING_BUTTON || fE.getFeedbackType() == TYPE_MVOTING) {
            feedback_gv.setNumColumns(2);
            if(fE.getLayoutType() != 0) {
                feedback_gv.setNumColumns(1);
            }
        }
        else {
            feedback_gv.setNumColumns(1);
        }

        // Stored feedback takes priority over answers given earlier in this session; a page never
        // left before gets null, and the adapter starts from defaults.
        String xtingFeedback = hasFeedback ? feedbackEvent.getMultiFeedback() : feedbackResults.get(currentFeedbackElement);

        // The application context is used for inflating cells and creating buttons.
        FeedbackAdapter feedbackAdapter = new FeedbackAdapter(this.getApplicationContext(), fE, xtingFeedback);
        feedback_gv.setAdapter(feedbackAdapter);
        Log.i(TAG, "voting options: " + infotainment.getVotingOptions());

    }

    /**
     * Resets the pressed state and colors of the activity-level buttons without hiding them.
     */
    private void unpressAll() {

        unpressAll(false);
    }

    private void unpressAll(boolean hideViews) {
        for(Button b : buttonList) {
            b.setPressed(false);
            b.setBackgroundColor(getResources().getColor(android.R.color.background_light));
            b.setTextColor(Color.BLACK);
            if(hideViews) b.setVisibility(View.GONE);
        }
    }

    /**
     * Has the public View-parameter signature Android needs for an onClick attribute in a layout;
     * dismisses the open dialog, if any.
     */
    public void closeDialog(View view) {
        if(rewardDialog != null && rewardDialog.isShowing()) {
            rewardDialog.dismiss();
        }
    }

    /**
     * Shows the quiz result and returns without a dialog when the form is not a quiz or the reward
     * label is null. On success, OK closes the screen, and the positive button opens
     * LoyaltyRedeemActivity with the group reference as infoRef and then closes this screen. The
     * layout's own button is hidden in that case because the dialog buttons take its place.
     */
    private void quizDialog() {

        if(!isQuiz) return;
        if(infotainment.getRewardLabel() == null) return;

        // Checks the answers again, from the same stored events the send handler used.
        AnswerCheckReport answerCheckReport = checkAnswers();

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setCancelable(true);
        View view = getLayoutInflater().inflate(R.layout.content_reward_dialog, null);
        ((TextView) view.findViewById(R.id.con_rew_dia_tv)).setTypeface(font);

        if(answerCheckReport.isAllCorrect()) {
            String correctQuiz = getResources().getString(R.string.trans_con_quiz_correct);
            if(infotainment.getRewardLabel() != null)
                correctQuiz += "\n"+ getResources().getString(R.string.trans_con_reward_announcement2) + infotainment.getRewardLabel();
            ((TextView) view.findViewById(R.id.con_rew_dia_tv)).setText(Html.fromHtml(correctQuiz, Html.FROM_HTML_MODE_LEGACY));

            builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                }
            });

            builder.setPositiveButton("Preis abholen", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    Intent newIntent = new Intent(CampaignDetailActivity.this, LoyaltyRedeemActivity.class);
                    newIntent.putExtra("infoRef", infotainment.getGroupRef());
                    startActivity(newIntent);
                    finish();
                }
            });

            view.findViewById(R.id.con_rew_dia_button).setVisibility(View.GONE);

        }
        else {
            // The failure message shows the count of correct picks and the count of expected
            // answers, which are 1 and 2 in the checkAnswers example; this dialog has no dialog
            // buttons, only the layout's own button.
            String incorrectQuiz = String.format(getResources().getString(R.string.trans_con_quiz_incorrect), answerCheckReport.getMyCorrectAnswers(), answerCheckReport.getCorrectAnswers());
            ((TextView) view.findViewById(R.id.con_rew_dia_tv)).setText(Html.fromHtml(incorrectQuiz, Html.FROM_HTML_MODE_LEGACY));
        }

        builder.setView(view);

        rewardDialog = builder.create();
        rewardDialog.show();
    }
    /**
     * Reward dialog for forms that are not quizzes: shown only with a non-null reward label, it
     * displays the announcement string followed by the label and closes through the layout button
     * or by cancel.
     */
    private void rewardDialog() {
        if(infotainment.getRewardLabel() == null) return;

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setCancelable(true);
        View view = getLayoutInflater().inflate(R.layout.content_reward_dialog, null);
        ((TextView) view.findViewById(R.id.con_rew_dia_tv)).setTypeface(font);

        ((TextView) view.findViewById(R.id.con_rew_dia_tv)).setText(
                Html.fromHtml(
                        getResources().getString(R.string.trans_con_reward_announcement2)
                                + infotainment.getRewardLabel(),
                        Html.FROM_HTML_MODE_LEGACY));

        builder.setView(view);
        rewardDialog = builder.create();
        rewardDialog.show();
    }



    /**
     * Records the mode and adjusts the feedback area. FEEDBACK_MODE_RESULT labels buttons from the
     * item's comma-separated voting options, so buttonList needs at least as many buttons as there
     * are options, or get throws.
     */
    private void setFeedbackMode(int feedbackMode) {
        currentVotingMode = feedbackMode;
        switch ((feedbackMode)) {
            case FEEDBACK_MODE_NO:
                ll_feedback.setVisibility(View.GONE);
                break;
            case FEEDBACK_MODE_OPEN:
                ll_feedback.setVisibility(View.VISIBLE);
                tv_feedback_label.setVisibility(View.VISIBLE);
                break;
            case FEEDBACK_MODE_SEND:
                ll_feedback.setVisibility(View.VISIBLE);
                tv_feedback_label.setVisibility(View.GONE);
                feedback_send_button.setClickable(false);
                break;
            case FEEDBACK_MODE_RESULT:
                ll_feedback.setVisibility(View.VISIBLE);
                tv_feedback_label.setVisibility(View.VISIBLE);
                tv_feedback_label.setText(R.string.trans_con_feedback_label_feedbacked);
                String[] votingElement = infotainment.getVotingOptions().split(",");
                Log.i(TAG, "getVotingOptions : " + votingElement.length);
                unpressAll();
                for(int i = 0; i < votingElement.length; i++) {
                    buttonList.get(i).setText(votingElement[i]);
                    buttonList.get(i).setVisibility(View.VISIBLE);
                    buttonList.get(i).setClickable(false);
                    buttonList.get(i).setEnabled(true);
                }
                feedback_send_button.setClickable(false);
                feedback_send_button.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the toolbar menu. The directions item is visible only when the item has non-empty
     * coordinates, or, when the field is null, the singleton's item has them. The countdown item
     * is looked up here, and startTimer runs here, so the first quiz page's countdown starts once
     * the menu exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_con_detail, menu);

        boolean latlng = false;
        if(infotainment == null) {
            Infotainment infotainmentFromSingleton = Utils.getInstance().getInfotainment();
            if(infotainmentFromSingleton != null && (infotainmentFromSingleton.getLatlng() != null && !infotainmentFromSingleton.getLatlng().equals(""))) {
                latlng = true;
            }
        }else {
            if(infotainment.getLatlng() != null && !infotainment.getLatlng().equals("")) {
                latlng = true;
            }
        }

        countdown = menu.findItem(R.id.con_menu_countdown);
        // startTimer does nothing for non-quiz items or for quizzes without a timer.
        startTimer();


        menu.findItem(R.id.con_menu_directions).setVisible(latlng);
        if(latlng) {
            showShowcases();
        }

        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Unregisters from EventBus, cancels the timer so onFinish cannot fire later, and shuts down
     * the TTS controller.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if(countDownTimer != null) countDownTimer.cancel();
        ttsController.shutdown();
    }

    /**
     * Stops speech and audio and releases the player whenever the screen leaves the foreground.
     */
    @Override
    public void onPause() {
        ttsController.stop();
        mediaPlayerController.stop();
        mediaPlayerController.release();
        super.onPause();
    }

    /**
     * Directions saves the target coordinates under directions_to in the Utils preferences before
     * any check. If location mode is off, including a missing setting read as off, it shows the
     * GPS dialog; if fine-location permission is missing, it requests it with code 4; only when
     * both checks pass is the action tracked.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == R.id.con_menu_directions) {
            utils.getPrefs().edit().putString("directions_to", infotainment.getLatlng()).apply();
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;
            try {
                locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            if(locationMode == Settings.Secure.LOCATION_MODE_OFF) {
                handleGpsSwitch();
                return super.onOptionsItemSelected(item);
            }
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 4);
                return super.onOptionsItemSelected(item);
            }
            TrmTracker.getInstance(this).track(TAG, infotainment.getTitle(), 5, TrmTracker.getContentType(infotainment), infotainment.getGroupRef());
        } else if (itemId == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads only the first grant result; denied returns and granted breaks, with no further step
     * in either case, so directions must be chosen again after granting.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if(grantResults.length>0) switch (grantResults[0]) {

            case PackageManager.PERMISSION_DENIED:
                return;

            case PackageManager.PERMISSION_GRANTED:
                break;

            default:
                break;

        }
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event){
        Log.i(TAG, "EventBus message: " + event.getMessage());
    }


    /**
     * Runs only for quizzes with a timer value in seconds. It cancels any running timer, shows the
     * countdown item and counts down in one-second ticks. onFinish clicks next when it is visible,
     * else send; next calls startTimer again, so pages advance on their own.
     */
    private void startTimer() {
        if(isQuiz && infotainment.getQuizTimer() != null) {
            if(countDownTimer != null) {
                countDownTimer.cancel();
            }
            countdown.setVisible(true);
            countDownTimer = new CountDownTimer(infotainment.getQuizTimer()*1000, 1000) {

                public void onTick(long millisUntilFinished) {
                    // Adds one second before dividing, so the display rounds up: with a 30-second
                    // timer, 14,980 ms left gives 15 seconds, shown as 00:15, and a progress of 15
                    // * 100 / 30 = 50.
                    long seconds = (millisUntilFinished+1000)/1000;
                    long progress = seconds*100/infotainment.getQuizTimer();
                    countdown.setTitle(DateUtils.formatElapsedTime(seconds));
                    quizProgressBar.setProgress((int)progress);
                }

                public void onFinish() {
                    countdown.setTitle("0:00");

                    if(feedback_next_button.getVisibility() == View.VISIBLE) {
                        feedback_next_button.callOnClick();
                    }else if(feedback_send_button.getVisibility() == View.VISIBLE) {
                        feedback_send_button.callOnClick();
                    }
                }
            }.start();
        }
    }


    /**
     * Opens a video: when an id is found in the link it uses a vnd.youtube:id URI, otherwise the
     * link itself; if no app handles the intent, the original link is opened instead.
     */
    public void watchYoutubeVideo(String link){
        String id = getYoutubeId(link);
        try{
            Intent appIntent = null;
            if(id==null) {
                appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            }else {
                appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
            }
            appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(appIntent);
        } catch (ActivityNotFoundException ex){
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(webIntent);
        }
    }

    /**
     * Returns the first video id after one of the known path or query markers, plain or
     * URL-encoded, reading up to #, &, ? or a newline. For example, a link ending in
     * watch?v=abc&t=5 yields abc; the result is null when no marker matches.
     */
    private String getYoutubeId(String data) {
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%\u200c\u200b2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(data);
        if(matcher.find()){
            return matcher.group();
        }
        return null;
    }

    /**
     * Clears the activity-level checkbox and radio lists, and hides them as well when asked.
     */
    private void uncheckAll(boolean hideViews) {
        for(CheckBox cb : checkBoxList) {
            cb.setChecked(false);
            if(hideViews) cb.setVisibility(View.GONE);
        }
        for(RadioButton rb : radioButtonList) {
            rb.setChecked(false);
            if(hideViews) rb.setVisibility(View.GONE);
        }
    }

    /**
     * Base click listener that only logs; the adapter's option listeners extend it and call super
     * first.
     */
    public class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "onClick: super");
        }
    }

    //FeedbackElement adapter for the voting grid
    public class FeedbackAdapter extends BaseAdapter {
        /**
         * FeedbackAdapter builds one grid cell per voting option of one element and keeps the
         * answers in feedbackValues, one string per option, which the activity reads through
         * getFeedbackResult.
         */
        private Context context;
        /**
         * Options are split on a literal pipe, escaped because split takes a regex; an empty
         * options string yields one empty option, which rating and edit text cells label with a
         * default text.
         */
        private final List<String> votingOptions;
        /**
         * It represents the array of the feedbackvales in multi voting correctly, the array contains all values of all checkboxes after checking it one by one.
         */
        String[] feedbackValues;
        /**
         * Per-option state: edit text values when text answers are restored, and selected flags
         * for buttons, checkboxes and radio buttons; multi-voting rebuilds feedbackValues from
         * these flags after each click.
         */
        String[] editTextValues;
        Boolean[] buttonChecked;
        Boolean[] checkBoxChecked;
        Boolean[] radioButtonChecked;

        /**
         * Views this adapter created, so its own unpressAll and uncheckAll can reset them; these
         * shadow the activity fields of the same names.
         */
        List<Button> voteButtonList = new ArrayList<>();
        List<CheckBox> checkBoxList = new ArrayList<>();
        List<RadioButton> radioButtonList = new ArrayList<>();

        FeedbackElement feedbackElement;
        /**
         * Fixed at construction; the click listeners copy it into clickType.
         */
        final int feedbackType;

        /**
         * hasFeedback is the comma-joined answer string to restore, or null for a fresh page.
         * Fresh rating pages start at 1.0 per option, edit text pages at empty strings, and all
         * other types at false with every flag array false.
         */
        public FeedbackAdapter(Context context, FeedbackElement feedbackElement, String hasFeedback) {
            this.context = context;
            this.feedbackElement = feedbackElement;
            votingOptions = Arrays.asList(feedbackElement.getVotingOptions().split("\\|"));

            if(hasFeedback == null) {

                feedbackValues = new String[votingOptions.size()];
                if(feedbackElement.getFeedbackType() == TYPE_RATING) {
                    Arrays.fill(feedbackValues, "1.0");
                }else if(feedbackElement.getFeedbackType() == TYPE_EDIT_TEXT) {
                    Arrays.fill(feedbackValues, "");
                    editTextValues = new String[votingOptions.size()];
                }else {
                    Arrays.fill(feedbackValues, "false");
                    buttonChecked = new Boolean[votingOptions.size()];
                    Arrays.fill(buttonChecked, Boolean.FALSE);
                    checkBoxChecked = new Boolean[votingOptions.size()];
                    Arrays.fill(checkBoxChecked, Boolean.FALSE);
                    radioButtonChecked = new Boolean[votingOptions.size()];
                    Arrays.fill(radioButtonChecked, Boolean.FALSE);
                }

            }else {
                setFeedbackResult(hasFeedback);
            }
            feedbackType = feedbackElement.getFeedbackType();
        }

        public FeedbackElement getFeedbackElement() {
            return feedbackElement;
        }

        /**
         * Joins the values with commas, for example false,true,false or 3.0,1.0; text typed with a
         * comma becomes two fields when this string is split again.
         */
        public String getFeedbackResult() {
            return TextUtils.join(",", feedbackValues);
        }

        /**
         * Parses a restored answer string. Java's split drops trailing empty fields, so the array
         * may be shorter than the options; the copy loops then stop at the first missing index
         * through the caught exception and leave the rest null. For example, true,false with three
         * options gives the flags true, false and null.
         */
        private void setFeedbackResult(String hasFeedback) {

            if(feedbackElement.getFeedbackType() == TYPE_EDIT_TEXT) {
                feedbackValues = hasFeedback.split(",");
                editTextValues = new String[votingOptions.size()];
                for(int i = 0; i < votingOptions.size(); i++) {
                    try {
                        editTextValues[i] = feedbackValues[i];
                    }catch (Exception e) {
                        break;
                    }
                }
            }else {
                feedbackValues = hasFeedback.split(",");
                buttonChecked = new Boolean[votingOptions.size()];
                checkBoxChecked = new Boolean[votingOptions.size()];
                radioButtonChecked = new Boolean[votingOptions.size()];
                for(int i = 0; i < votingOptions.size(); i++) {
                    try {
                        buttonChecked[i] = checkBoxChecked[i] = radioButtonChecked[i] = Boolean.valueOf(feedbackValues[i]).booleanValue();
                    }catch (Exception e) {
                        break;
                    }
                }
            }
        }

        public int getCount() {
            return votingOptions.size();
        }

        public String getItem(int position) {
            return votingOptions.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        // creates the view for each voting option
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates from the adapter's application context.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            Log.i(TAG, "getView: xtingElement.size " + votingOptions.size());
            Log.i(TAG, "getView: position= " + position);

            // Builds a cell only when no view is passed in; a recycled view is returned unchanged.
            if (convertView == null) {//Check if the view is reused



                /**
                 * On the layout Type the form send out wich form is generated and wich view will be inflated
                 *
                  */

                    convertView = new View(context);
                    // Rating cell: an empty option gets the default rate text and hides the page
                    // label, and any other option serves as its own label; because every cell sets
                    // the shared label's visibility, the last cell built decides it.
                    if(feedbackType == TYPE_RATING) {

                        convertView = inflater.inflate(R.layout.content_rating_grid_element, null);
                        TextView textView = (TextView) convertView.findViewById(R.id.campaign_rating_grid_text);
                        if(votingOptions.get(position).equals("")) {
                            tv_feedback_label.setVisibility(View.GONE);
                            textView.setText(R.string.trans_con_feedback_label_rate);
                        }else {
                            tv_feedback_label.setVisibility(View.VISIBLE);
                            textView.setText(votingOptions.get(position));
                        }

                        textView.setTypeface(font);
                        RatingBar rB = (RatingBar) convertView.findViewById(R.id.campaign_rating_grid_ratingBar);
                        // Stars come from the element's rating units, in whole steps, starting at
                        // the stored value. Position and element are attached as tags, keyed by
                        // two view ids.
                        rB.setNumStars(feedbackElement.getRatingUnits());
                        rB.setStepSize(1);
                        rB.setRating(Float.parseFloat(feedbackValues[position]));
                        rB.setTag(R.id.campaign_details_feedback_label, position);
                        rB.setTag(R.id.campaign_details_feedback_pager, feedbackElement);

                        if(hasFeedback)
                            rB.setEnabled(false);
                        else
                            rB.setEnabled(true);

                        rB.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

                            @Override
                            public void onRatingChanged(RatingBar ratingBar, float rating,
                                                        boolean fromUser) {
                                if(rating<1){
                                    ratingBar.setRating(1);
                                }
                                // Stores the rating as float text, so four stars become 4.0.
                                int buttonPressedIndex = (Integer) ratingBar.getTag(R.id.campaign_details_feedback_label);
                                feedbackValues[buttonPressedIndex] = rating+"";
                            }
                        });
                    }else if(feedbackType == TYPE_EDIT_TEXT) {

                        convertView = inflater.inflate(R.layout.content_edittext_grid_element, null);
                        EditText editText = convertView.findViewById(R.id.campaign_edittext_grid_et);
                        // While the EditText has focus, the enclosing ScrollView is told not to
                        // intercept touches, so the text itself can be scrolled; a scroll action
                        // hands control back and consumes the event. Returning false otherwise
                        // keeps the EditText's normal touch handling.
                        editText.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if(editText.hasFocus()) {
                                    ((ScrollView) findViewById(R.id.campaign_details_sv)).requestDisallowInterceptTouchEvent(true);
                                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
                                        ((ScrollView) findViewById(R.id.campaign_details_sv)).requestDisallowInterceptTouchEvent(false);
                                        return true;
                                    }
                                }
                                return false;
                            }
                        });
                        TextView textView = (TextView) convertView.findViewById(R.id.campaign_edittext_grid_text);
                        if(votingOptions.get(position).equals("")) {
                            tv_feedback_label.setVisibility(View.GONE);
                            textView.setText(R.string.trans_con_feedback_label_edittext);
                        }else {
                            tv_feedback_label.setVisibility(View.VISIBLE);
                            textView.setText(votingOptions.get(position));
                        }

                        editText.setText(votingOptions.get(position));
                        // Every edit is written straight into feedbackValues, so getFeedbackResult
                        // always sees the current text.
                        editText.addTextChangedListener(new DummyTextWatcher() {
                            @Override
                            public void afterTextChanged(Editable s) {
                                feedbackValues[position] = s.toString();
                            }
                        });
                    }
                    else if(feedbackType == TYPE_VOTING_BUTTON || feedbackType == TYPE_MVOTING) {

                        // A non-zero layout type builds a list row with both a checkbox and a
                        // radio button; layout type 1 shows only the radio button and type 2 only
                        // the checkbox.
                        if(feedbackElement.getLayoutType() != 0) {

                            feedback_gv.setNumColumns(1);
                            convertView = inflater.inflate(R.layout.content_voting_grid_element, null);

                            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.campaign_voting_grid_cb);
                            RadioButton radioButton = (RadioButton) convertView.findViewById(R.id.campaign_voting_grid_rb);

                            checkBox.setText(votingOptions.get(position));
                            radioButton.setText(votingOptions.get(position));

                            checkBox.setTypeface(font);
                            radioButton.setTypeface(font);

                            if(feedbackElement.getLayoutType() == 1) {
                                checkBox.setVisibility(View.GONE);
                                radioButton.setVisibility(View.VISIBLE);
                            }
                            else if(feedbackElement.getLayoutType() == 2) {
                                checkBox.setVisibility(View.VISIBLE);
                                radioButton.setVisibility(View.GONE);
                            }

                            checkBox.setTag(R.id.campaign_details_feedback_label, position);
                            checkBox.setTag(R.id.campaign_details_feedback_pager, feedbackElement);

                            checkBox.setEnabled(!hasFeedback);

                            // Both start checked from the stored value, and both are disabled when
                            // feedback already exists.
                            checkBox.setChecked(Boolean.parseBoolean(feedbackValues[position]));
                            radioButton.setTag(R.id.campaign_details_feedback_label, position);

                            radioButton.setTag(R.id.campaign_details_feedback_pager, feedbackElement);
                            radioButton.setEnabled(!hasFeedback);
                            radioButton.setChecked(Boolean.parseBoolean(feedbackValues[position]));


                            // Single voting unchecks all of the adapter's checkboxes and radios,
                            // checks this one and sets only its index to true. Multi-voting flips
                            // this option's flag and rebuilds feedbackValues from checkBoxChecked,
                            // so the flags false,true,true give the values false,true,true.
                            checkBox.setOnClickListener(new MyClickListener() {
                                int clickType = feedbackType;

                                @Override
                                public void onClick(View view) {
                                    super.onClick(view);
                                    Log.i(TAG, "onClick: xt = " + clickType);
                                    if (clickType == TYPE_VOTING_BUTTON) {
                                        uncheckAll(false);
                                        CheckBox checkBox = (CheckBox) view;
                                        checkBox.setChecked(true);

                                        int buttonPressedIndex = (Integer) view.getTag(R.id.campaign_details_feedback_label);
                                        Arrays.fill(buttonChecked, Boolean.FALSE);
                                        Arrays.fill(checkBoxChecked, Boolean.FALSE);
                                        Arrays.fill(feedbackValues, "false");
                                        feedbackValues[buttonPressedIndex] = "true";
                                    } else {
                                        int buttonPressedIndex = (Integer) view.getTag(R.id.campaign_details_feedback_label);
                                        if (!checkBoxChecked[buttonPressedIndex]) {
                                            feedbackValues[position] = "true";
                                            checkBoxChecked[position] = new Boolean(true);

                                        } else {
                                            feedbackValues[position] = "false";
                                            checkBoxChecked[position] = new Boolean(false);
                                        }
                                        // The rebuild makes checkBoxChecked the source, so it
                                        // replaces the feedbackValues writes just above.
                                        feedbackValues = TextUtils.join(",", checkBoxChecked).split(",");
                                        Log.i(TAG, "onClick: xtingFeedback= " + TextUtils.join(",", feedbackValues));
                                    }

                                }
                            });
                            // Radio clicks follow the checkbox scheme, with radioButtonChecked as
                            // the source for multi-voting.
                            radioButton.setOnClickListener(new MyClickListener() {
                                int clickType = feedbackType;

                                @Override
                                public void onClick(View view) {
                                    super.onClick(view);
                                    Log.i(TAG, "onClick: xt = " + clickType);
                                    if (clickType == TYPE_VOTING_BUTTON) {
                                        uncheckAll(false);
                                        RadioButton radioButton = (RadioButton) view;
                                        radioButton.setChecked(true);
                                        int buttonPressedIndex = (Integer) view.getTag(R.id.campaign_details_feedback_label);
                                        Arrays.fill(buttonChecked, Boolean.FALSE);
                                        Arrays.fill(radioButtonChecked, Boolean.FALSE);
                                        Arrays.fill(feedbackValues, "false");
                                        feedbackValues[buttonPressedIndex] = "true";
                                    } else {
                                        int buttonPressedIndex = (Integer) view.getTag(R.id.campaign_details_feedback_label);
                                        if (radioButtonChecked[buttonPressedIndex]) {
                                            feedbackValues[position] = "true";
                                            radioButtonChecked[position] = new Boolean(true);

                                        } else {
                                            feedbackValues[position] = "true";
                                            radioButtonChecked[position] = new Boolean(true);
                                        }
                                        feedbackValues = TextUtils.join(",", radioButtonChecked).split(",");
                                    }

                                }
                            });

                            // Recorded so uncheckAll can clear them on a single-voting click.
                            checkBoxList.add(checkBox);
                            radioButtonList.add(radioButton);

                        } else {
                            // Layout type 0 makes a plain Button of at most two lines as the cell.
                            Button button = new Button(context);
                            convertView = button;
                            button.setText(votingOptions.get(position));
                            button.setTypeface(font);
                            button.setMaxLines(2);

                        button.setTag(R.id.campaign_details_feedback_label, position);
                        button.setTag(R.id.campaign_details_feedback_pager, feedbackElement);
                        button.setEnabled(!hasFeedback);
                        // The unpressAll called here is the adapter's own, because an inner class
                        // method of that name hides the activity's. Single voting highlights only
                        // this button and sets only its index to true; multi-voting toggles
                        // through setButtonPressed, which updates buttonChecked, and then rebuilds
                        // feedbackValues from it.
                        button.setOnClickListener(new MyClickListener() {
                            int clickType = feedbackType;

                            @Override
                            public void onClick(View view) {
                                super.onClick(view);
                                Log.i(TAG, "onClick: xt = " + clickType);
                                if (clickType == TYPE_VOTING_BUTTON) {
                                    unpressAll(false);
                                    Button btn = (Button) view;
                                    btn.setPressed(true);
                                    btn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                                    btn.setTextColor(Color.WHITE);
                                    int buttonPressedIndex = (Integer) btn.getTag(R.id.campaign_details_feedback_label);
                                    Arrays.fill(feedbackValues, "false");
                                    feedbackValues[buttonPressedIndex] = "true";
                                } else {
                                    Button btn = (Button) view;
                                    int buttonPressedIndex = (Integer) btn.getTag(R.id.campaign_details_feedback_label);
                                    if(buttonChecked[buttonPressedIndex]) {
                                        setButtonPressed((Button) view, false);
                                        feedbackValues = TextUtils.join(",", buttonChecked).split(",");
                                    } else {
                                        setButtonPressed((Button) view, true);
                                        feedbackValues = TextUtils.join(",", buttonChecked).split(",");
                                    }
                                }
                            }
                        });
                        voteButtonList.add(button);


                            // Sets the initial look from the stored value; setButtonPressed also
                            // writes it back into feedbackValues and buttonChecked. Only single
                            // voting passes hasFeedback, which gives earlier answers a lighter
                            // highlight and dark gray text.
                            if (feedbackType== TYPE_VOTING_BUTTON) {
                                setButtonPressed(button, Boolean.parseBoolean(feedbackValues[position]), hasFeedback);
                            } else
                                setButtonPressed(button, Boolean.parseBoolean(feedbackValues[position]));
                        }
                    }

            }

            return convertView;
        }



        private void setButtonPressed(Button button, boolean pressed) {
            setButtonPressed(button, pressed, false);
        }
        /**
         * Needs the position tag set in getView. Pressed buttons get the dark primary color, or
         * the plain primary color for existing feedback, with white text; unpressed buttons turn
         * light gray.
         */
        private void setButtonPressed(Button button, boolean pressed, boolean hasFeedback) {
            int buttonPressedIndex = (Integer) button.getTag(R.id.campaign_details_feedback_label);
            if(pressed)
            {

                button.setBackgroundColor(getResources().getColor(hasFeedback?R.color.colorPrimary:R.color.colorPrimaryDark));
                button.setTextColor(Color.WHITE);
                feedbackValues[buttonPressedIndex] = "true";
                buttonChecked[buttonPressedIndex] = true;
            } else {
                button.setBackgroundColor(Color.LTGRAY);
                if(hasFeedback)
                    button.setTextColor(Color.DKGRAY);
                else
                    button.setTextColor(Color.BLACK);
                feedbackValues[buttonPressedIndex] = "false";
                buttonChecked[buttonPressedIndex] = false;
            }
        }

        /**
         * Resets the colors of this adapter's buttons only; the answer arrays stay as they are, so
         * callers set them afterwards.
         */
        private void unpressAll(boolean b) {

            for(Button button : voteButtonList) {
                button.setPressed(false);
                button.setBackgroundColor(Color.LTGRAY);
                button.setTextColor(Color.BLACK);
                if(b) button.setVisibility(View.GONE);
            }
        }

        /**
         * Clears only the view states; the click listeners handle the flag arrays.
         */
        private void uncheckAll(boolean hideViews) {
            for(CheckBox cb : checkBoxList) {
                cb.setChecked(false);
                if(hideViews) cb.setVisibility(View.GONE);
            }
            for(RadioButton rb : radioButtonList) {
                rb.setChecked(false);
                if(hideViews) rb.setVisibility(View.GONE);
            }
        }

    }



    /**
     * Tally built by checkAnswers. allCorrect starts true and only wrongAnswer clears it, so no
     * events at all count as all correct; answers counts correct picks plus wrong ones, and
     * correctAnswers the expected total. The private constructor is reachable from the enclosing
     * activity.
     */
    public class AnswerCheckReport {
        private int answers = 0;
        private int correctAnswers = 0;
        private int myCorrectAnswers = 0;
        private boolean allCorrect = true;

        private AnswerCheckReport() {
        }

        /**
         * Adds the number of expected options of one element.
         */
        public void correctAnswer(int size) {
            correctAnswers += size;
        }

        public int getAnswers() {
            return answers;
        }
        public int getCorrectAnswers() {
            return correctAnswers;
        }
        public int getMyCorrectAnswers() {
            return myCorrectAnswers;
        }
        public boolean isAllCorrect() {
            return allCorrect;
        }
        /**
         * Counts a checked option that is among the correct ones.
         */
        public void myCorrectAnswer() {
            answers++;
            myCorrectAnswers++;
        }

        /**
         * Counts either a checked wrong option or a correct option left unchecked; one such answer
         * is enough to fail the quiz.
         */
        public void wrongAnswer() {
            answers++;
            allCorrect = false;
        }
    }
}
