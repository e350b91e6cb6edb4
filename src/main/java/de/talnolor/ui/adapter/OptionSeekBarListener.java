package de.talnolor.ui.adapter;

import android.widget.SeekBar;

import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.data.request.options.model.IntRequestOption;
import de.talnolor.utils.SeekBarStepper;

/**
 * Writes a moved option slider back into the provider's request: the bar counts from the option's
 * minimum, so a step maps to minimum + step * unit.
 */
class OptionSeekBarListener extends SeekBarStepper {

    private final OptionsViewProvider provider;
    private final int unit;
    private final IntRequestOption option;

    OptionSeekBarListener(OptionsViewProvider provider, int unit, int offset, IntRequestOption option) {
        super(unit, offset);
        this.provider = provider;
        this.unit = unit;
        this.option = option;
    }

    @Override
    public void onStepChanged(SeekBar seekBar, int step, boolean fromUser) {
        // Progress set by the params observer is not written back.
        TalnolorRequestParams params = provider.getRequestParams();
        if (!fromUser || params == null) {
            return;
        }
        params.setOption(option.getKey(), option.getMinValue().intValue() + step * unit);
        provider.setRequestParams(params);
    }
}
