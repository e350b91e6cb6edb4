package unnamed;

/**
 * Implemented by the activity that runs the searches of the input screens; stop cancels the
 * search that is still running, so its result does not reach a stopped screen.
 */
public interface SearchSession {
    void stop();
}
