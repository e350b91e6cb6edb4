package unnamed;

/**
 * Callback for a process result
 */
public interface ProcessResultListener extends ProgressListener {
    /**
     * Implementers compare the name against the process titles they started.
     */
    void onProcessResult(String processName);
}
