/*
 * Provides a single search field for the home screen, which passes its text to a controller when
 * the user submits, and offers an optional voice-input button. setSearchListener must be called
 * before any submission or voice tap, because both call the listener without a null check.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.ui.view.ErasableEditText;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ViewUtils;

public class HomeModuleOneFieldSearchView extends HomeModuleView {
    public ErasableEditText inputView;
    public HomeModuleOneFieldSearchController searchListener;

    public HomeModuleOneFieldSearchView(Context context) {
        this(context, null);
    }

    public HomeModuleOneFieldSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeModuleOneFieldSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setSearchListener(HomeModuleOneFieldSearchController searchListener) {
        this.searchListener = searchListener;
    }

    public final void initViews() {
        // The search icon, single-line input and IME search action are set in code on the inner
        // edit text of the inflated field.
        inflateLayout(R.layout.haf_view_home_module_one_field_search);
        inputView = layoutView.findViewById(R.id.input_view);
        ViewUtils.setDrawableLeft(inputView.getEditText(), R.drawable.haf_ic_search);
        inputView.getEditText().setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.haf_large));
        inputView.getEditText().setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        inputView.getEditText().setSingleLine();
        inputView.getEditText().setOnEditorActionListener(this::onEditorAction);
        inputView.getEditText().setOnClickListener(this::onInputClicked);
        View voiceButton = layoutView.findViewById(R.id.button_location_voice);
        // The button is hidden when voice input is unavailable, but it still gets the listener
        // whenever it exists.
        ViewUtils.setVisible(voiceButton, AppUtils.isVoiceInputAvailable(getContext()));
        OnClickListener voiceButtonClickListener = this::onVoiceClicked;
        if (voiceButton != null) {
            voiceButton.setOnClickListener(voiceButtonClickListener);
        }
    }

    private boolean onEditorAction(@SuppressWarnings("unused") TextView textView, int actionId, KeyEvent keyEvent) {
        // Accepts the IME search action or a hardware search key event; returning true consumes
        // the event, and false leaves other actions to default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
            trackPress();
            searchListener.startSearch(inputView.getText());
            AppUtils.hideKeyboard(getContext(), layoutView);
            return true;
        }
        return false;
    }

    /**
     * Taps on the field are only tracked; the search starts from the editor action.
     */
    private void onInputClicked(@SuppressWarnings("unused") View clickedView) {
        trackPress();
    }

    private void onVoiceClicked(@SuppressWarnings("unused") View clickedView) {
        trackPress();
        searchListener.launchActivityResult();
    }
}
