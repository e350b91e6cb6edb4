/*
 * Reads one contactless card over ISO-DEP and hands its data back to the calling activity.
 * onCreate prepares a foreground-dispatch filter for IsoDep tags, and onResume and onPause switch
 * that dispatch on and off. Tag intents reach resolveIntent through onNewIntent, onResume or
 * onCreateOptionsMenu. resolveIntent sends the fixed select bytes and, only when the reply equals
 * one of two accepted strings, sends a second command carrying tsiSuffix and a SHA-256 digest.
 * parseResponse slices the second reply into PAN, end date, TSI and receipt, shows them, returns
 * them as result extras and finishes the activity.
 */
package de.norlalin.htd.android.lib.gst;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.norlalin.htd.android.lib.BaseActivity;
import de.norlalin.htd.android.lib.R;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import unnamed.AppLog;

public class GSTActivity extends BaseActivity {

    public IntentFilter techFilter = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
    public NfcAdapter nfcAdapter;
    public PendingIntent pendingIntent;
    public IntentFilter[] techFilters;
    public String[][] techLists;
    public TextView statusText;

    public Activity activity;
    public Tag tag;
    public LinearLayout llGSTData;
    public TextView panView;
    public TextView endDateView;
    public TextView tsiView;
    public TextView txnReceiptView;
    public TextView tvOutput;


    public StringBuilder log;


    /**
     * Indexed by a 4-bit value from 0 to 15, giving the upper-case hex digit that toHex writes.
     */
    private final static char[] toHexDigits = "0123456789ABCDEF".toCharArray();

    /**
     * Writes two characters per byte, high nibble first. Masking with 0xFF turns a negative byte
     * into 0..255: byte -1 gives v = 255, 255 >>> 4 = 15 and 255 & 0x0F = 15, so the output is
     * "FF". An empty array gives an empty string.
     */
    public static String toHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = toHexDigits[v >>> 4];
            hexChars[j * 2 + 1] = toHexDigits[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Expects an even number of hex digits, since an odd length makes charAt(i + 1) throw on the
     * last pair. Each pair becomes high digit times 16 plus low digit, so "1F" gives (1 << 4) + 15
     * = 31. Character.digit accepts upper and lower case alike.
     */
    public static byte[] fromHex(String src) {
        byte[] ret = new byte[src.length() / 2];
        for (int i = 0; i < src.length(); i += 2) {
            ret[i / 2] = (byte) ((Character.digit(src.charAt(i), 16) << 4) + Character.digit(src.charAt(i + 1), 16));
        }
        return ret;
    }

    /**
     * Acts only on ACTION_TECH_DISCOVERED intents; any other action is logged as an error and
     * nothing is sent. Both commands travel over the same IsoDep connection, so the second
     * exchange happens only after the first reply has matched.
     */
    public void resolveIntent(Intent intent) {
        String action = intent.getAction();
        AppLog.info("resolveIntent", "Start");
        tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        IsoDep isoDep;
        byte[] select = fromHex("00A4040006A0000005282E00");

        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
            isoDep = IsoDep.get(intent.getParcelableExtra(NfcAdapter.EXTRA_TAG));
            try {
                isoDep.connect();
                // Timeout in milliseconds for each transceive. A slower reply ends in an
                // IOException, which is caught below.
                isoDep.setTimeout(5000);
                byte[] result = isoDep.transceive(select);
                AppLog.info("Tag", "Result " + toHex(result));
                String resultString = toHex(result);

                String pattern1 = "6F128409A0000005282E010100A5059F7D0201009000";
                String pattern2 = "6F128409A0000005282E010100A5059F7D0211009000";

                // Exact, case-sensitive match against the upper-case output of toHex. Any other
                // reply skips the second command, and the connection is then only closed.
                if (resultString.equals(pattern1) || resultString.equals(pattern2)) {
                    long now = System.currentTimeMillis() / 1000;
                    // fixed request data, sent to the card as its SHA-256 hash
                    byte[] input = fromHex("514813590000000001455552");

                    String sha256Result = "";
                    try {
                        MessageDigest hash = MessageDigest.getInstance("SHA-256");
                        byte[] result256 = hash.digest(input);
                        sha256Result = toHex(result256);
                        // The command hex is a 5-byte fixed header, the 7-byte tsiSuffix, the
                        // 32-byte digest and one trailing byte. That makes 10 + 14 + 64 + 2 = 90
                        // hex characters, or 45 bytes.
                        String command = "80FA000027" + tsiSuffix + sha256Result + "00";
                        byte[] receipt = fromHex(command);
                        AppLog.info("Tag", "sha256Result " + toHex(receipt));

                        byte[] result2 = isoDep.transceive(receipt);

                        String secondResult = toHex(result2);
                        AppLog.info("Tag", "2nd Result " + toHex(result2));
                        // A reply long enough to parse sets the result and finishes the activity.
                        // A shorter reply only updates statusText.
                        parseResponse(result2);

                        String currentPan = panView.getText().toString();

                    } catch (NoSuchAlgorithmException e) {

                        // Without SHA-256 no second command is sent. The stack trace is printed,
                        // and finally still closes the connection.
                        e.printStackTrace();
                    }
                }

            } catch (IOException e) {
                // connect and transceive throw IOException when the tag is lost or the timeout
                // passes. The error is only printed, so the screen keeps its previous text.
                e.printStackTrace();
            } finally {
                try {
                    // Runs on every path through the try, matched reply or not, so the tag is
                    // released for the next read.
                    isoDep.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else {
            // Reached, for example, from onCreateOptionsMenu, which passes on every launch intent
            // whose action is not ACTION_TECH_DISCOVERED.
            AppLog.error(GSTActivity.class.getName(),
                    "Unknown intent " + intent);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gst);
        // Null on a device without NFC, which is why onResume and onPause check for null before
        // using it.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        activity = this;
        try {
            // The wildcard type lets the filter match tag intents of any MIME type. The checked
            // exception is rethrown as an unchecked one, which stops onCreate.
            techFilter.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new RuntimeException("fail", e);
        }
        techFilters = new IntentFilter[] { techFilter };
        String tech = IsoDep.class.getName();
        // One inner list holding IsoDep alone, so a tag is dispatched here only if it supports
        // IsoDep.
        techLists = new String[][] { new String[] { tech } };
        // SINGLE_TOP sends a tag seen while this activity is on top to onNewIntent of the same
        // instance, instead of starting a new one.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
                getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        statusText = (TextView)findViewById(R.id.tvText);
        statusText.setText("Initialized");

        panView = (TextView)findViewById(R.id.tvPAN);
        endDateView = (TextView)findViewById(R.id.tvEndDate);
        tsiView = (TextView)findViewById(R.id.tvTSI);
        txnReceiptView = (TextView)findViewById(R.id.tvTxnReceipt);
        tvOutput = (TextView)findViewById(R.id.tvOutput);
        llGSTData = (LinearLayout) findViewById(R.id.llGSTData);

        log = new StringBuilder();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_gst, menu);

        // The launching intent is resolved here, after the menu is inflated, unless its action is
        // ACTION_TECH_DISCOVERED, in which case onResume resolves it.
        if (!NfcAdapter.ACTION_TECH_DISCOVERED.equals(getIntent().getAction())) {
            resolveIntent(this.getIntent());
        }

        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLog.info("Foreground dispatch", "Discovered tag with intent: " + intent);
        resolveIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            // Foreground dispatch has to be turned off before the activity leaves the foreground;
            // onResume turns it on again.
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // Gives this activity priority for IsoDep tags while it is in the foreground, using
            // the filters and tech lists built in onCreate.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent,
                    techFilters, techLists);
        }


        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(getIntent()
                .getAction())) {
            // Handle a tag intent that started this activity.
            resolveIntent(this.getIntent());
        }
    }

    public String pan;
    public String tsi;
    /**
     * Holds the last reply as hex, even when it was too short to parse.
     */
    public String responseHex = "";
    public String txnReceipt;
    /**
     * Shared by resolveIntent, which puts it into the second command, and parseResponse, which
     * appends it to the TSI. Changing these 14 hex characters (7 bytes) changes both.
     */
    public String tsiSuffix = "0100000100000D";


    /**
     * Offsets are in hex characters, two per byte: PAN is chars 0–20 (10 bytes) and end date is
     * 20–28 (4 bytes). Chars 28–32 are skipped. TSI is 32–50 (9 bytes) plus tsiSuffix, and the
     * receipt is 50–70 (10 bytes). A reply shorter than 35 bytes is reported in the status text
     * and not parsed.
     */
    public void parseResponse(byte[] tagResult) {


        this.responseHex = toHex(tagResult);
        if (this.responseHex.length() < 70) {
            statusText.setText("Unexpected card response " + this.responseHex);
            return;
        }
        pan = this.responseHex.substring(0, 20);
        String endDate = this.responseHex.substring(20, 28);
        // 18 hex characters from the reply plus the 14 of tsiSuffix give a TSI of 32 characters.
        tsi = this.responseHex.substring(32, 32+18) + tsiSuffix;

        txnReceipt = this.responseHex.substring(32+18, 32+18+20);

        AppLog.info("PAN", pan);
        AppLog.info("Enddate", endDate);
        AppLog.info("TSI", tsi);
        AppLog.info("TxnReceipt", txnReceipt);

        panView.setText(pan);
        endDateView.setText(endDate);
        tsiView.setText(tsi);
        txnReceiptView.setText(txnReceipt);

        Intent intent = new Intent();
        intent.putExtra("PAN", pan);
        intent.putExtra("TSI", tsi);
        intent.putExtra("TxnReceipt", txnReceipt);

        // The caller gets result code 1 with PAN, TSI and TxnReceipt as string extras. The end
        // date is only shown, not returned.
        setResult(1, intent);

        // Ends the activity after the first successful parse, so each launch returns at most one
        // card's data.
        this.finish();

    }


}
