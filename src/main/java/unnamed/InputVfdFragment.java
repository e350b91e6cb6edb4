package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;

/**
 * Asks for the start of validity (ticket parameter 6) of ticket types whose date mode is a day or a
 * time (argument "keyInputVfdType", the price level of parameter 2; 3 asks for date and time). The
 * picker opens when the screen shows and again from its button; the chosen moment goes into the
 * ticket request and the parameter selection moves on to the next question.
 */
public class InputVfdFragment extends BaseTicketFragment implements DateCallback, View.OnClickListener {

    public boolean pickerShown = false;

    /** Picker type 6 asks for date and time, 5 for the date (as on the purchase screen). */
    public final int getPickerMode() {
        int vfdType = getArguments() != null ? getArguments().getInt("keyInputVfdType", 1) : 1;
        return vfdType == 3 ? 6 : 5;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frag_input_vfd, container, false);
        view.findViewById(R.id.btn_choose_vfd).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle(getString(R.string.msg_GueltigAb));
        if (!pickerShown) {
            pickerShown = true;
            showPicker();
        }
    }

    public final void showPicker() {
        UrlOpener.DateDialogs.showDateDialog(getActivity(), getPickerMode(), this);
    }

    @Override
    public void onClick(View v) {
        showPicker();
    }

    @Override
    public void onDateSelected(Calendar date) {
        ExternalStartHelper.setDateFromCalendar(date);
        showFragment(ParamSelector.resolveFragment(null, this));
    }

    @Override
    public String getScreenTag() {
        return "InputVfd";
    }
}
