package unnamed;

/**
 * Shows and hides the progress of a running process.
 */
public interface ProgressListener {
    void onProgress(String message);

    void hideProgress();
}
