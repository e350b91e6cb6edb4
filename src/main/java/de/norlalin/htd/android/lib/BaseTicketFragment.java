/*
 * Base fragment for ticket screens. It logs lifecycle callbacks, reports each resumed screen to
 * the event dispatcher, and reaches navigation, title updates and ticket callbacks by casting the
 * host activity to the matching interface; these getters return null once the fragment is
 * detached. It also builds clickable ListView headers for flex tickets, subscriptions and the
 * e-tariff check-in. Each header is kept in headerViews under its key, so a rebuild first removes
 * the old header. Header clicks check login state, then open either the PIN login or the target
 * screen, with the AGB consent dialog and a pending survey shown first where needed.
 */
package de.norlalin.htd.android.lib;

import unnamed.MessageDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import de.norlalin.htd.android.lib.cibo.CiboCheckoutFragment;
import de.norlalin.htd.android.lib.cibo.CiboPurchaseFragment;
import unnamed.AppLog;
import unnamed.AppPrefs;
import unnamed.CheckInManager;
import unnamed.DeviceInfo;
import unnamed.EventDispatcher;
import unnamed.FlexTicketMenuFragment;
import unnamed.FragmentNavigator;
import unnamed.MessageParams;
import unnamed.NavigationListener;
import unnamed.ProductFilter2;
import unnamed.ProgressListener;
import unnamed.SearchSession;
import unnamed.StringUtils2;
import unnamed.TicketCallback;
import unnamed.TicketConfig;
import unnamed.TicketDatabase;
import unnamed.TicketProp;
import unnamed.TitleBarHost;
import unnamed.Token;
import unnamed.UrlOpener;
import unnamed.WebLoginFragment;

/**
 * Die Standard-Funktionen der Fragment
 *
 */
public abstract class BaseTicketFragment extends Fragment implements DialogInterface.OnClickListener, ProgressListener {

    /**
     * Set by onProgress and dismissed by hideProgress; each onProgress call replaces it with a
     * fresh working dialog.
     */
    public Dialog progressDialog = null;
    public boolean isActive = false;
    public boolean isRefreshing = false;
    /**
     * Rows for list screens; ensureEmptyPlaceholder only touches it while it is still null.
     */
    public ArrayList<HashMap<String, Object>> listRows = null;
    /**
     * Both alert dialogs are dismissed in onPause, but the fields keep their references
     * afterwards.
     */
    public androidx.appcompat.app.AlertDialog firstDialog = null;
    public androidx.appcompat.app.AlertDialog secondDialog = null;
    public Locale locale = Locale.getDefault();
    /**
     * Handed out as is by getSelectedIndices, so callers share this array with the fragment.
     */
    public int[] selectedIndices = null;
    /**
     * Headers already added to a ListView, keyed "flex", "abo", "aboDT" or "cibo", so each add
     * method can remove its previous header before adding a new one.
     */
    public HashMap<String, View> headerViews;

    public BaseTicketFragment() {
        headerViews = new HashMap<>();
    }

    /**
     * Requires an attached fragment, because getActivity() is dereferenced without a null check.
     */
    public View findActivityView(int resId) {
        return getActivity().findViewById(resId);
    }

    public String getScreenId() {
        return "";
    }

    /**
     * Used as the log tag for lifecycle messages and as the screen name passed to
     * trackCurrentScreen.
     */
    public abstract String getScreenTag();

    @Override
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds the AGB page URL from the tariff record's registration URL, e.g.
     * ".../shop/register.flow" becomes ".../shop/agb.html".
     */
    public String getAgbUrl() {
        int kvp = 0;
        try {
            // A missing or non-numeric "pkvp" value makes parseInt throw NumberFormatException
            // (null included), which leaves kvp at 0.
            kvp = Integer.parseInt(TicketDatabase.getInstance(getActivity()).getConfigValue("pkvp"));
        } catch (NumberFormatException e) {
        }
        // Zero means "not configured", so the active kvp from preferences is used; that value
        // itself defaults to 0.
        if (kvp == 0) {
            kvp = getActiveKvp();
        }
        String tarifUrl = TicketDatabase.getInstance(getActivity()).getTarifRecord(kvp).getRegUrl();
        tarifUrl = tarifUrl.replace("register.flow", "");
        return tarifUrl + "agb.html";
    }

    /**
     * Casts the host activity, so it throws ClassCastException if the activity does not implement
     * NavigationListener, and returns null when detached.
     */
    public NavigationListener getMainCallback() {
        NavigationListener ret = null;
        Activity activity = this.getActivity();
        if (activity != null) {
            ret = (NavigationListener) activity;
        }
        return ret;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLog.debug(getScreenTag(), "onActivityCreated()");
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.debug(getTag(), "onCreate");
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        AppLog.debug(getTag(), "onCreateOptionsMenu");
        inflater.inflate(R.menu.main_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.debug(getScreenTag(), "onCreateView()");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.debug(getScreenTag(), "onDestroy()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.debug(getScreenTag(), "onDestroyView()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppLog.debug(getScreenTag(), "onDetach()");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppLog.debug(getTag(), "onOptionsItemSelected");
        boolean handled = false;
        // Handles only the two menu items; any other item falls through to the superclass, which
        // reports it as unhandled.
        if (item.getItemId() == R.id.menu_item_AppBeenden) {
            handled = true;
            getActivity().finish();
        }

        if (item.getItemId() == R.id.menu_item_VerInfo) {
            handled = true;
            showVersionInfo();
        }

        return !handled ? super.onOptionsItemSelected(item) : handled;
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.debug(getTag(), "onPause");
        // Dialogs are dismissed here so they do not outlive the visible screen.
        if (firstDialog != null) {
            firstDialog.dismiss();
        }
        if (secondDialog != null) {
            secondDialog.dismiss();
        }
    }

    @Override
    public void onProgress(String msg) {
        // Dismissing first keeps only one working dialog alive, since the field is about to be
        // overwritten.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Context context = getContext();
        // When detached no new dialog is shown, and progressDialog still refers to the old
        // instance.
        if (context != null) {
            progressDialog = UrlOpener.ProgressDialogs.showWorkingDialog(context);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.debug(getScreenTag(), "onResume");
        trackCurrentScreen();
    }

    public final void trackCurrentScreen() {
        String screenTag = getScreenTag();
        // Reaching the main menu resets the dispatcher before the screen is tracked.
        if ("MainMenu".equals(screenTag)) {
            EventDispatcher.getInstance().reset();
        }
        EventDispatcher.getInstance().trackScreen(getActivity(), screenTag);
    }

    /**
     * values and texte are parallel arrays: texte supplies the labels, values is searched for
     * value to choose the initial selection. With removeFirst, entry 0 stays selectable
     * programmatically but is hidden from the drop-down.
     */
    public void initSpinner(Spinner spinner, String value, final String[] values,
                            final String[] texte, final boolean removeFirst) {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                getActivity(), R.layout.spinner_item, texte) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // hide the first entry if requested
                View v;

                // A zero-height, GONE TextView occupies position 0, so the first label never
                // appears in the open list.
                if (removeFirst == true && (position == 0)) {
                    TextView tv = new TextView(getContext());
                    tv.setMaxHeight(0);
                    tv.setVisibility(View.GONE);
                    v = tv;
                } else {
                    // Passing null instead of convertView keeps a recycled hidden placeholder from
                    // being reused for a visible row.
                    v = super.getDropDownView(position, null, parent);
                }
                parent.setVerticalScrollBarEnabled(false);
                return v;
            }
        };
        spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_item);
        spinner.setAdapter(spinnerArrayAdapter);
        int selectedItem = indexOfString(values, value);
        if (selectedItem >= 0) {
            spinner.setSelection(selectedItem);
        } else {
            AppLog.info(getScreenTag(), "Init spinner for " + value);
        }
    }

    /**
     * Scans the whole array without stopping, so with duplicates the last matching index wins,
     * e.g. {"a","b","a"} and "a" give 2; no match gives -1.
     */
    public int indexOfString(String[] values, String value) {
        int retValue = -1;
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                retValue = i;
            }
        }
        return retValue;
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLog.debug(getScreenTag(), "onStart()");
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLog.debug(getScreenTag(), "onStop()");
    }

    public String getStoredPin() {
        // An empty stored PIN falls back to the saved token's access token; with neither, the
        // empty string is returned.
        String pin = AppPrefs.getPrefs().getString("STORED_PIN", "");
        if (StringUtils2.isNullOrEmpty(pin)) {
            Token token = AppPrefs.getToken();
            if (token != null) {
                pin = token.getAccessToken();
            }
        }
        return pin;
    }

    public String getSelectedTicketName() {
        // Bitmask 0 of the current ticket request is turned into an item index via AppPrefs.log2
        // and looked up in config group 0; an unknown item yields "".
        long id = ExternalStartHelper.getTicketRequest().getBitmask(0);
        TicketConfig tckCfg = TicketConfig.fromContext(getActivity());
        TicketProp prop = tckCfg.getItem(0, AppPrefs.log2(id));

        return prop == null ? "" : prop.getExtraA();
    }

    @Override
    public void startActivity(Intent intent) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.startActivity(intent);
        }
    }

    public void showFragmentAfterPop(Fragment fragment, boolean popback) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (popback) {
                // The pop is asynchronous, so the top back-stack entry is removed when the
                // fragment manager next executes pending transactions, alongside the new fragment
                // being shown.
                activity.getSupportFragmentManager().popBackStack();
            }
            getNavigator().showFragment(fragment);
        }
    }

    public void showFragment(Fragment fragment) {
        FragmentNavigator mc = getNavigator();
        if (mc != null) {
            mc.showFragment(fragment);
        }
    }

    public void openScreen(String screenId) {
        FragmentNavigator navigator = getNavigator();
        if (navigator != null) {
            navigator.navigateTo(screenId);
        }
    }

    public void showPinLogin() {
        // navTo "back" makes the login screen return to the previous screen after success.
        Fragment frag = WebLoginFragment.Factory.newInstance(new MessageParams.Builder()
                .setMsg(getString(R.string.msg_login_with_pin))
                .setNavTo("back")
                .build());
        showFragment(frag);
    }

    public void hideKeyboard() {
        // Does nothing when no view has focus, since there is no window token to hide the keyboard
        // from.
        View view = this.getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager input = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            input.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public boolean isLoggedIn() {
        // Either a saved token or a uid in the ticket database counts as logged in.
        return AppPrefs.getToken() != null || TicketDatabase.getInstance(getActivity()).hasUid();
    }

    public void ensureEmptyPlaceholder() {
        // An existing list, even an empty one, is left alone; only null gets the single "no
        // entries" row with icon 0.
        if (listRows == null) {
            listRows = new ArrayList<>();
            HashMap<String, Object> row = new HashMap<>();
            row.put("icon", 0);
            row.put("title", getString(R.string.msg_NoEntries));
            listRows.add(row);
        }
    }

    public void handleBackPressed() {
        AppLog.debug(getScreenTag(), "onBackPressed");
    }

    public void broadcastClipTicket() {
        Intent intent = new Intent("clip_ticket_action");
        intent.addCategory("clip_ticket_category");
        getContext().sendBroadcast(intent);
    }

    /**
     * ORs the current request's quantity into the stored "agbs" bit set, e.g. stored 2 and
     * quantity 4 give 6.
     */
    public void saveAgbFlags() {
        String agbFlags = TicketDatabase.getInstance(getActivity()).getConfigValue("agbs");
        // An empty value counts as 0, but any non-numeric value makes parseInt throw.
        int flagSet = Integer.parseInt(TextUtils.isEmpty(agbFlags) ? "0" : agbFlags);
        AppLog.info(getScreenTag(), "flags: " + flagSet);
        AppLog.info(getScreenTag(), "ticket agb typ: " + ExternalStartHelper.getTicketRequest().getQuantity());
        TicketDatabase.getInstance(getActivity()).setConfigItem("agbs", String.valueOf(flagSet | ExternalStartHelper.getTicketRequest().getQuantity()));
    }

    /**
     * Casts the activity to TitleBarHost, then refreshes the title and the header in that order.
     */
    public void updateTitle(String title) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            TitleBarHost mActivity = (TitleBarHost) activity;
            mActivity.updateTitle(title);
            mActivity.updateHeader();
        }
    }

    public TicketCallback getTicketCallback() {
        TicketCallback ret = null;
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            ret = (TicketCallback) activity;
        }

        return ret;
    }

    /**
     * Checks run in order and the first match wins: the special product, then a group of
     * matchesVersion values, then single values, else the default logo.
     */
    public int getEtariffLogoRes() {
        if (ProductFilter2.isActiveSpecial()) {
            return R.drawable.ic_cibo_bsm;
        } else if (ProductFilter2.matchesVersion(57L) ||
                ProductFilter2.matchesVersion(6015L) ||
                ProductFilter2.matchesVersion(50L) ||
                ProductFilter2.matchesVersion(40L)) {
            return R.drawable.ic_etariff_vrr;
        } else if (ProductFilter2.matchesVersion(40L)) {
            return R.drawable.ic_cibo_dvg;
        } else if (ProductFilter2.matchesVersion(6378L)) {
            return R.drawable.ic_cibo_gt;
        } else if (ProductFilter2.matchesVersion(50L)) {
            return R.drawable.ic_cibo_neuss;
        } else if (ProductFilter2.matchesVersion(6015L)) {
            return R.drawable.ic_cibo_vgv;
        } else if (ProductFilter2.matchesVersion(54L)) {
            return R.drawable.ic_cibo_wsw;
        } else if (ProductFilter2.matchesVersion(6079L)) {
            return R.drawable.ic_etariff_westfalen;
        }
        else {
            return R.drawable.ic_cibo_default;
        }


    }

    public SearchSession getSearchSession() {
        SearchSession ret = null;
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            ret = (SearchSession) activity;
        }

        return ret;
    }

    /**
     * Throws ClassCastException if the host is not a FragmentNavigator; returns null when
     * detached.
     */
    public FragmentNavigator getNavigator() {
        FragmentNavigator ret = null;
        Activity activity = this.getActivity();
        if (activity != null) {
            ret = (FragmentNavigator) activity;
        }
        return ret;
    }

    /**
     * Returns the selected indices
     */
    public int[] getSelectedIndices() {
        return selectedIndices;
    }

    /**
     * Prüft, ob im Ticket enthaltene Produkte "Zustimmung" erfordern.
     */
    public boolean hasAgbFlag() {
        String agbFlags = TicketDatabase.getInstance(getActivity()).getConfigValue("agbs");
        int flagSet = Integer.parseInt(TextUtils.isEmpty(agbFlags) ? "0" : agbFlags);
        AppLog.info(getScreenTag(), "flags: " + flagSet);
        AppLog.info(getScreenTag(), "ticket agb typ: " + ExternalStartHelper.getTicketRequest().getQuantity());
        return ((flagSet & ExternalStartHelper.getTicketRequest().getQuantity()) > 0);
    }

    /**
     * Called with the AGB dialog's result; declining leaves the user on the current screen.
     */
    private void showFragmentIfConfirmed(Fragment fragment, boolean accepted) {
        if (accepted) {
            showFragmentSafely(fragment);
        }
    }

    /**
     * logedin holds the check-in state captured when the header was built, not the login state.
     */
    private void onEtariffClicked(boolean logedin, View v) {
        if (logedin) {
            // Checking out requires a login and an active region; without a login the PIN login is
            // shown instead.
            if (isLoggedIn()) {
                if (AppPrefs.isActiveRegion()) {
                    showFragment(new CiboCheckoutFragment());
                } else {
                    UrlOpener.ErrorDialogs.showErrorMessage(getContext(), getString(R.string.text_error_checkin_another_region));
                }
            } else {
                showPinLogin();

            }
        } else {
            // Checking in opens the purchase screen, showing the AGB checkbox dialog first until
            // the AGB is confirmed.
            final Fragment frag = new CiboPurchaseFragment();
            if (AppPrefs.isAgbConfirmed()) {
                showFragmentSafely(frag);
            } else {
                MessageDialogs.showAgbCheckbox(getContext(), accepted -> {
                    showFragmentIfConfirmed(frag, accepted);
                });
            }
        }
    }

    /**
     * Removing the stored header first keeps repeated calls from stacking duplicate headers in the
     * list.
     */
    public void addFlexHeader(ListView listView) {
        if (headerViews.containsKey("flex")) {
            listView.removeHeaderView(headerViews.get("flex"));
        }
        // Inflated without a parent, so the ListView supplies its own layout params when adding
        // the header.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.menu_row_text_only, null);
        header.setTag(16);
        final TextView title = (TextView) header.findViewById(R.id.txt_title);
        title.setText(R.string.lbl_flex_ticket);
        headerViews.put("flex", header);
        listView.addHeaderView(header);
        // Tapping opens the flex ticket menu if logged in, otherwise the PIN login.
        header.setOnClickListener(tv -> onFlexClicked(tv));
    }

    private void onFlexClicked(View v) {
        if (isLoggedIn()) {
            showFragment(new FlexTicketMenuFragment());
        } else {
            showPinLogin();
        }

    }

    /**
     * The dt flag chooses both the screen id opened when logged in and the navTo target the login
     * screen returns to.
     */
    private void onAboClicked(boolean dt, View v) {
        if (isLoggedIn()) {
            getNavigator().openById(dt ? 881 : 660);
        } else {
            Fragment frag = WebLoginFragment.Factory.newInstance(new MessageParams.Builder()
                    .setMsg(getString(R.string.msg_login_with_pin))
                    .setNavTo(dt ? "dt_abo" : "abo")
                    .build());
            showFragment(frag);
        }
    }

    /**
     * vals and txts must hold at least map.size() + 1 entries, or the loop throws
     * ArrayIndexOutOfBoundsException. Slot 0 gets "-" and firstString; the map's entries follow in
     * its iteration order, e.g. {A=x, B=y} gives vals {"-","A","B"} and txts
     * {firstString,"x","y"}.
     */
    public void fillSpinnerArrays(final Map<String, String> map, final String[] vals,
                                  final String[] txts, final String firstString) {
        Set<String> keys = map.keySet();
        Iterator<String> it = keys.iterator();
        int i = 1;
        vals[0] = "-";
        txts[0] = firstString;

        while (it.hasNext()) {
            String key = it.next();
            vals[i] = key;
            txts[i] = map.get(key);
            i++;
        }

    }

    private void showFragmentNow(Fragment frag) {
        showFragment(frag);
    }

    /**
     * When a survey is due it is shown first, and navigation runs from its completion callback.
     */
    public final void showFragmentSafely(Fragment frag) {
        if (AppPrefs.shouldShowSurvey()) {
            MessageDialogs.showSurvey(getContext(), () -> showFragmentNow(frag));
        } else {
            showFragment(frag);
        }
    }

    public void addAboHeader(ListView listView, boolean DT) {
        // Separate keys let a DT and a normal subscription header coexist in one list.
        String key = DT ? "aboDT" : "abo";
        if (headerViews.containsKey(key)) {
            listView.removeHeaderView(headerViews.get(key));
        }
        View header = LayoutInflater.from(getContext()).inflate(R.layout.menu_row_dt_abo, null);
        header.setTag(11);
        final TextView title = (TextView) header.findViewById(R.id.txt_title);
        title.setText(DT ? R.string.lbl_dt_abonement : R.string.title_abo_management);
        headerViews.put(key, header);
        header.setOnClickListener(tv -> onAboClicked(DT, tv));
        listView.addHeaderView(header);
    }

    public void addCiboHeader(ListView listView) {
        if (headerViews.containsKey("cibo")) {
            listView.removeHeaderView(headerViews.get("cibo"));
        }
        // The state is read once here; the label and the click behaviour stay fixed until the
        // header is rebuilt.
        final boolean loggedin = CheckInManager.INSTANCE.isCheckedIn();
        View header = LayoutInflater.from(getContext()).inflate(R.layout.item_header_cibo, null);
        header.setTag(12);
        headerViews.put("cibo", header);
        final TextView title = (TextView) header.findViewById(R.id.txt_title);
        title.setText(loggedin ? R.string.lbl_etariff_checkout : R.string.lbl_etariff_checkin);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        ImageView imageView = header.findViewById(R.id.etarif_logo);
        imageView.setImageResource(getEtariffLogoRes());
        header.setOnClickListener(tv -> onEtariffClicked(loggedin, tv));
        listView.addHeaderView(header);
    }

    /**
     * Builds the version text: a kvp info line only when logged in, followed by lines for app
     * version with version code, kvp name and ticket config version. Nothing is shown when
     * detached.
     */
    public void showVersionInfo() {
        StringBuilder sb = new StringBuilder();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            DeviceInfo deviceInfo = DeviceInfo.getInstance(activity);
            if (isLoggedIn()) {
                sb.append(deviceInfo.getKvpInfo(getContext()))
                        .append("\n");
            }
            String versionCode = "(" + deviceInfo.getAppVersionCode() + ")";
            sb.append(getString(R.string.lbl_VerInfo_App)).append(": ")
                    .append(deviceInfo.getLibVersion()).append(versionCode)
                    .append("\n")
                    .append(getString(R.string.lbl_VerInfo_Struk)).append(": ")
                    .append(deviceInfo.getKvpName())
                    .append("\n")
                    .append(getString(R.string.lbl_VerInfo_TM)).append(": ")
                    .append(TicketConfig.fromContext(activity).getVersion());
            MessageDialogs.showVersionInfo(activity, sb.toString());
        }
    }

    /**
     * Defaults to 0 when the preference is unset, which getAgbUrl treats as no kvp.
     */
    public final int getActiveKvp() {
        return AppPrefs.getPrefs().getInt("ACTIVE_KVP", 0);
    }
}
