package unnamed;

/**
 * Told whether the device clock agreed with the time server.
 */
public interface TimeStatusListener {
    void onTimeCheckResult(boolean timeCheckPassed);
}
