package de.talnolor.android;

public final class BuildConfig {
    public static final String APPLICATION_ID = "de.talnolor.android.vbb";
    public static final String BUILD_DEVELOP_INFO = "";
    public static final String BUILD_FLAVOR_NAME = "prod";
    public static final String BUILD_GIT_COMMIT = "f32c1dd9bd03013afdfab2942572d31706f716c7";
    public static final String BUILD_JOB_VARIANT = "";
    public static final String BUILD_TYPE = "release";
    public static final String BUILD_VERSION_LABEL = "Bus & Bahn";
    public static final String BUILD_VERSION_LABEL_FULL = "Bus & Bahn prod";
    public static final String BUILD_YEAR = "2024";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "prod";
    public static final int TALNOLOR_VERSION_CODE = 1000700;
    public static final String TALNOLOR_VERSION_NAME = "4.8.5 (70)";
    public static final String HCI_VERSION = "1.72";
    public static final int UI_TEST_ITERATIONS = 1;
    public static final int VERSION_CODE = 1000700;
    public static final String VERSION_NAME = "4.8.5 (70)";
}
