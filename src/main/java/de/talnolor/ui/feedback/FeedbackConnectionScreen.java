/*
 * Shows a form for rating one journey section of a connection and collects the answers into a
 * FeedbackData keyed by that section's journey ID. The constructor creates the FeedbackData and
 * registers a finish menu action. onCreateView inflates the layout, fills the header with the
 * section's line, origin and destination, and attaches listeners that write delay, star ratings,
 * category, photo and free text into that same feedback object. An optional TotalRatingHolder, set
 * before the view is built, prefills the summary rating. Finish saves the feedback to the
 * FeedbackServerCommunicatorMock singleton and navigates to the screen given as backScreen.
 */
package de.talnolor.ui.feedback;

import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.data.ConSection;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.Stop2;
import de.talnolor.planner.FormatterFactory;
import de.talnolor.planner.details.ConnectionStopItem;
import de.talnolor.framework.TalnolorView;
import de.talnolor.ui.view.ComplexButton;
import de.talnolor.ui.view.StopLineView;
import de.talnolor.ui.view.perl.PerlView;
import de.talnolor.utils.DummyTextWatcher;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.StyledLineResourceProvider;

public class FeedbackConnectionScreen extends TalnolorView {
    /**
     * Single FeedbackData that every input listener writes into and that finish saves; it is
     * created once in the constructor, so all views built by onCreateView share it.
     */
    final FeedbackData feedback;
    private final ConSection connection;
    /**
     * Null unless setTotalRatingHolder was called; it is read only when the view is created.
     */
    TotalRatingHolder ratingHolder;
    private TalnolorView backScreen;

    public FeedbackConnectionScreen(TalnolorContext talnolorContext, TalnolorView backScreen, ConSection section) {
        super(talnolorContext);
        this.backScreen = backScreen;
        connection = section;
        setTitle(getContext().getString(R.string.haf_feedback_screen_conn_title));
        // getJourneyID casts the section to JourneyConSection, so constructing this screen for any
        // other ConSection type throws ClassCastException.
        feedback = new FeedbackData(getJourneyID(section));

        setBackScreen(backScreen);
        FeedbackConnectionScreen self = this;
        // The action calls layoutTabletContent through self, which saves the feedback and then
        // navigates back.
        addSimpleMenuAction(R.string.haf_feedback_screen_conn_button_finish, 0, () -> self.layoutTabletContent());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(de.talnolor.android.R.layout.haf_screen_feedback_connection, container, false);

        bindHeader(view, connection, talnolorContext);
        bindDelay(view, feedback);

        bindRating(view, feedback, de.talnolor.android.R.id.haf_feedback_screen_ratingBar_temperature);
        bindRating(view, feedback, de.talnolor.android.R.id.haf_feedback_screen_ratingBar_summaryrating);
        bindRating(view, feedback, de.talnolor.android.R.id.haf_feedback_screen_ratingBar_friendliness);
        bindRating(view, feedback, de.talnolor.android.R.id.haf_feedback_screen_ratingBar_cleanness);

        // Runs after bindRating gave the summary bar its listener, so the prefilled value also
        // reaches FeedbackRatingChangeListener, because RatingBar.setRating notifies the listener
        // with fromUser false.
        bindSummaryRating(view);

        setupCategoryButton(view);
        setupPhotoButton(view);

        setupFreeText(view);

        return view;
    }

    /**
     * Copies the opener's total rating into the summary bar; with no holder the bar keeps its
     * layout default.
     */
    private void bindSummaryRating(View view) {
        if (ratingHolder != null) {
            RatingBar ratingBar = view.findViewById(de.talnolor.android.R.id.haf_feedback_screen_ratingBar_summaryrating);
            ratingBar.setRating(ratingHolder.getTotalRating());
        }
    }

    private void setupFreeText(View view) {
        EditText editText = view.findViewById(de.talnolor.android.R.id.haf_feedback_freetext_field);
        editText.setImeActionLabel("Custom text", KeyEvent.KEYCODE_ENTER);
        editText.addTextChangedListener(new DummyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Overwrites the stored free text with the whole current content after each edit;
                // an emptied field stores an empty string, not null.
                feedback.setFreeText(s.toString());
            }
        });
    }

    private void setupPhotoButton(View view) {
        ComplexButton photoButton = view.findViewById(de.talnolor.android.R.id.haf_feedback_photo_button);
        photoButton.setOnClickListener(new PhotoButtonClickListener(this, view));
    }

    private void setupCategoryButton(View view) {
        ComplexButton categoryButton = view.findViewById(de.talnolor.android.R.id.haf_feedback_category_button);
        categoryButton.setOnClickListener(new CategoryButtonClickListener(this, categoryButton));
    }

    /**
     * The line colour, icon and stops come from the connection field; the con parameter is used
     * only for the product name.
     */
    private void bindHeader(View view, ConSection con, TalnolorContext talnolorContext) {
        StyledLineResourceProvider styledLineResourceProvider = StyledLineResourceProvider.forDetails(getContext(), connection);

        PerlView perlView = view.findViewById(de.talnolor.android.R.id.haf_feedback_conn_perl_view);
        ImageView productIcon = view.findViewById(R.id.image_product_icon);
        TextView textProduct = view.findViewById(R.id.text_product);

        perlView.setColor(styledLineResourceProvider.getLineBackgroundColor());
        textProduct.setText(StringUtils.getConSectionName(con).get(talnolorContext.getContext()));
        productIcon.setImageDrawable(styledLineResourceProvider.getDrawable());

        bindDeparture(view, con, talnolorContext);
        bindArrival(view, con, talnolorContext);

    }

    private void bindDeparture(View view, ConSection con, TalnolorContext talnolorContext) {
        StopLineView stopLineView = view.findViewById(de.talnolor.android.R.id.haf_feedback_screen_conn_departure_view);
        stopLineView.setMinimumHeight(getContext().getResources().getDimensionPixelSize(de.talnolor.android.R.dimen.haf_feedback_screen_conn_line_height));
        Stop2 stop = connection.getOrigin();
        StyledLineResourceProvider lineResourceProvider = StyledLineResourceProvider.forDetails(getContext(), connection);
        // Origin row: the two booleans after the resource provider are false, true here and true,
        // false for the destination row; nothing else differs between the two rows.
        stopLineView.setStop(stop, lineResourceProvider, false, true, false, null, null, null, null, sectionStop(stop));
    }

    private void bindArrival(View view, ConSection con, TalnolorContext talnolorContext) {
        StopLineView stopLineView = view.findViewById(de.talnolor.android.R.id.haf_feedback_screen_conn_arrival_view);
        stopLineView.setMinimumHeight(getContext().getResources().getDimensionPixelSize(de.talnolor.android.R.dimen.haf_feedback_screen_conn_line_height));
        Stop2 stop = connection.getDestination();
        StyledLineResourceProvider lineResourceProvider = StyledLineResourceProvider.forDetails(getContext(), connection);
        stopLineView.setStop(stop, lineResourceProvider, true, false, false, null, null, null, null, sectionStop(stop));
    }

    /**
     * The stop's perl style; it shows the section cancelled when its journey is.
     */
    private ConnectionStopItem.ConnectionSectionStop sectionStop(Stop2 stop) {
        // A new FormatterFactory and overview formatter are built on each call, so twice per view:
        // once for the origin and once for the destination.
        return new ConnectionStopItem.ConnectionSectionStop(connection, stop, false, new FormatterFactory(getContext()).createOverviewFormatter());
    }

    private void bindDelay(View view, FeedbackData feedback) {
        TextView textView = view.findViewById(de.talnolor.android.R.id.haf_feedback_screen_conn_value_delay);
        // The label and the bar both start at 0.
        textView.setText(String.valueOf(0));

        SeekBar seekBar = view.findViewById(de.talnolor.android.R.id.haf_feedback_screen_conn_seek_delay);
        seekBar.setProgress(0);
        // Range becomes 0..21, since SeekBar's minimum defaults to 0; setProgress(0) is repeated
        // after setMax so the progress is 0 within the new range.
        seekBar.setMax(21);
        seekBar.setProgress(0);
        // The listener receives the label, the whole view and the shared feedback object.
        seekBar.setOnSeekBarChangeListener(new DelaySeekBarListener(this, view, textView, feedback));
    }

    private void bindRating(View view, FeedbackData feedback, int id) {
        RatingBar ratingBar = view.findViewById(id);
        // Each bar gets its own FeedbackRatingChangeListener that is given the bar's view ID, so
        // one listener class serves all four bars.
        ratingBar.setOnRatingBarChangeListener(new FeedbackRatingChangeListener(this, id, feedback));
    }

    /**
     * Precondition: section must be a JourneyConSection, otherwise the cast throws
     * ClassCastException. The ID is the data of the journey's handle; both result views use this
     * method to build their server keys.
     */
    public static String getJourneyID(ConSection section) {
        JourneyConSection conSection = (JourneyConSection) section;
        return conSection.getJourney().getHandle().getData();
    }

    /**
     * Sets the TotalRatingHolder whose total rating prefills the summary rating of this screen.
     *
     * @param holder usually the FeedbackButtonView that opened this screen
     */
    public void setTotalRatingHolder(TotalRatingHolder holder) {
        this.ratingHolder = holder;
    }

    /**
     * Saves before navigating; the mock files the feedback under its feedbackId, which is the
     * journey ID from the constructor. Each press saves the same FeedbackData object again, so two
     * presses add it twice to that journey's list.
     */
    private void layoutTabletContent() {
        FeedbackServerCommunicatorMock.getSingletonInstance().save(feedback);
        provideTalnolorViewNavigation().showView(backScreen, null, 9);
    }

    /**
     * Gives a FeedbackConnectionScreen access to the total rating of the view that opened it.
     */
    public interface TotalRatingHolder {
        /**
         * @return the total rating
         */
        float getTotalRating();

        /**
         * @param rating the total rating to display
         */
        void setTotalRating(float rating);
    }
}
