/*
 * Shows one of three settings lists, chosen by the screenType argument: 0 for the main settings, 1
 * for safety (PIN and fingerprint), any other value for data update and deletion. initMenu builds
 * the labels from login state and configuration, refreshMenu puts them into the ListView, and
 * onItemClick maps the tapped label back to an action by comparing strings, so labels and
 * comparisons must use the same resources. PIN change and PIN reset requests are launched with
 * this fragment as listener, and their outcome arrives in onProcessResult keyed by the process
 * title. gdpr_pin carries the new PIN from the request to that callback.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.HTDActivity;
import de.norlalin.htd.android.lib.MainMenuFragment;
import de.norlalin.htd.android.lib.R;

import java.util.ArrayList;

import unnamed.UrlOpener.ErrorDialogs;
import unnamed.UrlOpener.FingerprintDialogs;
import unnamed.MessageDialogs;
import unnamed.UrlOpener.PinDialogs;

/**
 * Einstellungen, Registrierung, ...
 */
public class SettingsFragment extends BaseTicketFragment implements AdapterView.OnItemClickListener, ProcessResultListener {
    /**
     * Argument key under which newInstance stores screenType and onCreate reads it back.
     */
    private static final String SCREEN_TYPE = "screenType";
    /**
     * 0 means main settings, 1 safety, anything else data settings; it decides both the menu in
     * initMenu and the title in onViewCreated.
     */
    public int screenType = 0;
    /**
     * Set when a PIN change is launched, and set back to "" only after a successful answer.
     */
    public String gdpr_pin; // neuer PIN bis zur Antwort des Servers

    public ListView listView;

    /**
     * Replaced by a new list on every initMenu call.
     */
    public ArrayList<String> menuItems = new ArrayList<>();

    @Override
    public String getScreenTag() {
        return "Settings";
    }

    /**
     * Erzeugt eine neue Instanz des Fragments
     */
    public static SettingsFragment newInstance(int screenType ) {
        // Keeping screenType in the arguments lets onCreate restore it when the fragment is
        // re-created.
        Bundle args = new Bundle();
        args.putInt(SCREEN_TYPE, screenType);
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Prüft, ob angemeldet ist, und passt die Menu Beschriftungen entsprechend an
     */
    public final void initMenu() {
        // A fresh list, so repeated refreshes do not duplicate entries.
        menuItems = new ArrayList<>();

        boolean loggedIn = isLoggedIn();
        if (screenType == 0) {
            if (loggedIn) {
                // The logout label gets the token validity appended, which is why onItemClick
                // matches it with startsWith rather than equals.
                menuItems.add( getString(R.string.menu_Logout) + " " + new TokenRepository().getTokenValidity() );
                menuItems.add( getString(R.string.lbl_personal_data ));
                menuItems.add( getString( R.string.item_payment_methods ) );
            } else {
                menuItems.add( getString(R.string.menu_Login_Reg));
            }
            menuItems.add( getString( R.string.item_safety ) );
            // The app configuration entry needs both isShowPreferences and at least one configured
            // function.
            final int functionCount = TicketConfig.fromContext( getActivity() ).getFunctionCount();
            if ( AppConfig.getInstance( getContext() ).isShowPreferences() && functionCount > 0 )
                menuItems.add( getString( R.string.title_app_cfg ) );
            menuItems.add( getString( R.string.item_other_settings ) );

            // The billing entry needs login, the organisation feature and an available SDK at the
            // same time.
            if ( loggedIn && ProcessDataHandler.getOrganisationFeatures().isCiboAvailable() && CheckInManager.INSTANCE.getSdkAvailable()) {
                this.menuItems.add( getString( R.string.lbl_cibo_billing ) );
            }
        } else if (screenType == 1) {
            if (loggedIn) {
                menuItems.add( getString( R.string.menu_PinAendern ) );
                menuItems.add( getString( R.string.title_PIN_vergessen) );
                menuItems.add( getString( R.string.spinner_control_medium_header) );
                // On the safety screen the fingerprint entry is offered only when the device can
                // use fingerprint login.
                if( FingerprintSupport.canUseFingerprintLogin(getActivity() ) ) {
                    menuItems.add(getString( R.string.lbl_activate_fingerprint ) );
                }
            } else {
                menuItems.add( getString( R.string.title_PIN_vergessen ) );
            }
        } else {
            // Any screenType other than 0 and 1 lands here.
            menuItems.add( getString( R.string.menu_Daten_aktualisieren) );
            if( AppConfig.getInstance( getContext() ).isShowDataDeletion() ) {
                menuItems.add( getString( R.string.menu_DatenLoeschen) );
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        Bundle bundle = getArguments();
        // Without arguments screenType keeps its default 0.
        if ( bundle != null )
            screenType = bundle.getInt( SCREEN_TYPE, 0 );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView( inflater, container, savedInstanceState );

        View view = inflater.inflate( R.layout.frag_setting_list, container, false );

        listView = view.findViewById( R.id.main_listview );
        listView.setOnItemClickListener( this );
        TextView text_version =view.findViewById(R.id.text_version);
        // The version text is built once per view creation and is not rebuilt by refreshMenu.
        text_version.setText(buildVersionInfo());
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        String menuItem = (String) adapterView.getItemAtPosition( position );
        final FragmentNavigator mainCallback = getNavigator();

        // Without a navigator every tap is ignored, including those that would only show a dialog.
        if ( mainCallback == null )
            return;

        // Prefix match, because the shown logout label ends with the token validity.
        if ( menuItem.startsWith( getText( R.string.menu_Logout ).toString() ) ) {
            AppPrefs.logout();
            // Any exception here is swallowed, including a failed cast when the activity is not an
            // HTDActivity, so logout still navigates home.
            try {
                ( (HTDActivity) getActivity() ).refreshHeader();
            } catch (Exception e) {
                // ignore
            }
            mainCallback.openById( R.id.btn_Home );
        } else if ( menuItem.equals( getString( R.string.lbl_personal_data ) ) ) {
            showFragment( ChangeUserDataFragment.newInstance() );
        } else if ( menuItem.equals( getString( R.string.item_payment_methods ) ) ) {
            showFragment( new PaymentMethodsFragment() );
            AnalyticsEvents.trackViewItemList( "payment_methods" );
        } else if ( menuItem.equals( getString( R.string.menu_Login_Reg ) )) {
            mainCallback.openById( R.id.btn_login );
        } else if ( menuItem.equals( getString( R.string.item_safety ) ) ) {
            // Opens this fragment again as the safety screen; 2 below opens the data screen.
            showFragment( newInstance( 1 ) );
        } else if ( menuItem.equals( getString( R.string.title_app_cfg ) ) ) {
            mainCallback.openById( R.string.title_app_cfg );
        } else if ( menuItem.equals( getString( R.string.item_other_settings ) ) ) {
            showFragment(  newInstance( 2 ) );
        } else if ( menuItem.equals( getString( R.string.lbl_cibo_billing ) ) ) {
            showFragment( new CiboHistoryFragment() );
        } else if ( menuItem.equals( getString( R.string.menu_PinAendern ) ) ) {
            // The server gets the MD5 hex of the new PIN inside the changePin element and the
            // current PIN as text; the plain new PIN stays in gdpr_pin until onProcessResult
            // stores its hash.
            PinDialogs.showPinChange(getActivity(), new PairCallback() {
                @Override
                public void accept(String currentPin, String newPin) {
                    Md5Digest2 md5 = new Md5Digest2(newPin);
                    // Neuen Pin zwischenspeichern
                    gdpr_pin = newPin;
                    TaskLauncher.launch(new RequestConfig.Builder()
                            .setListener(SettingsFragment.this)
                            .setTitle("generic.ChangePinProzess")
                            .setMessage("<changePin>"
                                    + md5.hexString()
                                    + "</changePin>")
                            .setText(currentPin)
                            .build());
                }
            });
        } else if ( menuItem.equals( getText( R.string.menu_PinSpeichern ).toString() ) ) {
            PinDialogs.showPinSave(getActivity(), new CheckboxBinder() {
                @Override
                public void onResult(String currentPin) {
                    refreshMenu();
                }
            });
        } else if ( menuItem.equals( getText( R.string.menu_PinSpeichernBeenden ).toString() ) ) {
            MessageDialogs.showPinSaveExit(getActivity(), new NoOpCallback() {
                @Override
                public void onDismiss() {
                    AppPrefs.storePin( "" );
                    refreshMenu();
                }
            });
        } else if ( menuItem.equals( getString( R.string.title_PIN_vergessen) ) ) {
            // When logged in, a reset request with registrationMode 11 and the stored mobile
            // number is sent, and the answer is handled under "web.RegisterProzess"; otherwise the
            // forgotten-PIN screen is opened directly.
            if ( isLoggedIn() ) {
                // einen Codewort Reset initiieren
                final RegistrationData register = new RegistrationData();
                register.registrationMode = 11;
                register.mobile = RegistrationPrefs.getInstance().getRegistrationMobile( getContext() );
                TaskLauncher.launch(new RequestConfig.Builder()
                        .setListener(this)
                        .setTitle("web.RegisterProzess")
                        .setMessage(register.toXml( true ) )
                        .enableKeepOpen()
                        .build());
            } else {
                mainCallback.openById( R.string.title_PIN_vergessen );
            }
        } else if ( menuItem.equals( getString( R.string.spinner_control_medium_header) ) ) {
            showFragment( new ChangeUserKmFragment() );
        } else if ( menuItem.equals( getString( R.string.menu_Daten_aktualisieren) ) ) {
            updateTariffVersion();
        } else if ( menuItem.equals( getString( R.string.title_abo_management ) ) ) {
            mainCallback.openById( 660 );
        } else if ( menuItem.equals( getString( R.string.menu_DatenLoeschen ) ) ) {
            // Data is deleted only from the dialog callback, after the user confirms.
            MessageDialogs.showDeleteData(getActivity(), new NoOpCallback() {
                @Override
                public void onDismiss() {
                    resetAppData();
                    AppLog.info(getScreenTag(), "Data has been deleted");
                }
            });
        } else if (getString( R.string.lbl_activate_fingerprint ).equals(menuItem)) {
            FingerprintDialogs.showFingerprintActivation(getActivity());

        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Defaults to the data screen title for any screenType other than 0 and 1.
        int titleId = R.string.item_other_settings;
        if (screenType == 0) {
            titleId = R.string.menu_Einstellungen;
        } else if (screenType == 1) {
            titleId = R.string.item_safety;
        }
        // Auswahlliste füllen
        refreshMenu();
        // Name der Aktion in Toolbar
        updateTitle( getString( titleId ) );
    }

    /**
     * Löscht alle Applikationsdaten und Einstellungen; die Tarifstruktur-Version bleibt erhalten.
     * Aktualisiert die Titelzeile.
     */
    public final void resetAppData() {
        // The tariff structure version is read before the preferences are cleared and written back
        // afterwards, so it survives the reset.
        final SharedPreferences appPrefs = AppPrefs.getPrefs();
        // Konfigurationsversion sichern
        final String tariffStructureVersion = appPrefs.getString( "TARIF_STRUKTUR_VERSION", "" );
        FirebaseTopicManager.getInstance().deleteInstanceId();
        // Alle Einstellungen löschen
        final SharedPreferences.Editor appEditor = appPrefs.edit();
        // Clears every key in these preferences; apply writes asynchronously.
        appEditor.clear();
        appEditor.apply();

        final FragmentActivity activity = getActivity();
        // Without an activity, only the preferences are cleared and the instance id deleted.
        if ( activity != null ) {
            // Re-initialised after the clear, since its preference values are gone.
            DeviceInfo.initLibrary( activity );
            Toast.makeText( activity, activity.getString( R.string.msg_DatenGeloescht ), Toast.LENGTH_SHORT ).show();
            updateTitle( getString( R.string.menu_Einstellungen ) );
            // Datenbank aufräumen und neu erzeugen
            TicketDatabase.getInstance( activity ).resetDatabase();
            // Konfigurationsversion wiederherstellen

            final SharedPreferences.Editor editor = appPrefs.edit();
            editor.putString( "TARIF_STRUKTUR_VERSION", tariffStructureVersion );
            // commit writes synchronously, so the restored version is on disk before navigation or
            // finishing.
            editor.commit();

            final AppConfig appConfig = AppConfig.getInstance( getContext() );
            // With region selection the user is sent to the main menu; otherwise the activity is
            // finished.
            if ( appConfig.isShowRegionSelection() ) {
                showFragment( new MainMenuFragment() );
            } else {
                // Ohne Organisations-Auswahl wird beendet
                activity.finish();
            }
        }
    }

    /**
     * Baut das Menü (aufgrund einer Änderung z.B.) neu auf.
     */
    public final void refreshMenu() {
        // menuItems is rebuilt even when no context is available, but the adapter is only replaced
        // when one exists.
        initMenu();
        final String[] stringArray = menuItems.toArray( new String[ menuItems.size() ] );
        final Context context = getContext();
        if ( context != null ) {
            ArrayAdapter<String> listAdapter = new ArrayAdapter<>(context, R.layout.menu_row_text_only, R.id.txt_title, stringArray);
            listView.setAdapter(listAdapter);
        }
    }

    /**
     * Changes the patch part of ACTIVE_TM_VERSION and then starts an update for the active kvp.
     * With a non-zero major, a patch above 0 becomes 0 and a patch of 0 becomes 100, so "3.1.5" is
     * stored as "3.1.0" and "3.1.0" as "3.1.100". A major of 0, as in the default "0.0.0", is
     * written back unchanged.
     */
    public final void updateTariffVersion() {
        SharedPreferences appPrefs = AppPrefs.getPrefs();
        SharedPreferences.Editor appEditor = appPrefs.edit();
        String activeVersionStr = appPrefs.getString( "ACTIVE_TM_VERSION", "0.0.0" );
        String[] activeVersion = StringUtils2.splitVersion( activeVersionStr );

        FragmentActivity activity = getActivity();

        if ( activity != null ) {
            try {
                final int versionMajor = Integer.parseInt( activeVersion[ 0 ] );
                if ( versionMajor != 0 ) {
                    activeVersion[ 2 ] = Integer.parseInt( activeVersion[ 2 ] ) > 0 ? "0" : "100";
                }

                appEditor.putString( "ACTIVE_TM_VERSION", activeVersion[ 0 ] + "." + activeVersion[ 1 ] + "." + activeVersion[ 2 ] );
            } catch ( Exception ex ) {
                AppLog.error(getScreenTag(), ex.getClass().getName() + " in Einstellungen - Tarif aktualisieren");
                TicketDatabase.getInstance( activity ).deleteTarifData( getActiveKvp(), false );
            }

            // Applied in both paths before the update starts.
            appEditor.apply();
            final UpdateManager updateManager = new UpdateManager( activity, null );
            updateManager.startUpdate( getActiveKvp(), 0, true );
        }
    }

    @Override
    public void onProcessResult(String payload) {
        // The pending message is consumed, so it is read once; an empty text means the process
        // succeeded.
        String errorMessage = ProcessDataHandler.consumePendingMessageText();
        AppLog.info(getScreenTag(), "onDataAvailable(" + payload + ") = " + (TextUtils.isEmpty(errorMessage) ? "OK" : errorMessage) );

        if (TextUtils.isEmpty(errorMessage)) {
            // payload is the process title given to setTitle when the request was launched.
            switch ( payload ) {
                case "generic.ChangePinProzess":
                    // save pin to preferences
                    SharedPreferences appPrefs = AppPrefs.getPrefs();
                    String storedPin = appPrefs.getString( "STORED_PIN", "" );

                    SharedPreferences.Editor edit = appPrefs.edit();
                    // A saved PIN is replaced only if one was stored before; SVERSION_CODE always
                    // receives the hash of the new PIN.
                    if ( storedPin.length() != 0 ) {
                        // der gespeicherte Pin wird geändert
                        edit.putString( "STORED_PIN", gdpr_pin );
                    }
                    edit.putString( "SVERSION_CODE", new Md5Digest2( gdpr_pin ).hexString() );
                    edit.apply();
                    // Cleared once stored, so the plain PIN is no longer held.
                    gdpr_pin = "";
                    MessageDialogs.showUntitledMessage(getActivity(), getString(R.string.msg_PinGeaendert), null);
                    AnalyticsEvents.trackViewItem( "change_pin" );
                    break;
                case "generic.GetKontostandProzess":
                    MessageDialogs.showBalanceInfo(getActivity(), ProcessDataHandler.getBalance(), new NoOpCallback() {
                        @Override
                        public void onDismiss() {
                            AppLog.info(getScreenTag(), "Kontostand wurde angezeigt");
                        }
                    });
                    break;
                case "web.RegisterProzess":
                    final Activity activity = getActivity();
                    if ( activity != null ) {
                        // The navigation or error dialog for this result is run on the UI thread.
                        activity.runOnUiThread( new Runnable() {

                            @Override
                            public void run() {
                                // A control question lets the user continue on the forgotten-PIN
                                // screen; without one an error says forgotten-PIN recovery is
                                // unavailable.
                                if ( ProcessDataHandler.getRegister().isControlQuestionAvailable() ) {
                                    FragmentNavigator mainCallback = getNavigator();
                                    if ( mainCallback != null ) {
                                        mainCallback.openById( R.string.title_PIN_vergessen );
                                    }
                                } else {
                                    final PaymentRequest result = new PaymentRequest.Builder()
                                            .setContext(getActivity())
                                            .setDescription(payload)
                                            .setToken(getString(R.string.err_forgotten_pin_unavailable))
                                            .build();
                                    ErrorDialogs.showErrorFromResult( result );
                                }
                            }
                        } );
                    }
                    break;
            }
        } else {
            // show the error message
            final PaymentRequest result = new PaymentRequest.Builder()
                    .setContext(getActivity())
                    .setDescription(payload)
                    .setToken(errorMessage)
                    .build();
            // Any process with a pending message ends here, whatever its title, and gdpr_pin is
            // left as it was.
            ErrorDialogs.showErrorFromResult( result );
        }
    }

    /**
     * Builds text such as "<kvp info>\n<VerInfo>: <App> <libVersion>(<versionCode>), <data>
     * <config version>", where the kvp line appears only when logged in.
     */
    public final String buildVersionInfo() {
        StringBuilder sb = new StringBuilder();
        final DeviceInfo deviceInfo = DeviceInfo.getInstance(getActivity());

        if (isLoggedIn()) {
            sb.append(deviceInfo.getKvpInfo(getContext()) );
            sb.append( "\n" );
        }
        sb.append( getString(R.string.mi_VerInfo) );
        sb.append( ": " );
        sb.append( getString(R.string.lbl_VerInfo_App) );
        sb.append(" ");
        sb.append( deviceInfo.getLibVersion() );
        sb.append("(");
        sb.append( deviceInfo.getAppVersionCode() );
        sb.append( ")" );
        sb.append( ", " );
        sb.append( getString(R.string.lbl_data) );
        sb.append( " " );
        sb.append( TicketConfig.fromContext(getActivity() ).getVersion() );

        return sb.toString();
    }
}
