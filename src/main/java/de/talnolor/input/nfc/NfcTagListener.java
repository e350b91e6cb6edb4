package de.talnolor.input.nfc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Build;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.NewIntentListener;
import de.talnolor.input.parser.NfcMessageParser;
import de.talnolor.main.TalnolorApp;
import de.talnolor.utils.AppUtils;

/**
 * Starts listening for NDEF discovered events when NFC is available, until stopped.
 *
 * Parses resulting NDEF messages using the supplied {@link NfcMessageParser}.
 * The parser may choose the MIME type it wants to start listening for using {@link NfcMessageParser#getDesiredMimeType()}.
 *
 * The intended use of this is to start scanning for NFC tag data when signaling that the user
 * may enter a location, and stopping again when the user navigates away.
 */
@SuppressLint("MissingPermission")
public class NfcTagListener {

    private TalnolorContext talnolorContext;
    private Context context;
    private NfcAdapter nfcAdapter;
    private ActivityResumeListener resumeListener;
    private NewIntentListener intentListener;
    private NfcMessageParser parser;

    /**
     * Throws NFCNotAvailableException unless isNFCAvailable() holds. Throws
     * IllegalArgumentException when the context has no view navigation.
     */
    public NfcTagListener(@NonNull TalnolorContext talnolorContext, @NonNull NfcMessageParser parser) {
        this.talnolorContext = talnolorContext;
        this.context = talnolorContext.getContext();
        this.parser = parser;

        if (!isNFCAvailable(this.talnolorContext.getContext()))
            throw new NFCNotAvailableException("LocationInputNFC created without enabled NFC-Support!");
        if (talnolorContext.getTalnolorViewNavigation() == null)
            throw new IllegalArgumentException("TalnolorContext MUST provide TalnolorApp!");

        nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        intentListener = new NfcIntentListener();
    }

    /**
     * Returns {@code true} if NFC access is permitted, activated by the app and the user
     */
    public static boolean isNFCAvailable(@NonNull Context context) {
        // Needs all three: the NFC permission, the NFC_ENABLED config flag (default false), and an
        // adapter that is switched on.
        return AppUtils.hasPermission(context, Manifest.permission.NFC) && TalnolorConfig.getInstance().getBool("NFC_ENABLED", false) && isNfcEnabled(context);
    }

    /**
     * Returns {@code true} if the device contains an NFC adapter and that is turned on
     */
    private static boolean isNfcEnabled(@NonNull Context context) {
        NfcManager nfcManager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        // A device without NFC hardware gives a null adapter, which counts as unavailable.
        NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();
        return nfcAdapter != null && nfcAdapter.isEnabled();
    }

    /**
     * Listeners are registered before dispatch is enabled, so a tag routed right away already has
     * a receiver.
     */
    public void start() {
        registerIntentListeners();
        enableDispatch();
    }

    private void registerIntentListeners() {
        for (String intentAction : getIntentActions()) {
            talnolorContext.getIntentReceiver().addListenerForIntentAction(intentListener, intentAction);
        }
    }

    private String[] getIntentActions() {
        return new String[]{ NfcAdapter.ACTION_NDEF_DISCOVERED };
    }

    /**
     * Enables NFC foreground dispatch to route NDEF messages to this app.<br/>
     * If the application is currently in the RESUMED state, this method may be called directly.
     * Otherwise, schedules a call to {@link ActivityResumeListener#onResume()}.
     */
    private void enableDispatch() {
        // Android accepts foreground dispatch only while the activity is resumed. Otherwise
        // enabling waits for ON_RESUME, and the observer re-enables dispatch on each later resume
        // until stop().
        if (talnolorContext.getAppCompatActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))
            nfcAdapter.enableForegroundDispatch(talnolorContext.getAppCompatActivity(), createPendingIntent(), createIntentFilters(), getTechLists());
        addResumeObserver();
    }

    private PendingIntent createPendingIntent() {
        // SINGLE_TOP hands the tag intent to the running TalnolorApp instance as a new intent instead
        // of starting another activity.
        Intent intent = new Intent(context, TalnolorApp.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(context, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
    }

    private IntentFilter[] createIntentFilters() {
        String[] intentActions = getIntentActions();
        IntentFilter[] filters = new IntentFilter[intentActions.length];
        for (int i = 0; i < intentActions.length; i++) {
            IntentFilter filter = new IntentFilter(intentActions[i]);
            try {
                filter.addDataType(getMimeType());
            } catch (IntentFilter.MalformedMimeTypeException e) {
                // Should only happen if the parser provides a bogus MIME type
                throw new RuntimeException("LocationInputNFC.createIntentFilter failed!", e);
            }
            filters[i] = filter;
        }
        return filters;
    }

    private String getMimeType() {
        return parser.hasDesiredMimeType() ? parser.getDesiredMimeType() : "*/*";
    }

    private String[][] getTechLists() {
        return new String[][]{{NfcA.class.getName(), NfcB.class.getName(), NfcF.class.getName(), NfcV.class.getName()}};
    }

    @SuppressWarnings("ConstantConditions")
    private void addResumeObserver() {
        // Guards against adding a second observer when start() runs again before resume.
        if (resumeListener == null) {
            resumeListener = new ActivityResumeListener();
            talnolorContext.getAppCompatActivity().getLifecycle().addObserver(resumeListener);
        }
    }

    /**
     * The observer is removed first so a later resume cannot enable dispatch again after stopping.
     */
    public void stop() {
        removeResumeObserver();
        unregisterIntentListeners();
        disableDispatch();
    }

    @SuppressWarnings("ConstantConditions")
    private void removeResumeObserver() {
        if (resumeListener != null)
            talnolorContext.getAppCompatActivity().getLifecycle().removeObserver(resumeListener);
        resumeListener = null;
    }

    private void unregisterIntentListeners() {
        for (String intentAction : getIntentActions()) {
            talnolorContext.getIntentReceiver().removeListenerForIntentAction(intentAction);
        }
    }

    private void disableDispatch() {
        // Disabling is also restricted to the resumed state. When the activity is not resumed,
        // nothing is disabled here.
        if (talnolorContext.getAppCompatActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))
            nfcAdapter.disableForegroundDispatch(talnolorContext.getAppCompatActivity());
    }

    class ActivityResumeListener implements LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            enableDispatch();
        }
    }

    class NfcIntentListener implements NewIntentListener {
        private NfcIntentListener() {}

        @Override
        public void onNewIntent(@NonNull Intent intent) {
            // Intents that are not NDEF-discovered, or have no message extra, never reach the
            // parser.
            NdefMessage[] messages = extractMessages(intent);
            if (messages != null)
                parser.onNewMessages(messages);
        }

        /**
         * Checks whether an Intent contains NDEF messages and returns them.
         * Returns {@code null} if the Intent is unrelated or contains no data
         */
        @Nullable
        private NdefMessage[] extractMessages(Intent intent) {
            NdefMessage[] msgs = null;
            if (isNdefDiscovered(intent)) {
                Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
                if (rawMsgs != null) {
                    msgs = toNdefMessages(rawMsgs);
                }
            }
            return msgs;
        }

        private boolean isNdefDiscovered(Intent intent) {
            return NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction());
        }

        /**
         * Converts parcelable messages to NDEF messages.
         * All elements need to be instances of {@link android.nfc.NdefMessage}
         * @param rawMsgs messages received from NFC tag as {@link Parcelable}
         * @return converted messages
         */
        private NdefMessage[] toNdefMessages(Parcelable[] rawMsgs) {
            NdefMessage[] msgs = new NdefMessage[rawMsgs.length];
            for (int i = 0; i < rawMsgs.length; i++) {
                // Throws ClassCastException if any element is not an NdefMessage.
                msgs[i] = (NdefMessage) rawMsgs[i];
            }
            return msgs;
        }
    }

    public static class NFCNotAvailableException extends RuntimeException {
        public NFCNotAvailableException(String detailMessage) {
            super(detailMessage);
        }
    }
}
