package unnamed;

/** Receives whether the user accepted the terms (AGB) shown in a dialog. */
public interface AgbCallback {
    void onResult(boolean accepted);
}
