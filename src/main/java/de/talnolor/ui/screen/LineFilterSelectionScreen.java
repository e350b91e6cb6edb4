/*
 * Edits the line filter of a connection request: a radio group chooses include or exclude, and a
 * text field holds the lines as comma-separated text. The include/exclude choice is written into
 * the shared params object as soon as it changes. The text is converted and stored only by
 * layoutTabletContent, which also hands the params to the holder. That happens on back navigation,
 * and also on hide or reset when the config asks for immediate updates.
 */
package de.talnolor.ui.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.data.request.RequestParamsHolder;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.framework.TalnolorView;
import de.talnolor.utils.ByteArrayTools;

public class LineFilterSelectionScreen<T extends TalnolorConnectionRequestParams> extends TalnolorView {

    EditText filterInput;
    T requestParams;

    private TalnolorView parentScreen;
    private RequestParamsHolder<T> paramsHolder;

    public LineFilterSelectionScreen(TalnolorContext context, TalnolorView parentScreen, T params, RequestParamsHolder<T> holder) {
        super(context);
        this.parentScreen = parentScreen;
        requestParams = params;
        paramsHolder = holder;

        setTitle(getContext().getString(R.string.haf_option_line_filter));
        // Back navigation to parentScreen runs layoutTabletContent, so typed text reaches the
        // params before leaving.
        setBackScreen(parentScreen, this::layoutTabletContent);
    }

    @Override
    public boolean showsDialogOnTablets() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle context) {
        ViewGroup layout = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_option_line_filter, container, false);

        RadioGroup methodGroup = (RadioGroup) layout.findViewById(R.id.group_line_filter);
        // The listener changes requestParams in place; the holder only receives the object at the
        // next layoutTabletContent call.
        methodGroup.check(requestParams.isJourneyFilterLinesInclude() ? R.id.line_filter_include : R.id.line_filter_exclude);
        methodGroup.setOnCheckedChangeListener((group, id) -> requestParams.setJourneyFilterLinesInclude(id == R.id.line_filter_include));

        // filter
        filterInput = (EditText) layout.findViewById(R.id.input_line_filter);
        // A null line array means no filter, so the field stays empty.
        if (requestParams.getJourneyFilterLines() != null) {
            filterInput.setText(ByteArrayTools.toString(requestParams.getJourneyFilterLines(), ","));
        }

        ImageButton resetButton = (ImageButton) layout.findViewById(R.id.button_reset_line_filter);
        // The layout may lack a reset button, hence the null check.
        if (resetButton != null) {
            resetButton.setOnClickListener((final View buttonView) -> {
                filterInput.setText("");
                if (TalnolorConfig.getInstance().immediatelyUpdateConnectionOptions()) {
                    layoutTabletContent();
                }
            });
        }

        return layout;
    }

    @Override
    public void onHide() {
        super.onHide();

        if (TalnolorConfig.getInstance().immediatelyUpdateConnectionOptions()) {
            layoutTabletContent();
        }
    }

    /**
     * Needs onCreateView to have run first, since filterInput is only assigned there.
     */
    private void layoutTabletContent() {
        // Empty or null text stores null rather than an empty array, so clearing the field removes
        // the filter.
        if (filterInput.getText() != null && filterInput.getText().length() > 0) {
            String lineNames = filterInput.getText().toString();
            requestParams.setJourneyFilterLines(ByteArrayTools.toArray(lineNames, ","));
        } else {
            requestParams.setJourneyFilterLines(null);
        }

        paramsHolder.setRequestParams(requestParams);
    }
}
