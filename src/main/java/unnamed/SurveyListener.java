package unnamed;

/** Told when the survey invitation is closed without going on to the survey. */
public interface SurveyListener {
    void onClosed();
}
