/*
 * Shows one campaign item, an Infotainment, and collects feedback on it, either as a paged survey
 * or as a quiz. onCreateView resolves the item from the fragment arguments, the host activity's
 * intent or the Utils singleton, and creates the TTS and media controllers. onActivityCreated then
 * runs initViews, which binds the views, wires the media and link buttons and opens the first
 * feedback page through initFeedback. Each page is a GridView backed by a FeedbackAdapter, whose
 * comma-joined answer string the next, back and send buttons copy into feedbackEvents and
 * feedbackResults, keyed by the page index in currentFeedbackElement. Sending checks quiz answers
 * through checkAnswers and AnswerCheckReport, stores the events via Utils and opens a reward or
 * quiz dialog. The countdown menu item must be assigned in onCreateOptionsMenu before startTimer
 * runs, because the timer writes into it.
 */
package com.siemens.sdk.flow.trm;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;

import android.Manifest;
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
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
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

import jonathanfinerty.once.Once;

/**
 * Hosts the detail screen. FeedbackAdapter and the click listeners are inner classes, so they read
 * and write this fragment's fields (hasFeedback, font, feedback_gv, tv_feedback_label) directly.
 */
public class CampaignDetailFragment extends Fragment {
    /**
     * Key handed to Once so the toolbar showcase runs at most once per app install, as checked in
     * showShowcases.
     */
    private static final String SHOWCASE_ID = "CAMPAIGN_DETAIL_SHOWCASE";
    List<Button> optionButtons = new ArrayList<>();
    List<CheckBox> optionCheckBoxes = new ArrayList<>();
    List<RadioButton> optionRadioButtons = new ArrayList<>();
    /**
     * The single live quiz timer. startTimer cancels any earlier instance before it makes a new
     * one, and both send and onDestroy cancel it.
     */
    CountDownTimer countDownTimer;
    /**
     * Feedback events keyed by zero-based page index. Revisiting a page overwrites its entry, and
     * send writes every value through Utils.
     */
    Map<Integer, FeedbackEvent> feedbackEvents = new HashMap<>();
    /**
     * Raw comma-joined answer strings keyed by page index. initFeedback passes them back into a
     * new adapter, so answers survive moving back and forth between pages.
     */
    Map<Integer, String> feedbackResults = new HashMap<>();
    /**
     * When IS_NOT_UNIQUE is true and IS_TEST is false, send replaces the user ref of every event
     * with IS_NOT_UNIQUE_SCREEN_ID before storing it. IS_NOT_UNIQUE is also passed through to
     * Utils.addFeedbackEvent.
     */
    boolean IS_TEST = false;
    boolean IS_NOT_UNIQUE = false;
    String IS_NOT_UNIQUE_SCREEN_ID = "b827eb8ecfec";
    /**
     * Set in initViews when the first feedback element carries a non-empty correct-answers list.
     * It switches on the timer, the progress bar, answer checking and the quiz dialog.
     */
    boolean isQuiz = false;
    /**
     * Toolbar menu item that shows the remaining quiz time. It is assigned in onCreateOptionsMenu,
     * and startTimer dereferences it.
     */
    MenuItem countdown;
    private static final String TAG = CampaignDetailFragment.class.getSimpleName();
    /**
     * Codes compared against FeedbackElement.getFeedbackType() to choose the cell layout and click
     * behaviour in initFeedback and FeedbackAdapter.
     */
    private final static int TYPE_RATING = 1;
    private final static int TYPE_VOTING_BUTTON = 2;
    private final static int TYPE_MVOTING = 3;
    private final static int TYPE_VOTING_RADIO = 4;
    private final static int TYPE_EDIT_TEXT = 5;
    /**
     * Modes for setFeedbackMode. Its switch uses the literals 0 to 3, which match these values.
     */
    private final static int FEEDBACK_MODE_NO = 0;
    private final static int FEEDBACK_MODE_OPEN = 1;
    private final static int FEEDBACK_MODE_SEND = 2;
    private final static int FEEDBACK_MODE_RESULT = 3;
    Typeface font;
    Infotainment infotainment;
    Utils utils;
    Bundle fragmentArguments;
    protected TextView text_tv;
    protected TextView title_tv, copyright_tv;
    protected ImageView image_iv;
    Button feedback_send_button, feedback_back_button, feedback_next_button;
    LinearLayout ll_feedback;
    TextView tv_feedback_label;
    TextView tv_feedback_pager;
    ProgressBar quizProgressBar;
    TextView tv_reward_label;
    androidx.appcompat.app.AlertDialog rewardDialog;
    WebView webView;
    protected ImageView campaign_yt_iv, campaign_audio_iv, campaign_web_iv, campaign_tts_iv, campaign_shop_iv;
    GridView feedback_gv;
    /**
     * Reflects text-to-speech state on the TTS icon, green while speaking, and stops the
     * controller when playback is cancelled.
     */
    private final MediaStatusListener ttsListener = new OnMediaStatusListener(getActivity()) {
        @Override
        public void setPlaying(Infotainment infotainment, boolean playing) {
            campaign_tts_iv.setImageResource(playing ? R.drawable.campaign_tts_icon_green : R.drawable.campaign_tts_icon);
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
     * Same role as ttsListener but for the audio icon and the MediaPlayerController.
     */
    private final MediaStatusListener audioListener = new OnMediaStatusListener(getActivity()) {
        @Override
        public void setPlaying(Infotainment infotainment, boolean playing) {
            campaign_audio_iv.setImageResource(playing ? R.drawable.campaign_audio_icon_green : R.drawable.campaign_audio_icon);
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
     * Both controllers are built in onCreateView. onPause stops both and releases the media
     * player, and onDestroy shuts the TTS engine down.
     */
    private TtsController ttsController;
    private MediaPlayerController mediaPlayerController;
    /**
     * Last mode passed to setFeedbackMode.
     */
    private int currentVotingMode = 0;
    /**
     * Zero-based index of the feedback page on screen. The next button increments it, the back
     * button decrements it, and it is the key into feedbackEvents and feedbackResults.
     */
    int currentFeedbackElement = 0;
    /**
     * True when Utils already holds stored feedback for the current element. initFeedback then
     * disables the send button, and the adapter disables every input on that page.
     */
    boolean hasFeedback = false;
    /**
     * Stored feedback for the current element. When present, its multi-feedback string seeds the
     * adapter instead of the in-session result.
     */
    FeedbackEvent existingFeedback = null;

    public static String getLogTag() {
        return TAG;
    }

    private String getYoutubeId(String s) {
        Pattern p = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%\u200c\u200b2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*");
        Matcher m = p.matcher(s);
        return m.find() ? m.group() : null;
    }

    /**
     * Scores every stored page against its feedback element: the i-th value of feedbackEvents is
     * paired with the i-th element of the sorted list. Correct answers are comma-separated option
     * indices, and the selection is one "true"/"false" per option. For correct "0,2" and selection
     * "true,false,false", the total rises by 2, option 0 counts as my-correct, and option 2,
     * correct but unselected, counts as wrong, so isAllCorrect ends false.
     */
    private AnswerCheckReport checkAnswers() {
        final AnswerCheckReport report = new AnswerCheckReport();

//        Check every selected feedback element to see if its correct
        for (int feedbackElementIndex = 0; feedbackElementIndex < feedbackEvents.values().size(); feedbackElementIndex++) {
            final FeedbackEvent currentFeedback = feedbackEvents.values().toArray(new FeedbackEvent[]{})[feedbackElementIndex];

            final FeedbackElement originalElement = infotainment.getFeedbackElements().get(feedbackElementIndex);
            // contains() compares exact strings such as "2", so the ids must be written without
            // spaces around the commas.
            final List<String> correctAnswerIDs = Arrays.asList(originalElement.getCorrectAnswers().split(","));
            final String[] selectedAnswers = currentFeedback.getMultiFeedback().split(",");


//        FeedbackAdapter.xtingFeedback contains boolean answers for each voting option
//        Being:  selectedAnswers[votingOptionIndex] = true/false
            report.correctAnswer(correctAnswerIDs.size());
            for (int votingOptionIndex = 0; votingOptionIndex < selectedAnswers.length; votingOptionIndex++) {
                if (Boolean.parseBoolean(selectedAnswers[votingOptionIndex])) {
//                Selected answer
                    if (correctAnswerIDs.contains(votingOptionIndex + "")) {
//                    User has selected a correct answer
                        report.myCorrectAnswer();
                    } else {
//                    User has selected a wrong answer
                        report.wrongAnswer();
                    }
                } else {
//                Didnt select answer
                    if (correctAnswerIDs.contains(votingOptionIndex + "")) {
//                    User didn't select a correct answer
                        report.wrongAnswer();
                    } else {
//                    User didn't select a wrong answer
                    }
                }
            }
        }
        return report;
    }

    private void checkFormCompleteness(View view) {

        return;
    }

    /**
     * Checks only the GPS provider. When it is off, the method shows a dialog whose yes button
     * opens the system location settings and whose no button dismisses it; when GPS is on, nothing
     * happens.
     */
    private void handleGpsSwitch() {
        final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            final androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
            dialog.setTitle(R.string.gps_disabled_message_title);
            dialog.setMessage(R.string.gps_disabled_message);
            // Not cancelable, so the dialog can only be left through one of its two buttons.
            dialog.setCancelable(false)
                    .setPositiveButton(getResources().getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface d, int id) {
                            final Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(i);
                        }
                    }).setNegativeButton(getResources().getString(android.R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            final androidx.appcompat.app.AlertDialog alertDialog = dialog.create();
            alertDialog.show();
        }
    }

    /**
     * Builds feedback page currentFeedbackElementNumber, which must be a valid index because the
     * navigation buttons shown below keep it in range. It sizes the grid, looks up stored
     * feedback, sets the pager text, label and buttons, and installs a new FeedbackAdapter. Sizing
     * works like this: an edit-text page gets 216dp; a rating page gets 64dp per pipe-separated
     * option, and a list layout 58dp per option; a two-column button grid gets 54dp per row, so 5
     * options need ceil(5/2)=3 rows, which is 162dp.
     */
    private void initFeedback(int currentFeedbackElementNumber) {
        if (infotainment.getFeedbackElements() == null) {
            return;
        }

        final FeedbackElement currentFeedbackElement = infotainment.getFeedbackElements().get(currentFeedbackElementNumber);

        ViewGroup.LayoutParams params = feedback_gv.getLayoutParams();
        if (currentFeedbackElement.getFeedbackType() == TYPE_EDIT_TEXT) {
            int height = (int) utils.dpToPix(216);
            params.height = height;
        } else if (currentFeedbackElement.getFeedbackType() == TYPE_RATING || currentFeedbackElement.getLayoutType() != 0) {
            int height = (int) utils.dpToPix(64 * currentFeedbackElement.getVotingOptions().split("\\|").length);
            if (currentFeedbackElement.getLayoutType() != 0) {
                height = (int) utils.dpToPix(58 * currentFeedbackElement.getVotingOptions().split("\\|").length);
            }
            params.height = height;
        } else {
            // Dividing by 2f keeps the fraction, so an odd option count rounds up to an extra row
            // instead of being truncated.
            final int rowCount = (int) Math.ceil(currentFeedbackElement.getVotingOptions().split("\\|").length / 2f);
            int height = (int) utils.dpToPix(54 * rowCount);
            params.height = height;

        }
        feedback_gv.setLayoutParams(params);
        // Stored feedback is found by element id. Its presence decides whether this page is
        // read-only.
        existingFeedback = utils.getFeedback(infotainment, currentFeedbackElement.getId());
        this.hasFeedback = existingFeedback != null;

        // An already answered element cannot be sent again, so the send button is disabled and
        // made unclickable.
        if (this.hasFeedback) {
            feedback_send_button.setClickable(false);
            feedback_send_button.setEnabled(false);
        } else {
            feedback_send_button.setClickable(true);
            feedback_send_button.setEnabled(true);
        }

        // Pager text is one-based, for example "2/4" on the second of four pages.
        tv_feedback_pager.setText((currentFeedbackElementNumber + 1) + "/" + infotainment.getFeedbackElements().size());
        tv_feedback_pager.setVisibility(View.VISIBLE);
        if (currentFeedbackElement.getText() != null && !currentFeedbackElement.getText().equals("")) {
            // Paragraph tags are stripped before Html.fromHtml so the label renders without the
            // paragraph spacing they would add.
            tv_feedback_label.setText(Html.fromHtml(currentFeedbackElement.getText().replace("<p>", "").replace("</p>", ""), Html.FROM_HTML_MODE_LEGACY));
            tv_feedback_label.setVisibility(View.VISIBLE);
        } else {
            tv_feedback_label.setText("");
            tv_feedback_label.setVisibility(View.GONE);
        }


        // A single-page survey shows only send and hides the pager. INVISIBLE on the back button
        // keeps its space in the layout, while GONE on next frees it.
        if (currentFeedbackElementNumber == 0 && currentFeedbackElementNumber == infotainment.getFeedbackElements().size() - 1) {
            feedback_send_button.setVisibility(View.VISIBLE);
            feedback_back_button.setVisibility(View.INVISIBLE);
            feedback_next_button.setVisibility(View.GONE);
            tv_feedback_pager.setVisibility(View.INVISIBLE);
        } else if (currentFeedbackElementNumber == 0) {
            feedback_send_button.setVisibility(View.GONE);
            feedback_back_button.setVisibility(View.INVISIBLE);
            feedback_next_button.setVisibility(View.VISIBLE);
        } else if (currentFeedbackElementNumber == infotainment.getFeedbackElements().size() - 1) {
            feedback_send_button.setVisibility(View.VISIBLE);
            feedback_back_button.setVisibility(View.VISIBLE);
            feedback_next_button.setVisibility(View.GONE);
        } else {
            feedback_send_button.setVisibility(View.GONE);
            feedback_back_button.setVisibility(View.VISIBLE);
            feedback_next_button.setVisibility(View.VISIBLE);
        }

        // Button-type pages use two columns unless a list layout is requested; every other type
        // uses one column.
        if (currentFeedbackElement.getFeedbackType() == TYPE_VOTING_BUTTON || currentFeedbackElement.getFeedbackType() == TYPE_MVOTING) {
            this.feedback_gv.setNumColumns(2);
            if (currentFeedbackElement.getLayoutType() != 0)
                this.feedback_gv.setNumColumns(1);
        } else {
            this.feedback_gv.setNumColumns(1);
        }

        setFeedbackMode(FEEDBACK_MODE_OPEN);

        // Stored feedback takes precedence over the answer given earlier in this session. When
        // both are null, the adapter starts from its defaults.
        String feedbackResult = hasFeedback ? existingFeedback.getMultiFeedback() : feedbackResults.get(currentFeedbackElementNumber);
        final FeedbackAdapter adapter = new FeedbackAdapter(getActivity().getApplicationContext(), currentFeedbackElement, feedbackResult);
        feedback_gv.setAdapter(adapter);
    }

    /**
     * Binds every view and listener once the fragment view exists, which is why it runs from
     * onActivityCreated. It returns early without an item. infotainmentType 1 shows the web-view
     * container; any other value shows the predefined layout with title, image and media icons.
     */
    private void initViews() {

        if (infotainment == null) {
            return;
        }

        if (this.infotainment.getInfotainmentType() == 1) {
            this.getView().findViewById(R.id.campaign_details_ll_webview).setVisibility(View.VISIBLE);
            this.getView().findViewById(R.id.campaign_details_ll_predefined).setVisibility(View.GONE);
        } else {
            this.getView().findViewById(R.id.campaign_details_ll_predefined).setVisibility(View.VISIBLE);
            this.getView().findViewById(R.id.campaign_details_ll_webview).setVisibility(View.GONE);
        }

        this.text_tv = (TextView) getView().findViewById(R.id.campaign_text_list);
        this.title_tv = (TextView) getView().findViewById(R.id.campaign_title_list);
        this.copyright_tv = (TextView) this.getView().findViewById(R.id.campaign_title_copyright);
        this.image_iv = (ImageView) getView().findViewById(R.id.campaign_image_list);

        this.campaign_yt_iv = (ImageView) getView().findViewById(R.id.campaign_yt_iv);
        this.campaign_audio_iv = (ImageView) getView().findViewById(R.id.campaign_audio_iv);
        this.campaign_web_iv = (ImageView) getView().findViewById(R.id.campaign_web_iv);
        this.campaign_tts_iv = (ImageView) getView().findViewById(R.id.campaign_tts_iv);
        this.campaign_shop_iv = (ImageView) getView().findViewById(R.id.campaign_shop_iv);
        // The WebView is looked up under the same id whose visibility was toggled above, so that
        // toggle shows or hides the web content directly.
        this.webView = (WebView) this.getView().findViewById(R.id.campaign_details_ll_webview);

        this.text_tv.setTypeface(font);
        this.title_tv.setTypeface(font);

        ll_feedback = (LinearLayout) getView().findViewById(R.id.campaign_details_ll_feedback);
        feedback_send_button = (Button) getView().findViewById(R.id.campaign_details_feedback_button);
        feedback_back_button = (Button) getView().findViewById(R.id.campaign_details_feedback_button_back);
        feedback_next_button = (Button) getView().findViewById(R.id.campaign_details_feedback_button_next);
        tv_feedback_label = (TextView) getView().findViewById(R.id.campaign_details_feedback_label);
        tv_feedback_pager = (TextView) getView().findViewById(R.id.campaign_details_feedback_pager);
        feedback_gv = (GridView) getView().findViewById(R.id.con_feedback_gv);

        tv_reward_label = (TextView) getView().findViewById(R.id.campaign_reward_text_list);
        tv_reward_label.setTypeface(font);

        quizProgressBar = (ProgressBar) getView().findViewById(R.id.campaign_details_feedback_pager_progressbar);
        // The bar starts full; startTimer's ticks then lower it in proportion to the remaining
        // time.
        quizProgressBar.setProgress(100);


        // Quiz mode is decided from the first feedback element alone.
        if (infotainment.getFeedbackElements() != null && infotainment.getFeedbackElements().size() > 0) {
            if (infotainment.getFeedbackElements().get(0).getCorrectAnswers() != null && !infotainment.getFeedbackElements().get(0).getCorrectAnswers().equals("")) {
                isQuiz = true;
                // In a quiz the back button is disabled, so earlier answers cannot be revisited.
                feedback_back_button.setEnabled(false);
            }
        }
        quizProgressBar.setVisibility(isQuiz ? View.VISIBLE : View.GONE);

        if (infotainment.getRewardLabel() != null && !infotainment.getRewardLabel().equals("")) {
            tv_reward_label.setVisibility(View.VISIBLE);
            // Reward text is the localized announcement string followed by a space and the item's
            // reward label, rendered as HTML.
            tv_reward_label.setText(Html.fromHtml(getString(R.string.trans_con_reward_announcement) + " " + infotainment.getRewardLabel(), Html.FROM_HTML_MODE_LEGACY));
            getView().findViewById(R.id.reward_line).setVisibility(View.VISIBLE);
        } else {
            tv_reward_label.setVisibility(View.GONE);
            getView().findViewById(R.id.reward_line).setVisibility(View.GONE);
        }

        if (infotainment.getCopyrightLabel() != null && !infotainment.getCopyrightLabel().isEmpty()) {
            this.copyright_tv.setText(infotainment.getCopyrightLabel());
            this.copyright_tv.setVisibility(View.VISIBLE);
        } else {
            this.copyright_tv.setVisibility(View.GONE);

        }


        // Saves the current page's adapter result as an event keyed by the current index, then
        // moves forward. Restarting the timer gives every quiz page its full time.
        feedback_next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFormCompleteness(v);

                // Assumes initFeedback has already installed a FeedbackAdapter on feedback_gv; the
                // cast depends on it.
                String result = ((FeedbackAdapter) feedback_gv.getAdapter()).getFeedbackResult();
                final FeedbackElement element = ((FeedbackAdapter) feedback_gv.getAdapter()).getFeedbackElement();
                final FeedbackEvent feedbackEvent = new FeedbackEvent();
                feedbackEvent.setFeedbackElementRef(element.getId());
                feedbackEvent.setInfotainmentRef(element.getInfotainmentRef());
                feedbackEvent.setMultiFeedback(result);
                feedbackEvent.setUserRef(utils.getRandomUserId());
                feedbackEvent.setEventTimestamp(new Date());
                feedbackEvent.setFeedbackElementType(element.getFeedbackType());
                CampaignDetailFragment.this.feedbackEvents.put(CampaignDetailFragment.this.currentFeedbackElement, feedbackEvent);
                feedbackResults.put(CampaignDetailFragment.this.currentFeedbackElement, result);

                // Pre-increment, so the field is advanced before initFeedback reads the new index.
                initFeedback(++CampaignDetailFragment.this.currentFeedbackElement);
                startTimer();
            }
        });

        // Stores the current page like next does, then steps back one page. The timer is not
        // restarted here.
        feedback_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String result = ((FeedbackAdapter) feedback_gv.getAdapter()).getFeedbackResult();
                final FeedbackElement element = ((FeedbackAdapter) feedback_gv.getAdapter()).getFeedbackElement();
                final FeedbackEvent feedbackEvent = new FeedbackEvent();
                feedbackEvent.setFeedbackElementRef(element.getId());
                feedbackEvent.setInfotainmentRef(element.getInfotainmentRef());
                feedbackEvent.setMultiFeedback(result);
                feedbackEvent.setUserRef(utils.getRandomUserId());
                feedbackEvent.setEventTimestamp(new Date());
                feedbackEvent.setFeedbackElementType(element.getFeedbackType());
                CampaignDetailFragment.this.feedbackEvents.put(CampaignDetailFragment.this.currentFeedbackElement, feedbackEvent);
                feedbackResults.put(CampaignDetailFragment.this.currentFeedbackElement, result);


                initFeedback(--CampaignDetailFragment.this.currentFeedbackElement);
            }
        });


        // Stores the final page, then either blocks a wrong quiz or submits everything. On a wrong
        // quiz it shows the score dialog and returns before any event is written. Otherwise it
        // writes every page's event, stops the timer, disables send, shows a thank-you snackbar,
        // opens the quiz or reward dialog and records a tracking event with action code 3.
        feedback_send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String result = ((FeedbackAdapter) feedback_gv.getAdapter()).getFeedbackResult();
                final FeedbackElement element = ((FeedbackAdapter) feedback_gv.getAdapter()).getFeedbackElement();
                final FeedbackEvent feedbackEvent = new FeedbackEvent();
                feedbackEvent.setFeedbackElementRef(element.getId());
                feedbackEvent.setInfotainmentRef(element.getInfotainmentRef());
                feedbackEvent.setMultiFeedback(result);
                feedbackEvent.setUserRef(utils.getRandomUserId());
                feedbackEvent.setEventTimestamp(new Date());
                feedbackEvent.setFeedbackElementType(element.getFeedbackType());

                // The last page goes into feedbackEvents only; feedbackResults is needed for
                // navigation and there is none after sending.
                feedbackEvents.put(currentFeedbackElement, feedbackEvent);

                // A quiz is submitted only when checkAnswers reports every page correct.
                // quizDialog runs checkAnswers again to build its text.
                if (isQuiz && !checkAnswers().isAllCorrect()) {
                    quizDialog();

                    quizProgressBar.setVisibility(View.GONE);
                    return;
                }

                // Every collected page is written, not only the last one, so the events the next
                // and back buttons stored are submitted here.
                for (FeedbackEvent feedbackEvent1 : feedbackEvents.values()) {
                    if (!IS_TEST && IS_NOT_UNIQUE) {
                        feedbackEvent1.setUserRef(IS_NOT_UNIQUE_SCREEN_ID);
                    }
                    utils.addFeedbackEvent(feedbackEvent1, IS_NOT_UNIQUE);
                }
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                feedback_send_button.setEnabled(false);

                Snackbar.make(feedback_send_button, R.string.trm_toast_thanks_for_feedback, Snackbar.LENGTH_SHORT).show();
                if (isQuiz) {
                    quizDialog();
                    quizProgressBar.setVisibility(View.GONE);
                } else {
                    rewardDialog();
                }

                TrmTracker.getInstance(getActivity()).track(getLogTag(), infotainment.getTitle(), 3, TrmTracker.getContentType(infotainment), infotainment.getGroupRef());
            }
        });
        tv_feedback_label.setTypeface(font);

        // Passing true hides as well as resets the fragment-level option buttons.
        unpressAll(true);

        if (infotainment == null) {
            Toast.makeText(getActivity(), R.string.trans_load_details_error, Toast.LENGTH_SHORT).show();
            getActivity().finish();
        } else {

            // Without feedback elements the whole feedback block is hidden via mode NO.
            if (this.infotainment.getFeedbackElements() != null && this.infotainment.getFeedbackElements().size() != 0) {
                initFeedback(currentFeedbackElement);
            } else {
                setFeedbackMode(FEEDBACK_MODE_NO);
            }

            final String text = infotainment.getText();
            // The same text feeds both the TextView, as parsed HTML, and the WebView, as raw HTML;
            // the infotainment type decides which container is visible.
            this.text_tv.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
            this.title_tv.setText(infotainment.getTitle());
            // JavaScript is enabled so scripted campaign HTML can run; it loads with an empty base
            // URL.
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.loadDataWithBaseURL("", text, "text/html", "UTF-8", null);

            if (infotainment.getImageRef() != null && !infotainment.getImageRef().equals("")) {
                image_iv.setVisibility(View.VISIBLE);
                // References ending in ".gif" load through asGif so they animate. Both branches
                // cache all versions on disk and show the loading icon if loading fails.
                if (infotainment.getImageRef().endsWith(".gif")) {
                    Glide.with(getActivity())
                            .asGif()
                            .load(infotainment.getImageRef())
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_loading).fitCenter())
                            .into(image_iv);
                } else {
                    Glide.with(getActivity())
                            .load(infotainment.getImageRef())
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_loading).fitCenter())
                            .into(image_iv);
                }
            } else {
                image_iv.setVisibility(View.GONE);
            }

            // Toggles speech. Starting it first stops any running audio, so at most one of TTS and
            // audio plays at a time.
            campaign_tts_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ttsController.isSpeaking()) {
                        ttsController.stop();
                    } else {
                        if (mediaPlayerController.isPlaying()) mediaPlayerController.stop();
                        ttsController.speak(infotainment);
                    }
                }
            });

            // The YouTube icon is visible and clickable only when a reference exists; without one
            // it is hidden and its listener removed.
            if (infotainment.getYoutubeRef() != null && !infotainment.getYoutubeRef().equals("")) {
                campaign_yt_iv.setImageResource(R.drawable.you_tube_small);
                campaign_yt_iv.setVisibility(View.VISIBLE);
                campaign_yt_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String zis = TAG;
                        watchYoutubeVideo(infotainment.getYoutubeRef());
                        // Tracks the video tap with action code 5, after the intent has been
                        // launched.
                        TrmTracker.getInstance(getActivity()).track(zis, infotainment.getTitle(), 5, TrmTracker.getContentType(infotainment), infotainment.getGroupRef());
                    }
                });
            } else {
                campaign_yt_iv.setImageResource(R.drawable.you_tube_small_gray);
                campaign_yt_iv.setVisibility(View.GONE);
                campaign_yt_iv.setOnClickListener(null);
            }

            // Toggles audio playback. Starting it stops TTS first and records a tracking event
            // with action code 5 before playing.
            if (infotainment.getAudioRef() != null && !infotainment.getAudioRef().equals("")) {

                campaign_audio_iv.setImageResource(R.drawable.campaign_audio_icon);
                campaign_audio_iv.setVisibility(View.VISIBLE);
                campaign_audio_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String zis = TAG;
                        if (mediaPlayerController.isPlaying()) {
                            mediaPlayerController.stop();
                        } else {
                            if (ttsController.isSpeaking()) {
                                ttsController.stop();
                            }
                            TrmTracker.getInstance(getActivity()).track(zis, infotainment.getTitle(), 5, TrmTracker.getContentType(infotainment), infotainment.getGroupRef());

                            mediaPlayerController.play(infotainment);
                        }
                    }
                });
            } else {
                campaign_audio_iv.setImageResource(R.drawable.campaign_audio_icon_gray);
                campaign_audio_iv.setVisibility(View.GONE);
                campaign_audio_iv.setOnClickListener(null);
            }

            if (infotainment.getWebRef() != null && !infotainment.getWebRef().equals("")) {
                this.campaign_web_iv.setImageResource(R.drawable.ic_link);
                this.campaign_web_iv.setVisibility(View.VISIBLE);
                this.campaign_web_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String zis = TAG;
                        TrmTracker.getInstance(getActivity()).track(zis, infotainment.getTitle(), 5, TrmTracker.getContentType(infotainment), infotainment.getGroupRef());
                        String webref = infotainment.getWebRef();
                        URL url = null;
                        try {
                            if (!webref.startsWith("http")) {
                                webref = "http://" + webref;
                            }
                            url = new URL(webref);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }


                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webref));
                        // NEW_TASK lets the external browser run in its own task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
            } else {
                this.campaign_web_iv.setImageResource(R.drawable.ic_link_gray);
                this.campaign_web_iv.setVisibility(View.GONE);
                this.campaign_web_iv.setOnClickListener(null);
            }
            // A store reference above zero shows the shop icon. Tapping it sets the matching store
            // in Utils and tracks action code 6, and a lookup that returns null is ignored.
            if (infotainment.getStoreRef() > 0) {
                this.campaign_shop_iv.setVisibility(View.VISIBLE);
                this.campaign_shop_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Store store = utils.getStoreByRef(infotainment.getStoreRef());
                        if (store == null) {
                            return;
                        } else {
                            utils.setStore(store);

                            TrmTracker.getInstance(getActivity()).track(TAG, infotainment.getTitle(), 6, TrmTracker.getContentType(infotainment), infotainment.getGroupRef());

                        }
                    }
                });
            } else {
                this.campaign_shop_iv.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Shows the quiz outcome when quiz mode is on and a reward label exists; otherwise it returns
     * without a dialog. All correct gives the success text plus the reward, an OK button that
     * closes the activity, and a button that opens LoyaltyRedeemActivity with the group ref as
     * "infoRef". Otherwise it shows a formatted score.
     */
    private void quizDialog() {
        if (isQuiz) {
            if (infotainment.getRewardLabel() == null) {
                return;
            }


            AnswerCheckReport report = checkAnswers();

            final androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());

            dialogBuilder.setCancelable(true);

            final View view = getLayoutInflater().inflate(R.layout.content_reward_dialog, null);

            ((TextView) view.findViewById(R.id.con_rew_dia_tv)).setTypeface(font);

            if (report.isAllCorrect()) {
                String text = getResources().getString(R.string.trans_con_quiz_correct);
                if (infotainment.getRewardLabel() != null) {
                    text += "\n" + getResources().getString(R.string.trans_con_reward_announcement2) + infotainment.getRewardLabel();
                }
                ((TextView) view.findViewById(R.id.con_rew_dia_tv)).setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
                dialogBuilder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                });

                dialogBuilder.setPositiveButton("Preis abholen", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent i = new Intent(getActivity(), LoyaltyRedeemActivity.class);
                        i.putExtra("infoRef", infotainment.getGroupRef());
                        startActivity(i);
                        getActivity().finish();

                    }
                });

                // The layout's own button is hidden because the dialog's buttons replace it.
                view.findViewById(R.id.con_rew_dia_button).setVisibility(View.GONE);
            } else {
                // Format arguments are the selected-correct count, then the total number of
                // correct options across all pages. Two correct options with one picked give 1 and
                // 2.
                String text = String.format(getResources().getString(R.string.trans_con_quiz_incorrect), report.getMyCorrectAnswers(), report.getCorrectAnswers());
                ((TextView) view.findViewById(R.id.con_rew_dia_tv)).setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
            }

            dialogBuilder.setView(view);

            // Kept in rewardDialog so closeDialog can dismiss it later.
            this.rewardDialog = dialogBuilder.create();
            this.rewardDialog.show();
        }
    }

    /**
     * Non-quiz reward popup. Only a null label skips it; an empty label still shows the
     * announcement text alone.
     */
    private void rewardDialog() {
        if (infotainment.getRewardLabel() == null) {
            return;
        }

        final androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());

        dialogBuilder.setCancelable(true);
        final View view = getLayoutInflater().inflate(R.layout.content_reward_dialog, null);
        ((TextView) view.findViewById(R.id.con_rew_dia_tv)).setTypeface(font);
        ((TextView) view.findViewById(R.id.con_rew_dia_tv)).setText(Html.fromHtml(getResources().getString(R.string.trans_con_reward_announcement2) + infotainment.getRewardLabel(), Html.FROM_HTML_MODE_LEGACY));

        dialogBuilder.setView(view);

        this.rewardDialog = dialogBuilder.create();
        this.rewardDialog.show();
    }

    /**
     * Shows or hides the feedback block. Mode 0 hides it, 1 shows it with its label, 2 hides the
     * label and makes send unclickable, and 3 shows the already-answered label, relabels the
     * fragment-level option buttons from comma-separated voting options and hides send.
     */
    private void setFeedbackMode(int mode) {
        this.currentVotingMode = mode;

        switch (mode) {
            case 0:
                ll_feedback.setVisibility(View.GONE);
                break;
            case 1:
                ll_feedback.setVisibility(View.VISIBLE);
                tv_feedback_label.setVisibility(View.VISIBLE);
                break;
            case 2:
                ll_feedback.setVisibility(View.VISIBLE);
                tv_feedback_label.setVisibility(View.GONE);
                this.feedback_send_button.setClickable(false);
                break;
            case 3:
                ll_feedback.setVisibility(View.VISIBLE);
                tv_feedback_label.setVisibility(View.VISIBLE);
                tv_feedback_label.setText(R.string.trans_con_feedback_label_feedbacked);
                String[] options = infotainment.getVotingOptions().split(",");
                unpressAll();
                for (int i = 0; i < options.length; i++) {
                    optionButtons.get(i).setText(options[i]);
                    optionButtons.get(i).setVisibility(View.VISIBLE);
                    optionButtons.get(i).setClickable(false);
                    optionButtons.get(i).setEnabled(true);
                }
                this.feedback_send_button.setClickable(false);
                this.feedback_send_button.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shows a one-step tour on the directions menu item, once per install; Once records completion
     * when the chain finishes. onCreateOptionsMenu calls it only when the directions item is
     * visible.
     */
    private void showShowcases() {
        if (Once.beenDone(Once.THIS_APP_INSTALL, SHOWCASE_ID)) {
            return;
        }

        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);

        // The chain has one entry, targeting the directions toolbar action.
        ShowcaseChain conChain = new ShowcaseChain(
                new ShowcaseChain.ShowcaseContent(
                        new ToolbarActionItemTarget(toolbar, R.id.con_menu_directions),
                        getString(R.string.showcase_campaign_detail_title1),
                        getString(R.string.showcase_campaign_detail_text1))
        );

        conChain.show(getActivity(), new ShowcaseChain.Callback() {
            @Override
            public void onShowcaseComplete() {
                Once.markDone(SHOWCASE_ID);
            }
        });

    }

    /**
     * Runs only in quiz mode with a configured timer in seconds. It restarts the countdown with
     * one-second ticks, updates the menu title and progress bar, and on expiry presses next, or
     * send on the last page.
     */
    private void startTimer() {
        if (isQuiz && infotainment.getQuizTimer() != null) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countdown.setVisible(true);
            countDownTimer = new CountDownTimer(infotainment.getQuizTimer() * 1000, 1000) {

                public void onTick(long millisUntilFinished) {


                    // Each remaining second is worth 100/timer percent. With a 30-second timer one
                    // second is about 3.33%.
                    final double progressBarStep = 100.0 / infotainment.getQuizTimer();
                    // Adding 1000 before the integer division makes the display start at the full
                    // time. At 29,990 ms left, diff is 30, the title reads "00:30" and progress is
                    // 100; at 14,500 ms it is 15 and progress 50.
                    final long diff = (millisUntilFinished + 1000) / 1000;

                    countdown.setTitle(DateUtils.formatElapsedTime(diff));
                    quizProgressBar.setProgress((int) (progressBarStep * diff));
                }

                public void onFinish() {
                    countdown.setTitle("0:00");
                    // Next is preferred over send, so expiry on a middle page advances instead of
                    // submitting. When neither button is visible, nothing is pressed.
                    if (feedback_next_button.getVisibility() == View.VISIBLE) {
                        feedback_next_button.callOnClick();
                    } else if (feedback_send_button.getVisibility() == View.VISIBLE) {
                        feedback_send_button.callOnClick();
                    }

                }
            }.start();
        }
    }

    private void unpressAll() {
        unpressAll(false);
    }

    /**
     * Dismisses the last reward or quiz dialog if it is still on screen; the View argument is not
     * read.
     */
    public void closeDialog(View view) {
        if (rewardDialog != null && rewardDialog.isShowing()) {
            rewardDialog.dismiss();
        }
    }

    /**
     * initViews calls getView(), so it has to run after onCreateView has returned the inflated
     * layout.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    /**
     * Inflates the detail menu and shows directions only when the item has a non-empty lat/lng,
     * read from the field or, when that is null, from Utils. It also starts the quiz timer and
     * returns the host activity's own onCreateOptionsMenu result.
     */
    public boolean onCreateOptionsMenu(Menu con_menu) {
        getActivity().getMenuInflater().inflate(R.menu.menu_con_detail, con_menu);
        boolean hasLatlng = false;
        if (infotainment == null) {
            final Infotainment i = utils.getInfotainment();
            if (i != null && i.getLatlng() != null && !i.getLatlng().equals("")) {
                hasLatlng = true;
            }
        } else {
            if (infotainment.getLatlng() != null && !infotainment.getLatlng().equals("")) {
                hasLatlng = true;
            }
        }
        // Must be assigned before startTimer below, because the timer sets this item's visibility
        // and title.
        countdown = con_menu.findItem(R.id.con_menu_countdown);

        startTimer();

        con_menu.findItem(R.id.con_menu_directions).setVisible(hasLatlng);

        if (hasLatlng)
            this.showShowcases();

        return getActivity().onCreateOptionsMenu(con_menu);

    }

    /**
     * Inflates the layout, hides its own toolbar and creates the media controllers. The item is
     * resolved in this order: the fragment arguments' "infotainmentData" JSON, then the activity
     * intent's extra, then the cached item in Utils. A parsed item is cached back into Utils; with
     * none found the activity is finished.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View c = inflater.inflate(R.layout.activity_campaign_detail2, container, false);


        Toolbar toolbar = (Toolbar) c.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);

        this.ttsController = new TtsController(getActivity());
        this.ttsController.setListener(ttsListener);

        this.mediaPlayerController = new MediaPlayerController();
        this.mediaPlayerController.setListener(audioListener);

        this.utils = Utils.getInstance();

        // fragmentArguments is read from getArguments() only when nothing has been assigned to it
        // already.
        if (fragmentArguments == null) {
            fragmentArguments = this.getArguments();
        }
        if (fragmentArguments != null && fragmentArguments.getString("infotainmentData") != null) {
            final Gson gson = utils.getGson();

            final String infotainmentJson = getArguments().getString("infotainmentData");

            infotainment = gson.fromJson(infotainmentJson, Infotainment.class);
            utils.setInfotainment(infotainment);
        } else if (infotainment == null && getActivity().getIntent().hasExtra("infotainmentData")) {
            final Gson gson = utils.getGson();

            final String infotainmentJson = getActivity().getIntent().getStringExtra("infotainmentData");

            infotainment = gson.fromJson(infotainmentJson, Infotainment.class);
            utils.setInfotainment(infotainment);
        } else {
            infotainment = Utils.getInstance().getInfotainment();
        }

        if (infotainment == null) {
            getActivity().finish();
            return c;
        } else {

            if (this.infotainment.getFeedbackElements() != null) {
                final List<FeedbackElement> feedbackElements = this.infotainment.getFeedbackElements();
                // Sorts in place using FeedbackElement's natural order, which fixes the page order
                // for initFeedback and the positional pairing in checkAnswers.
                Collections.sort(feedbackElements);

                for (FeedbackElement feedbackElement : feedbackElements) {
                    // Each element gets the item's group ref; the navigation buttons copy it into
                    // every FeedbackEvent as the infotainment ref.
                    feedbackElement.setInfotainmentRef(this.infotainment.getGroupRef());
                }
            }

            // Records the item view with action code 2.
            TrmTracker.getInstance(getActivity()).track(TAG, infotainment.getTitle(), 2, TrmTracker.getContentType(infotainment), infotainment.getGroupRef());

            // Shared typeface applied to text views, dialog text and adapter cells.
            font = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-CondLight.ttf");
        }
        return c;

    }

    /**
     * Releases the EventBus registration, the quiz timer and the TTS engine.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(getActivity());
        super.onDestroy();
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (ttsController != null)
            ttsController.shutdown();
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
    }

    /**
     * The directions item saves the lat/lng under "directions_to" in Utils prefs, then checks the
     * location mode. If location is off, or the setting cannot be read, it shows the GPS dialog.
     * Otherwise it requests fine-location permission with request code 4, or tracks action code 5
     * when the permission is already granted. Home finishes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int itemId = item.getItemId();
        if (itemId == R.id.con_menu_directions) {
            utils.getPrefs().edit().putString("directions_to", infotainment.getLatlng()).apply();

            try {
                final int mode = Settings.Secure.getInt(getActivity().getContentResolver(), Settings.Secure.LOCATION_MODE);
                if (mode == Settings.Secure.LOCATION_MODE_OFF)
                    handleGpsSwitch();
                else {

                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                4);
                    } else {
                        TrmTracker.getInstance(getActivity()).track(TAG, infotainment.getTitle(), 5, TrmTracker.getContentType(infotainment), infotainment.getGroupRef());
                    }
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                handleGpsSwitch();
            }
        } else if (itemId == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops speech and audio and releases the player whenever the fragment leaves the foreground.
     */
    @Override
    public void onPause() {
        ttsController.stop();
        mediaPlayerController.stop();
        mediaPlayerController.release();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strings, int[] grantResults) {
        boolean gpsPermission = false;
        if (grantResults.length > 0) {
            switch (grantResults[0]) {
                case PackageManager.PERMISSION_GRANTED:
                    gpsPermission = true;
                    break;
                default:
                    gpsPermission = false;
            }
        }
    }

    /**
     * With a parsed video id, the URL opens through the "vnd.youtube:" scheme, so an app that
     * handles it can play the video. Otherwise the original URL is viewed directly. If no activity
     * handles the first intent, the catch block opens the original URL in a viewer.
     */
    public void watchYoutubeVideo(String url) {
        final String id = getYoutubeId(url);
        try {
            Intent intent;
            if (id == null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Resets the fragment-level option buttons to an unpressed light background with black text,
     * and hides them when hideUnused is true.
     */
    private void unpressAll(boolean hideUnused) {
        for (Button button : optionButtons) {
            button.setPressed(false);
            button.setBackgroundColor(getActivity().getResources().getColor(android.R.color.background_light));
            button.setTextColor(Color.BLACK);
            if (hideUnused) {
                button.setVisibility(Button.GONE);
            }
        }
    }

    private void uncheckAll(boolean hideUnused) {
        for (CheckBox checkBox : optionCheckBoxes) {
            checkBox.setChecked(false);
            if (hideUnused) {
                checkBox.setVisibility(Button.GONE);
            }
        }

        for (RadioButton radioButton : optionRadioButtons) {
            radioButton.setChecked(false);
            if (hideUnused) {
                radioButton.setVisibility(Button.GONE);
            }
        }
    }

    /**
     * Adapter for one feedback page, with one cell per pipe-separated voting option. xtingFeedback
     * holds one string per option: "true"/"false" for votes, or a float such as "3.0" for ratings.
     * getFeedbackResult joins it with commas, the navigation buttons store that string, and
     * initFeedback can feed it back through the constructor. The Boolean arrays track which
     * button, check box or radio is on, for the multi-select click handlers.
     */
    public class FeedbackAdapter extends BaseAdapter {
        /**
         * Option labels from splitting the voting options on '|'. "Yes|No|Maybe" gives three
         * cells.
         */
        private final List<String> xtingElement;
        FeedbackElement feedbackElement;
        final int xtingType;
        String[] xtingFeedback;
        Boolean[] checkBoxChecked;
        Boolean[] radioButtonChecked;
        Boolean[] buttonChecked;
        /**
         * Views created by getView, kept so unpressAll and uncheckAll can reset the whole page.
         */
        List<Button> voteButtons = new ArrayList<Button>();
        List<CheckBox> voteCheckBoxes = new ArrayList<CheckBox>();
        List<RadioButton> voteRadioButtons = new ArrayList<RadioButton>();
        private Context context;

        /**
         * Without a prior result, rating options start at "1.0", the minimum of one star, and
         * other types start every option at "false" with all Boolean arrays false. On a rating
         * page the Boolean arrays stay null. With a prior result, setFeedbackResult restores the
         * state.
         */
        public FeedbackAdapter(Context context, FeedbackElement feedbackElement, String feedbackResult) {
            this.context = context;
            this.feedbackElement = feedbackElement;
            this.xtingElement = Arrays.asList(feedbackElement.getVotingOptions().split("\\|"));

            if (feedbackResult == null) {
                xtingFeedback = new String[xtingElement.size()];
                if (feedbackElement.getFeedbackType() == TYPE_RATING) {
                    Arrays.fill(xtingFeedback, "1.0");
                } else {
                    Arrays.fill(xtingFeedback, "false");
                    buttonChecked = new Boolean[xtingElement.size()];
                    Arrays.fill(buttonChecked, false);
                    checkBoxChecked = new Boolean[xtingElement.size()];
                    Arrays.fill(checkBoxChecked, false);
                    radioButtonChecked = new Boolean[xtingElement.size()];
                    Arrays.fill(radioButtonChecked, false);
                }
            } else {
                setFeedbackResult(feedbackResult);
            }
            // The type is captured once here; click listeners copy it into their own xt field.
            this.xtingType = feedbackElement.getFeedbackType();
        }

        private void setButtonPressed(Button button, boolean pressed) {
            setButtonPressed(button, pressed, false);
        }

        /**
         * Restores state from a comma-joined result. xtingFeedback takes the length of the stored
         * string, while the Boolean arrays take the option count. If the string has fewer entries
         * than options, the index exception stops the loop and later entries stay null:
         * "true,false" with three options gives [true,false,null]. Non-boolean text such as "3.0"
         * parses as false.
         */
        private void setFeedbackResult(String result) {

            xtingFeedback = result.split(",");

            buttonChecked = new Boolean[xtingElement.size()];
            checkBoxChecked = new Boolean[xtingElement.size()];
            radioButtonChecked = new Boolean[xtingElement.size()];

            for (int i = 0; i < xtingElement.size(); i++) {
                try {
                    boolean votingDigit = Boolean.parseBoolean((xtingFeedback[i]));
                    buttonChecked[i] = votingDigit;
                    checkBoxChecked[i] = votingDigit;
                    radioButtonChecked[i] = votingDigit;
                } catch (Exception e) {
                    break;
                }
            }

        }

        /**
         * Page-local reset of this adapter's check boxes and radios, used by the single-choice
         * click handlers.
         */
        private void uncheckAll(boolean hideUnused) {
            for (CheckBox checkBox : voteCheckBoxes) {
                checkBox.setChecked(false);
                if (hideUnused) {
                    checkBox.setVisibility(Button.GONE);
                }
            }

            for (RadioButton radioButton : voteRadioButtons) {
                radioButton.setChecked(false);
                if (hideUnused) {
                    radioButton.setVisibility(Button.GONE);
                }
            }
        }

        /**
         * Page-local reset of this adapter's vote buttons to light gray with black text.
         */
        private void unpressAll(boolean hideUnused) {
            for (Button button : voteButtons) {
                button.setPressed(false);
                button.setBackgroundColor(Color.LTGRAY);
                button.setTextColor(Color.BLACK);
                if (hideUnused) {
                    button.setVisibility(Button.GONE);
                }
            }
        }

        @Override
        public int getCount() {
            return xtingElement.size();
        }


        @Override
        public String getItem(int position) {
            return xtingElement.get(position);
        }
        public FeedbackElement getFeedbackElement() {
            return feedbackElement;
        }
        /**
         * For votes ["false","true","false"] this returns "false,true,false"; for ratings
         * ["4.0","2.0"] it returns "4.0,2.0".
         */
        public String getFeedbackResult() {
            return TextUtils.join(",", xtingFeedback);
        }

        /**
         * Every item reports id 0.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Builds a cell only when no recycled view is passed. Rating pages inflate a star row,
         * button pages with layoutType 0 create plain Buttons, list layouts inflate a row holding
         * both a check box and a radio button, and edit-text pages inflate their own row. Each
         * input is tagged with its position and element, is disabled when hasFeedback is true, and
         * writes its choice into xtingFeedback at that position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View gridView;

            if (convertView == null) {

                gridView = new View(context);

                if (xtingType == TYPE_RATING) {
                    gridView = inflater.inflate(R.layout.content_rating_grid_element, null);

                    TextView textView = (TextView) gridView.findViewById(R.id.campaign_rating_grid_text);
                    // An empty option label gets the default rate prompt and hides the fragment's
                    // page label; a non-empty one shows both.
                    if (xtingElement.get(position).equals("")) {
                        tv_feedback_label.setVisibility(View.GONE);
                        textView.setText(R.string.trans_con_feedback_label_rate);
                    } else {
                        tv_feedback_label.setVisibility(View.VISIBLE);
                        textView.setText(xtingElement.get(position));
                    }
                    textView.setTypeface(font);

                    RatingBar ratingBar = (RatingBar) gridView.findViewById(R.id.campaign_rating_grid_ratingBar);

                    //set ratng bar
                    ratingBar.setNumStars(feedbackElement.getRatingUnits());
                    ratingBar.setStepSize(1);
                    ratingBar.setRating(Float.parseFloat(xtingFeedback[position]));
                    ratingBar.setTag(R.id.campaign_details_feedback_label, position);
                    ratingBar.setTag(R.id.campaign_details_feedback_pager, feedbackElement);
                    if (hasFeedback) ratingBar.setEnabled(false);
                    else ratingBar.setEnabled(true);

                    // Ratings below one star are pushed back to one star on the bar. The chosen
                    // rating is stored as a float string at the tagged position, so three stars
                    // write "3.0".
                    ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                        @Override
                        public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
                            if (rating < 1.0f) {
                                ratingBar.setRating(1.0f);
                            }
                            int pos = (int) ratingBar.getTag(R.id.campaign_details_feedback_label);
                            xtingFeedback[pos] = rating + "";
                        }
                    });
                } else {
                    // TYPE_VOTING_BUTTON and TYPE_MVOTING share cell construction and differ only
                    // in click handling through xt. A non-zero layoutType skips the button block
                    // and falls through to the list-layout rows below.
                    switch (xtingType) {
                        case TYPE_VOTING_BUTTON:
                        case TYPE_MVOTING:
                            if (feedbackElement.getLayoutType() == 0) {
                                gridView = new Button(context);
                                ((Button) gridView).setText(xtingElement.get(position));
                                ((Button) gridView).setTypeface(font);
                                ((Button) gridView).setMaxLines(2);
                                gridView.setTag(R.id.campaign_details_feedback_label, position);
                                gridView.setTag(R.id.campaign_details_feedback_pager, feedbackElement);
                                gridView.setEnabled(!hasFeedback);
                                gridView.setOnClickListener(new MyClickListener() {
                                    int xt = xtingType;

                                    @Override
                                    public void onClick(View view) {
                                        super.onClick(view);
                                        // Single choice: every button on the page is reset, the
                                        // clicked one is highlighted, and xtingFeedback is
                                        // rewritten so only its index is "true". Tapping option 2
                                        // of 3 gives "false,false,true".
                                        if (xt == TYPE_VOTING_BUTTON) {
                                            FeedbackAdapter.this.unpressAll(false);
                                            Button b = (Button) view;
                                            b.setPressed(true);
                                            b.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                                            b.setTextColor(Color.WHITE);


                                            int index = (int) b.getTag(R.id.campaign_details_feedback_label);

                                            Arrays.fill(xtingFeedback, "false");
                                            xtingFeedback[index] = "true";
                                        } else {
                                            Button b = (Button) view;
                                            int index = (int) b.getTag(R.id.campaign_details_feedback_label);

                                            // Multi choice toggles the clicked option in
                                            // buttonChecked, then rebuilds xtingFeedback from the
                                            // whole array. Toggling option 0 on from all-false
                                            // gives "true,false,false".
                                            if (buttonChecked[index])  {
                                                FeedbackAdapter.this.setButtonPressed(b, false);
                                                xtingFeedback = TextUtils.join(",", buttonChecked).split(",");
                                            } else {
                                                FeedbackAdapter.this.setButtonPressed(b, true);
                                                xtingFeedback = TextUtils.join(",", buttonChecked).split(",");

                                            }

                                        }
                                    }
                                });
                                // Registered so the single-choice handler's unpressAll can reset
                                // it.
                                voteButtons.add((Button) gridView);
                                // Single-choice buttons pass hasFeedback as the colour flag, so an
                                // answered page shows the lighter primary colour and dark-gray
                                // text. Multi-choice uses the default colours.
                                if (xtingType == TYPE_VOTING_BUTTON)
                                    setButtonPressed((Button) gridView, Boolean.parseBoolean(xtingFeedback[position]), hasFeedback);
                                else
                                    setButtonPressed((Button) gridView, Boolean.parseBoolean(xtingFeedback[position]));

                                break;
                            }
                            // list layout: one check box or radio button per option
                            feedback_gv.setNumColumns(1);
                            // The row holds both a check box and a radio button. layoutType 1
                            // shows only the radio, 2 shows only the check box, and any other
                            // value leaves the layout's default visibility.
                            gridView = inflater.inflate(R.layout.content_voting_grid_element, null);
                            CheckBox cb = (CheckBox) (gridView).findViewById(R.id.campaign_voting_grid_cb);
                            RadioButton rb = (RadioButton) (gridView).findViewById(R.id.campaign_voting_grid_rb);
                            cb.setText(xtingElement.get(position));
                            rb.setText(xtingElement.get(position));

                            cb.setTypeface(font);
                            rb.setTypeface(font);

                            if (feedbackElement.getLayoutType() == 1) {
                                cb.setVisibility(View.GONE);
                                rb.setVisibility(View.VISIBLE);
                            } else if (feedbackElement.getLayoutType() == 2) {
                                cb.setVisibility(View.VISIBLE);
                                rb.setVisibility(View.GONE);
                            }

                            cb.setTag(R.id.campaign_details_feedback_label, position);
                            cb.setTag(R.id.campaign_details_feedback_pager, feedbackElement);
                            cb.setEnabled(!hasFeedback);

                            cb.setChecked(Boolean.parseBoolean(xtingFeedback[position]));

                            rb.setTag(R.id.campaign_details_feedback_label, position);
                            rb.setTag(R.id.campaign_details_feedback_pager, feedbackElement);
                            rb.setEnabled(!hasFeedback);

                            rb.setChecked(Boolean.parseBoolean(xtingFeedback[position]));



                            // Single choice clears this page's boxes and radios, checks the
                            // clicked one and marks only its index "true". Multi choice toggles
                            // checkBoxChecked at this position, then rebuilds xtingFeedback from
                            // that array, so checking option 1 of 3 from scratch gives
                            // "false,true,false".
                            cb.setOnClickListener(new MyClickListener() {
                                int xt = xtingType;

                                @Override
                                public void onClick(View view) {
                                    super.onClick(view);
                                    if (xt == TYPE_VOTING_BUTTON) {
                                        FeedbackAdapter.this.uncheckAll(false);
                                        CheckBox cb = (CheckBox) view;
                                        cb.setChecked(true);

                                        int index = (int) cb.getTag(R.id.campaign_details_feedback_label);

                                        Arrays.fill(buttonChecked, false);
                                        Arrays.fill(checkBoxChecked, false);
                                        Arrays.fill(xtingFeedback, "false");
                                        xtingFeedback[index] = "true";
                                    } else {
                                        CheckBox cb = (CheckBox) view;
                                        int index = (int) cb.getTag(R.id.campaign_details_feedback_label);

                                        if (!checkBoxChecked[index]) {
                                            xtingFeedback[position] = "true";
                                            checkBoxChecked[position] = true;
                                        } else {
                                            xtingFeedback[position] = "false";
                                            checkBoxChecked[position] = false;
                                        }
                                        xtingFeedback = TextUtils.join(",", checkBoxChecked).split(",");

                                    }
                                }
                            });
                            // Single choice behaves like the check-box handler. Multi choice
                            // always sets this position on and rebuilds xtingFeedback from
                            // radioButtonChecked, so a second tap on the same radio leaves it
                            // selected.
                            rb.setOnClickListener(new MyClickListener() {
                                int xt = xtingType;

                                @Override
                                public void onClick(View view) {
                                    super.onClick(view);
                                    if (xt == TYPE_VOTING_BUTTON) {
                                        FeedbackAdapter.this.uncheckAll(false);
                                        RadioButton rb = (RadioButton) view;
                                        rb.setChecked(true);

                                        int index = (int) rb.getTag(R.id.campaign_details_feedback_label);

                                        Arrays.fill(buttonChecked, false);
                                        Arrays.fill(radioButtonChecked, false);
                                        Arrays.fill(xtingFeedback, "false");
                                        xtingFeedback[index] = "true";
                                    } else {
                                        RadioButton rb = (RadioButton) view;
                                        int index = (int) rb.getTag(R.id.campaign_details_feedback_label);

                                        boolean checked = radioButtonChecked[index];

                                        xtingFeedback[position] = "true";
                                        radioButtonChecked[position] = true;

                                        xtingFeedback = TextUtils.join(",", radioButtonChecked).split(",");

                                    }
                                }
                            });

                            // Both inputs are registered so uncheckAll can reset them regardless
                            // of which one is visible.
                            voteCheckBoxes.add(cb);
                            voteRadioButtons.add(rb);
                            break;
                        // Sets the option text on the check box and radio found in the edit-text
                        // row. xtingFeedback is not written in this branch, so the page keeps its
                        // initial entries.
                        case TYPE_EDIT_TEXT:
                            gridView = inflater.inflate(R.layout.content_edittext_grid_element, null);
                            cb = (CheckBox) (gridView).findViewById(R.id.campaign_voting_grid_cb);
                            rb = (RadioButton) (gridView).findViewById(R.id.campaign_voting_grid_rb);
                            cb.setText(xtingElement.get(position));
                            rb.setText(xtingElement.get(position));


                            break;
                    }
                }

            } else {

                // A recycled view is returned unchanged and keeps the option, tags and listeners
                // it was built with.
                gridView = convertView;

            }

            return gridView;
        }
        /**
         * Reads the option index from the view tag, so the tag has to be set before the call, as
         * getView does. It writes the state into both xtingFeedback and buttonChecked. The
         * hardcode flag picks the lighter primary colour when pressed and dark-gray text when
         * unpressed.
         */
        private void setButtonPressed(Button b, boolean pressed, boolean hardcode) {
            int index = (int) b.getTag(R.id.campaign_details_feedback_label);
            if (pressed) {
                b.setBackgroundColor(getResources().getColor(!hardcode ? R.color.colorPrimaryDark : R.color.colorPrimary));
                b.setTextColor(Color.WHITE);
                xtingFeedback[index] = "true";
                buttonChecked[index] = true;
            } else {
                b.setBackgroundColor(Color.LTGRAY);
                b.setTextColor(hardcode ? Color.DKGRAY : Color.BLACK);

                xtingFeedback[index] = "false";
                buttonChecked[index] = false;
            }
        }
    }

    /**
     * Base click listener whose onClick does nothing; the adapter's anonymous subclasses call
     * super before their own handling.
     */
    public class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
        }

    }

    /**
     * Tally built by checkAnswers. correctAnswers sums the correct option ids of all pages,
     * myCorrectAnswers counts selected correct options, answers counts selected-correct plus wrong
     * decisions, and allCorrect starts true and stays true until any wrong decision. Correct "0,2"
     * with only option 0 picked gives 2, 1, 2 and false.
     */
    public class AnswerCheckReport {
        private int answers = 0;
        private int correctAnswers = 0;
        private int myCorrectAnswers = 0;
        private boolean allCorrect = true;

        /**
         * Private constructor, so reports are created by the enclosing fragment's checkAnswers.
         */
        private AnswerCheckReport() {
        }

        /**
         * Adds a page's count of correct options to the total, which serves as the denominator of
         * the score.
         */
        public void correctAnswer(int votingOptions) {
            correctAnswers+=votingOptions;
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
         * A selected option that is in the correct list: counts toward both the decision count and
         * the score.
         */
        public void myCorrectAnswer() {
            answers++;
            myCorrectAnswers++;
        }

        /**
         * Any wrong decision, a wrong pick or a missed correct option, counts as a decision and
         * permanently clears allCorrect.
         */
        public void wrongAnswer() {
            answers++;
            allCorrect=false;
        }
    }
}
