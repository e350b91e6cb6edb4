/*
 * Extends the generic options view provider with three connection-specific option rows: a via
 * list, an anti-via list and a line filter button. addView builds each row. It registers click
 * listeners that forward a slot index to callbacks set from outside. It also subscribes the row to
 * liveRequestParams under lifecycleOwner, so every new params value rebinds the row's labels and
 * buttons. Delete listeners edit a fetched params object and hand it back through
 * setRequestParams. Row counts and visibility come from TalnolorConfig, and a count of zero or a
 * disabled line filter adds no view at all.
 */
package de.talnolor.ui.planner.adapter;

import androidx.lifecycle.LifecycleOwner;
import android.content.Context;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.connection.ConnectionRequestParamsHolder;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.data.request.options.ui.OptionUiDefinition;
import de.talnolor.data.request.options.ui.OptionUiGroup;
import de.talnolor.ui.adapter.OptionsViewProvider;
import de.talnolor.ui.view.ComplexButton;
import de.talnolor.ui.view.ViaListView;
import de.talnolor.utils.options.LineFilterDescriptionProvider;

public class ConnectionOptionsViewProvider extends OptionsViewProvider<TalnolorConnectionRequestParams> implements ConnectionRequestParamsHolder {

    /**
     * Optional callbacks that may each be null; the via and anti-via ones are read only when a
     * click happens, so they can be set before or after addView.
     */
    private ViaClickListener viaClickListener;
    private ViaClickListener viaDurationClickListener;
    private ViaClickListener antiViaClickListener;
    /**
     * Unlike the index callbacks, this one is attached directly in addLineFilter, so it must be
     * set before addView builds the line filter row, or the row keeps the value present at that
     * time.
     */
    private View.OnClickListener lineFilterClickListener;

    /**
     * Receives the zero-based slot position of the via that was clicked.
     */
    public interface ViaClickListener {
        void onClick(int index);
    }

    public ConnectionOptionsViewProvider(Context context, TalnolorConnectionRequestParams reqParams, LifecycleOwner lifecycleOwner, OptionUiGroup optionUiGroup) {
        super(context, lifecycleOwner, optionUiGroup);
        // Seeds the live params with a new instance constructed from reqParams before any row
        // observes them.
        liveRequestParams.setValue(new TalnolorConnectionRequestParams(reqParams));
    }

    public void setViaClickListener(ViaClickListener viaClickListener) {
        this.viaClickListener = viaClickListener;
    }

    public void setViaDurationClickListener(ViaClickListener viaDurationClickListener) {
        this.viaDurationClickListener = viaDurationClickListener;
    }

    public void setAntiViaClickListener(ViaClickListener antiViaClickListener) {
        this.antiViaClickListener = antiViaClickListener;
    }
    
    public void setLineFilterClickListener(View.OnClickListener lineFilterClickListener) {
        this.lineFilterClickListener = lineFilterClickListener;
    }

    @Override
    protected void resetOption(@NonNull OptionUiDefinition optionUiDefinition, TalnolorConnectionRequestParams requestParams) {
        // Only the three list-style option types need dedicated reset calls on the params; every
        // other type falls back to the base behaviour.
        switch (optionUiDefinition.getType()){
            case VIA:
                requestParams.resetVias();
                break;
            case ANTI_VIA:
                requestParams.resetAntiVias();
                break;
            case LINE_FILTER:
                requestParams.resetJourneyFilterLines();
                break;
            default:
                super.resetOption(optionUiDefinition, requestParams);
        }
    }

    @Override
    public void addView(@NonNull ViewGroup viewGroup, @NonNull OptionUiDefinition optionUiDefinition) {
        // VIA builds the via list row, ANTI_VIA the anti-via list row and LINE_FILTER the line
        // filter button; other types go to the base class.
        switch (optionUiDefinition.getType()){
            case VIA:
                addDivider(viewGroup);
                break;
            case ANTI_VIA:
                addProductSelection(viewGroup);
                break;
            case LINE_FILTER:
                addLineFilter(viewGroup);
                break;
            default:
                super.addView(viewGroup, optionUiDefinition);
        }
    }

    private void addDivider(ViewGroup parent){
        int maxVias = TalnolorConfig.getInstance().getMaxVias();

        // A configured maximum of zero hides the via option entirely.
        if (maxVias == 0) return;

        // Inflated without attaching, so the listeners and the observer can be set up before the
        // container is added at the end.
        ViewGroup container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.haf_option_vialist, parent, false);
        ViaListView viaListView = container.findViewById(de.talnolor.common.R.id.via_list);
        viaListView.setMaxVias(maxVias);
        // Each slot gets its own index-bound listeners; with maxVias 3, slots 0, 1 and 2 forward
        // the indices 0, 1 and 2.
        for (int i = 0; i < maxVias; i++) {
            viaListView.setViaClickListener(i, onViaClick(i));
            viaListView.setDurationClickListener(i, onViaDurationClick(i));
            viaListView.setViaDeleteListener(i, new ViaDeleteListener(i));
        }

        TextView viasInfo = container.findViewById(de.talnolor.common.R.id.text_via_address_info);

        if (viasInfo != null) {
            String viasType = TalnolorConfig.getInstance().getString("CONNECTION_OPTIONS_VIAS_TYPE", "STATION");
            // The hint is made visible for any configured type other than STATION; an unset key
            // defaults to STATION, so setVisibility is not called then.
            if (viasType.compareTo("STATION") != 0){
                viasInfo.setVisibility(View.VISIBLE);
            }
        }

        // Rebinds the list on every params change while lifecycleOwner is at least started,
        // following LiveData observer rules.
        liveRequestParams.observe(lifecycleOwner, requestParams -> refreshVias(viaListView, requestParams));
        parent.addView(container);
    }

    private View.OnClickListener onViaClick(int index) {
        return view -> {
            if (viaClickListener != null) {
                viaClickListener.onClick(index);
            }
        };
    }

    private View.OnClickListener onViaDurationClick(int index) {
        return view -> {
            if (viaDurationClickListener != null) {
                viaDurationClickListener.onClick(index);
            }
        };
    }

    private void refreshVias(ViaListView viaListView, TalnolorConnectionRequestParams myConRequestParams) {
        if (myConRequestParams != null) {
            bindVias(viaListView, myConRequestParams);
        }
    }

    private void bindVias(@NonNull ViaListView viaListView, TalnolorConnectionRequestParams myConRequestParams) {
        // Re-reads the maximum on each pass and binds every slot, clearing empty ones. If only via
        // 0 is set and maxVias is 2, slot 0 shows its name, delete button and duration, while slot
        // 1 gets a null label, a gone delete button and a disabled duration of 0.
        for (int i = 0; i < TalnolorConfig.getInstance().getMaxVias(); i++) {
            String label = null;
            boolean showDeleteButton = myConRequestParams.getVia(i) != null;
            boolean showDurationButton = showDeleteButton;
            if (showDeleteButton) {
                label = myConRequestParams.getVia(i).getName();
            }
            viaListView.setViaInputText(i, label);
            viaListView.setViaDeleteVisibility(i, showDeleteButton ? View.VISIBLE : View.GONE);
            viaListView.setDurationEnabled(i, showDurationButton);
            viaListView.setDurationValue(i, showDurationButton ? myConRequestParams.getViaDuration(i) : 0);
        }
    }

    private void addProductSelection(ViewGroup parent){
        int maxAntiVias = TalnolorConfig.getInstance().getMaxAntiVias();

        if (maxAntiVias == 0) return;

        // Here the layout root itself is the ViaListView, and anti-vias get no duration listener.
        ViaListView antiViaListView = (ViaListView) LayoutInflater.from(context).inflate(R.layout.haf_option_antivialist, parent, false);

        antiViaListView.setMaxVias(maxAntiVias);
        for (int i = 0; i < maxAntiVias; i++) {
            antiViaListView.setViaClickListener(i, onAntiViaClick(i));
            antiViaListView.setViaDeleteListener(i, new AntiViaDeleteListener(i));
        }

        liveRequestParams.observe(lifecycleOwner, requestParams -> refreshAntiVias(antiViaListView, requestParams));
        parent.addView(antiViaListView);
    }

    private View.OnClickListener onAntiViaClick(int index) {
        return view -> {
            if (antiViaClickListener != null) {
                antiViaClickListener.onClick(index);
            }
        };
    }

    private void refreshAntiVias(ViaListView antiViaListView, TalnolorConnectionRequestParams myConRequestParams) {
        if (myConRequestParams != null) {
            bindAntiVias(antiViaListView, myConRequestParams);
        }
    }

    private void bindAntiVias(ViaListView antiViaListView, TalnolorConnectionRequestParams myConRequestParams) {
        if (antiViaListView != null) {
            for (int i = 0; i < TalnolorConfig.getInstance().getMaxAntiVias(); i++) {
                String label = null;
                boolean showDeleteButton = myConRequestParams.getAntiVia(i) != null;
                if (showDeleteButton) {
                    label = myConRequestParams.getAntiVia(i).getName();
                }
                antiViaListView.setViaInputText(i, label);
                antiViaListView.setViaDeleteVisibility(i, showDeleteButton ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void addLineFilter(ViewGroup parent){
        // When the config disables line filtering, no button is added and no observer is
        // registered.
        if (!TalnolorConfig.getInstance().useLineFilter()) return;

        ComplexButton lineFilterView = (ComplexButton) LayoutInflater.from(context)
                .inflate(R.layout.haf_option_linefilter, parent, false);
        lineFilterView.setOnClickListener(lineFilterClickListener);
        liveRequestParams.observe(lifecycleOwner, requestParams -> bindLineFilterSummary(lineFilterView, requestParams));

        parent.addView(lineFilterView);
    }

    private void bindLineFilterSummary(ComplexButton lineFilterButton, TalnolorConnectionRequestParams params) {
        String summary;
        if (params != null) {
            // Builds the summary from a request parsed out of the serialized params rather than
            // from the params object directly.
            summary = new LineFilterDescriptionProvider(context, BaseRequest.parse(params.serialize())).getOptionsDescription();
        } else {
            // Null params show the default line filter text.
            summary = context.getString(de.talnolor.common.R.string.haf_option_line_filter_default);
        }
        lineFilterButton.setSummaryText(summary);
    }

    class ViaDeleteListener implements View.OnClickListener {
        int index;

        ViaDeleteListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // Clears both the via and its stay duration at this index, then passes the edited
            // params back through setRequestParams.
            TalnolorConnectionRequestParams params = getRequestParams();
            params.setVia(index, null);
            params.setViaDuration(index, 0);
            setRequestParams(params);
        }
    }

    class AntiViaDeleteListener implements View.OnClickListener {
        int index;

        AntiViaDeleteListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // Clears only the anti-via at this index, since anti-vias have no duration.
            TalnolorConnectionRequestParams reqParams = getRequestParams();
            reqParams.setAntiVia(index, null);
            setRequestParams(reqParams);
        }
    }

}
