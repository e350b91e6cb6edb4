package unnamed;

public interface DefaultCodeHolder extends ProcessLauncher, ActivityNavigator {

    /**
     * Interface fields are static and final; this is computed once.
     */
    String DEFAULT_CODE = buildDefaultCode();

    static String buildDefaultCode() {
        return "c0";
    }
}
