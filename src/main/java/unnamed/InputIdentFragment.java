/*
 * A ticket purchase screen that asks for one identifier text. Once the activity is created, it
 * finds the input field and the continue button, wires the button to this fragment and sets the
 * field hint from the ticket config. On continue with non-empty input, the text is stored in slot
 * 10 of the shared ticket request and marked as set, and the next fragment chosen by ParamSelector
 * is shown. Empty input shows a missing-input error instead. On resume, a current ticket passed in
 * the arguments is parsed into the shared request first.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;

/**
 * Hilft bei der Verarbeitung der Eingabe der Ident.
 */
public class InputIdentFragment extends BaseTicketFragment implements View.OnClickListener {
    public EditText identEdit = null;

    public Button weiterButton = null;

    @Override
    public String getScreenTag() {
        return "InputIdent";
    }

    /**
     * Looks up the config title for parameter 10. Its first argument is the index that AppPrefs
     * computes from the request's first bitmask.
     */
    public final String getIdentHint() {
        TicketConfig appConfig = TicketConfig.fromContext(this.getActivity());

        String hint = "";

        Ticket3 ticket = ExternalStartHelper.getTicketRequest();
        int iIdent = 10;
        int iValue = AppPrefs.lowestSetBitIndex(ticket.bitmasks[0]);
        hint = appConfig.getParamTitle(iValue, iIdent);

        return hint;
    }

    public final boolean hasIdentInput() {
        // Counts raw characters, so input made only of spaces still counts as present.
        return identEdit.getText().length() > 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are looked up here, after the activity exists; onClick relies on weiterButton
        // having been set by this point.
        identEdit = (EditText) findActivityView(R.id.inputIdent);
        weiterButton = (Button) findActivityView(R.id.btn_Weiter);
        weiterButton.setOnClickListener(this);
        TextInputLayout identContainer = (TextInputLayout) findActivityView(R.id.input_ident_container);
        identContainer.setHint(getIdentHint());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == weiterButton.getId()) {
            if (hasIdentInput()) {
                Ticket3 myTicket = ExternalStartHelper.getTicketRequest();
                // Slot 10 is the same parameter index used for the hint in getIdentHint. The text
                // and its isSet flag must be written together.
                myTicket.texts[10] = identEdit.getText().toString();
                myTicket.isSet[10] = true;
                showFragment(ParamSelector.resolveFragment(null, this));
            } else {
                UrlOpener.ErrorDialogs.showMissingInput(getActivity(), identEdit.getHint());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        AppLog.info("InputIdent", "onCreateView()");

        View view = inflater.inflate(R.layout.frag_form_with_button, container, false);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        Bundle args = getArguments(); // Argumente
        if (args != null) {
            TicketArguments targs = TicketArguments.fromBundle(args);
            // Only a non-empty current ticket is parsed, so resuming without one keeps whatever
            // the shared request already holds.
            if (!TextUtils.isEmpty(targs.getCurrentTicket())) {
                Ticket3 ticket = ExternalStartHelper.getTicketRequest();
                ticket.parseFrom(targs);
            }
        }

        AppLog.verbose("InputIdent", "onResume");

        updateTitle(getString(R.string.menu_TicketErwerb));
    }

    @Override
    public void onStop() {
        super.onStop();

        // Hides the soft keyboard when the screen stops, so it does not stay open after leaving
        // this screen.
        hideKeyboard();
    }

}
