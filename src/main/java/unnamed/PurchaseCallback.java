package unnamed;

/** Run when the user chooses to share a completed purchase from its dialog. */
public interface PurchaseCallback {
    void onShare();
}
