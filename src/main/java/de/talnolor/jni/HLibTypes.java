/*
 * Collects the integer codes that the other HLib wrappers pass to and receive from the kernel:
 * location roles and kinds, search direction, name and attribute selectors, train flag bits,
 * encodings, languages, hints and version fields. Instances carry only a native handle, with
 * handle-based equality and a delete() like the other wrappers. Several values repeat across
 * groups, so a code means something only together with the parameter it is used for.
 */
package de.talnolor.jni;

/// Common types.<br>
/// Use the constants directly, e.g. HLibTypes.HLIB_FORWARD.
public class HLibTypes {

    /**
     * Native handle of this wrapper; it stays null for an instance made with the no-arg
     * constructor, because that path only calls the kernel and never assigns it.
     */
    protected Long implementation = null;

    protected boolean extensible = false;

    public static final int HLIB_VIA_LOCATION = 2;

    public static final int HLIB_ARRIVAL = 0;

    public static final int HLIB_DEPARTURE = 1;

    /**
     * Shares the value 1 with HLIB_DEPARTURE and HLIB_BACKWARD, so a raw 1 cannot be mapped back
     * to one of them without knowing which parameter it came from.
     */
    public static final int HLIB_DESTINATION = 1;

    public static final int HLIB_FORWARD = 0;

    public static final int HLIB_BACKWARD = 1;

    public static final int HLIB_STATION = 0;

    public static final int HLIB_ADDRESS = 1;

    public static final int HLIB_POI = 2;

    public static final int HLIB_COORD = 3;

    public static final int HLIB_UNKOWN = -(1);

    public static final int HLIB_WALK = 0;

    public static final int HLIB_TRANSFER = 1;

    public static final int HLIB_JOURNEY = 2;

    public static final int HLIB_SWITCH_OFF = 0;

    public static final int HLIB_SWITCH_ON = 1;

    public static final int HLIB_SWITCH_UNDEFINED = 9;

    public static final int HLIB_NAME_DEFAULT = 0;

    public static final int HLIB_NAME_TPL_A = 1;

    public static final int HLIB_NAME_TPL_B = 2;

    public static final int HLIB_NAME_TPL_C = 3;

    public static final int HLIB_NAME_TPL_D = 4;

    public static final int HLIB_NAME_TPL_E = 5;

    public static final int HLIB_NAME_NUMBER = 6;

    public static final int HLIB_NAME_CATEGORY = 7;

    public static final int HLIB_NAME_LINE = 8;

    public static final int HLIB_NAME_INT_CAT = 9;

    public static final int HLIB_NAME_EXT_NUMBER = 10;

    public static final int HLIB_ATTR_GENERAL = 0;

    public static final int HLIB_ATTR_DIRECTION = 1;

    public static final int HLIB_ATTR_CLASS = 2;

    public static final int HLIB_ATTR_INT_CAT = 3;

    public static final int HLIB_ATTR_NAME = 4;

    public static final int HLIB_ATTR_NAME_TPL_A = 5;

    public static final int HLIB_ATTR_NAME_TPL_B = 6;

    public static final int HLIB_ATTR_NAME_TPL_C = 7;

    public static final int HLIB_ATTR_NAME_TPL_D = 8;

    public static final int HLIB_ATTR_NAME_TPL_E = 9;

    public static final int HLIB_ATTR_NUMBER = 10;

    public static final int HLIB_ATTR_EXT_NUMBER = 11;

    public static final int HLIB_ATTR_ADMINISTRATION = 12;

    public static final int HLIB_ATTR_UNDEFINED = 13;

    /**
     * The codes 1, 2, 4 and 8 are distinct bits, and HLIB_TR_OPT_ALL is their OR, 1|2|4|8 = 15;
     * HLIB_TR_OPT_UNKNOWN = 16 lies outside that mask.
     */
    public static final int HLIB_TR_IS_REF_TRAIN = 1;

    public static final int HLIB_TR_OPP_DIRECTION = 2;

    public static final int HLIB_TR_SAME_DIRECTION = 4;

    public static final int HLIB_TR_NOT_OPTIMAL = 8;

    public static final int HLIB_TR_OPT_ALL = 15;

    public static final int HLIB_TR_OPT_UNKNOWN = 16;

    public static final int HLIB_TR_RT_COMPLETE = 0x0100;

    public static final int HLIB_TR_SCHED_OK = 0x0200;

    public static final int HLIB_TR_RT_OK = 0x0400;

    public static final int HLIB_TR_BROKEN = 0x1000;

    /**
     * 0x7F00 is the OR of the seven bits 0x0100 through 0x4000 in this group; HLIB_TR_WALK_NEEDED
     * (0x0080) and HLIB_TR_REACH_UNKNOWN (0x8000) fall outside it, so masking with this value
     * drops them.
     */
    public static final int HLIB_TR_REACH_ALL = 0x7F00;

    public static final int HLIB_TR_GUARANTEED = 0x0800;

    public static final int HLIB_TR_WALK_NEEDED = 0x0080;

    public static final int HLIB_TR_PL_CHANGE = 0x4000;

    public static final int HLIB_TR_THEO_OK = 0x2000;

    public static final int HLIB_TR_REACH_UNKNOWN = 0x8000;

    public static final int HLIB_CONSECT_UNDEFINED = 3;

    public static final int HLIB_BICYCLE_CARRIAGE_MAX_3 = 3;

    public static final int HLIB_BICYCLE_CARRIAGE_MAX_13 = 4;

    public static final int HLIB_BICYCLE_CARRIAGE_MIN_14 = 5;

    public static final int HLIB_SLEEPERS_ONLY = 1;

    public static final int HLIB_COUCHETTES_ONLY = 2;

    public static final int HLIB_DIRECT_TRAINS_ONLY = 0;

    /// Search economic connections.
    public static final int HLIB_SEARCH_ECONOMIC_CONNECTIONS = 0;

    public static final int HLIB_START = 0;

    public static final int HLIB_START_LOCATION = 0;

    public static final int HLIB_DESTINATION_LOCATION = 1;

    public static final int ENCODING_NATIVE = 0;

    public static final int ENCODING_LATIN1 = 1;

    public static final int ENCODING_UTF8 = 2;

    /**
     * The two negative encoding codes are kept apart from the concrete encodings numbered 0 to 2.
     */
    public static final int ENCODING_KERNEL = -(1);

    public static final int ENCODING_APP = -(2);

    public static final int HLIB_LANG_DE = 0;

    public static final int HLIB_LANG_EN = 1;

    public static final int HLIB_LANG_FR = 2;

    public static final int HLIB_LANG_IT = 3;

    public static final int HLIB_LANG_DA = 4;

    public static final int HLIB_LANG_PL = 5;

    public static final int HLIB_LANG_NL = 6;

    public static final int HLIB_LANG_ES = 7;

    public static final int HLIB_LANG_HU = 8;

    public static final int HLIB_LANG_SV = 9;

    public static final int HLIB_LANG_TR = 10;

    public static final int HLIB_LANG_GA = 11;

    public static final int HLIB_LANG_NO = 12;

    public static final int HLIB_HINT_NONE = 0;

    public static final int HLIB_HINT_NEW_AEQUI = 390;

    public static final int HLIB_HINT_FP_GRENZE = 410;

    public static final int HLIB_HINT_BF_DOUBLE_USED = 460;

    public static final int HLIB_HINT_LONG_WAIT = 455;

    public static final int HLIB_HINT_TOO_MUCH = 500;

    public static final int VERSION_SCHEDULE = 0;

    public static final int VERSION_SCHEDULE_DURATION = 1;

    public static final int VERSION_DATA_RELEASE = 2;

    public static final int VERSION_DATA_ID = 3;

    public static final int VERSION_WITH_INFOTXT = 4;

    public static final int VERSION_WITH_PLANVW = 5;

    public static final int VERSION_BEHAVIOR_FLAGS = 6;

    /**
     * Only calls the kernel, so the handle stays null; equals then treats every such instance as
     * equal to the others, and hashCode returns 0.
     */
    public HLibTypes() {
        HLibTalnolorKernel.invoke();
    }

    /**
     * Stores the given handle without any check; passing null yields a wrapper with a null handle.
     */
    public HLibTypes(Long jniImplementation) {
        implementation = jniImplementation;
    }

    public Long getCxxwrapImpl() {
        return implementation;
    }

    /**
     * Compares native handles rather than constants: two wrappers of one handle are equal, two
     * null handles are equal, and a null handle on only one side gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HLibTypes)) {
            return false;
        }
        Long other = ((HLibTypes) obj).implementation;
        return implementation == null ? other == null : implementation.equals(other);
    }

    /**
     * Kept in line with equals, so equal handles give equal hashes and a null handle hashes to 0.
     */
    @Override
    public int hashCode() {
        return implementation == null ? 0 : implementation.hashCode();
    }

    /**
     * The handle is unboxed for the native call, so it must be non-null when delete runs; clearing
     * it afterwards makes equals and hashCode treat this instance like any null-handle wrapper.
     */
    public void delete() {
        __d(implementation);
        implementation = null;
    }

    private native void __d(long jniImplementation);
}
