package unnamed;

import android.content.Context;

/**
 * Handles processes identified by their name
 */
public interface ProcessLauncher {
    void init(Context context);

    void start(String process);

    void stop(String process);

    /**
     * Variants of start and stop that also take ProcessArgs.
     */
    void startWithArgs(String process, ProcessArgs args);

    void stopWithArgs(String process, ProcessArgs args);
}
