/*
 * Holds path roots, timing and permission constants, and, in one shared instance, full base URLs
 * built from two host names. createInstance(ctx) must run before getInstance(). Only the Context
 * constructor reads the host names from string resources, decodes them through trim and rebuilds
 * every URL with initValues. getInstance() on an empty slot instead creates an instance whose host
 * names stay empty, and createInstance then returns that instance unchanged. The URL fields are
 * plain strings computed once, so later changes to the static roots or host names do not reach
 * them.
 */
package com.siemens.sdk.flow.utils;

import android.content.Context;
import android.util.Base64;

import com.siemens.sdk.flow.R;

public class LibConst {
    public static String SERVICE_ROOT_CON="/con-ws";

    public static boolean SETTING_USE_BIBO=false;
    public static boolean SETTING_USE_CON_GRID=true;

    public final static String BC_UPDATE_FNB ="BC_UPDATE_FNB";
    public final static String BC_UPDATE_CAMPAIGN ="BC_UPDATE_CAMPAIGN";
    public final static long   REBIND_DELAY = 30234L;

    public static String SERVICE_ROOT="/flow-ws";
    public static String SERVICE_ROOT_FNB ="/fnb-ws";
    public static String SERVICE_ROOT_PRT ="/prt-ws";
    public static String SERVICE_ROOT_CAP ="/cap-ws";
    public static String SERVICE_ROOT_SLO ="/slo-ws";
    public static String SERVICE_ROOT_EVT ="/evt-ws";
    public static String SERVICE_ROOT_DEP ="/dep";
    public static String SERVICE_ROOT_GEO ="/geof-ws";
    public static String SERVICE_ROOT_LOY ="/con-ws";
    public static String SERVICE_ROOT_POI ="/con-ws/poi";

    public static  String HOST_PROTOCOL = "https://";


    /**
     * Secondary roots: S_SERVICE_ROOT_CON, _GEO, _PKG and _MY embed it, e.g. S_SERVICE_ROOT_CON is
     * "/trm/con/campaigns", while the others are bare "/con/..." paths.
     */
    public static String S_SERVICE_ROOT="/trm";
    public static String S_SERVICE_ROOT_CON=S_SERVICE_ROOT + "/con/campaigns";

    public static String S_SERVICE_ROOT_FNB ="/con/fnb-ws";
    public static String S_SERVICE_ROOT_PRT ="/con/prt-ws";
    public static String S_SERVICE_ROOT_CAP ="/con/cap-ws";
    public static String S_SERVICE_ROOT_SLO ="/con/slo-ws";
    public static String S_SERVICE_ROOT_EVT ="/con/evt-ws";
    public static String S_SERVICE_ROOT_DEP ="/con/dep";
    public static String S_SERVICE_ROOT_GEO =S_SERVICE_ROOT+"/con/geofence";
    public static String S_SERVICE_ROOT_LOY ="/con/con-ws";
    public static String S_SERVICE_ROOT_PKG =S_SERVICE_ROOT + "/con/package";
    public static String S_SERVICE_ROOT_MY =S_SERVICE_ROOT + "/con/my";



    public final static String PREFS_NAME = "MyFlowPrefs";

    public static float PROX_SENSITIVITY=12.0f;

    final static String RES_OK="<result>OK</result>";
    final static String RES_NOK="<result>NOK</result>";

    public final static int PERMISSION_CALL=1;
    public final static int PERMISSION_CONTACTS=2;
    public final static int PERMISSION_MEMORY=3;
    public final static int PERMISSION_POSITION=4;

    public final static boolean SIMULATE_POSITION=false;


    public static long BEACON_UPDATE_PERIOD= 3600* 24 *1000; /* 24 hours in ms */

    public static long BEACON_FOREGROUND_BTW_SCAN_PERIOD= 3951L;
    public static long BEACON_BACKGROUND_BTW_SCAN_PERIOD= 18952L;

    public static long BEACON_FOREGROUND_BTW_SCAN_PERIOD_LONG=3951L;
    public static long BEACON_BACKGROUND_BTW_SCAN_PERIOD_LONG=18952L;

    public static long BEACON_SCAN_PERIOD=3147L;



    private static final long RESTART_INTERVAL=2877998L;
    private static final long RESTART_RESCHEDULE_DELAY=306170L;
    private static final long RESTART_DELAY=10000L;


    public final static String JSON_DATE_PATTERN="yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    public final static String JSON_DATE_PATTERN_2="yyyy-MM-dd HH:mm:ss.SSS";
    /**
     * Same 86,400,000 ms as BEACON_UPDATE_PERIOD; the int product is well below Integer.MAX_VALUE,
     * so it does not overflow.
     */
    public final static int FNB_LIST_UPDATE_INTERVAL=24*3600*1000;

    public String HOST_NAME="";
    public String S_HOST_NAME="";

    public String BASE_URL= HOST_PROTOCOL +HOST_NAME+SERVICE_ROOT;
    public String BASE_URL_CON= HOST_PROTOCOL +HOST_NAME+SERVICE_ROOT_CON;
    public String BASE_URL_FNB= HOST_PROTOCOL +HOST_NAME+SERVICE_ROOT_FNB;
    public String BASE_URL_PRT= HOST_PROTOCOL +HOST_NAME+SERVICE_ROOT_PRT;
    public String BASE_URL_CAP= HOST_PROTOCOL +HOST_NAME+SERVICE_ROOT_CAP;
    public String BASE_URL_SLO= HOST_PROTOCOL +HOST_NAME+SERVICE_ROOT_SLO;
    public String BASE_URL_EVT= HOST_PROTOCOL +HOST_NAME+SERVICE_ROOT_EVT;
    public String BASE_URL_DEP= HOST_PROTOCOL +HOST_NAME+SERVICE_ROOT_DEP;
    public String BASE_URL_GEO= HOST_PROTOCOL +HOST_NAME+SERVICE_ROOT_GEO;
    public String BASE_URL_LOY= HOST_PROTOCOL +HOST_NAME+SERVICE_ROOT_LOY;
    public String BASE_URL_POI= HOST_PROTOCOL +HOST_NAME+SERVICE_ROOT_POI;


    public String BASE_URL_PKG= HOST_PROTOCOL +S_HOST_NAME+S_SERVICE_ROOT_PKG;
    public String BASE_URL_MY= HOST_PROTOCOL +S_HOST_NAME+S_SERVICE_ROOT_MY;




    static LibConst lc;
    Context ctx;
    /**
     * Only the first call's Context is used; later calls return the existing instance and ignore
     * their argument, also when getInstance created it first.
     */
    public static LibConst createInstance(Context ctx){
        if(lc==null)
            lc = new LibConst(ctx);
        return lc;
    }

    public static LibConst getInstance() {
        if (lc==null)
            lc = new LibConst();
        return lc;
    }

    private LibConst(){}
    private void initSValues(){
        HOST_PROTOCOL = "https://";
        BASE_URL= HOST_PROTOCOL +S_HOST_NAME+S_SERVICE_ROOT;

        BASE_URL_CON= HOST_PROTOCOL +S_HOST_NAME+S_SERVICE_ROOT_CON;
        BASE_URL_FNB= HOST_PROTOCOL +S_HOST_NAME+S_SERVICE_ROOT_FNB;
        BASE_URL_PRT= HOST_PROTOCOL +S_HOST_NAME+S_SERVICE_ROOT_PRT;
        BASE_URL_CAP= HOST_PROTOCOL +S_HOST_NAME+S_SERVICE_ROOT_CAP;
        BASE_URL_SLO= HOST_PROTOCOL +S_HOST_NAME+S_SERVICE_ROOT_SLO;
        BASE_URL_EVT= HOST_PROTOCOL +S_HOST_NAME+S_SERVICE_ROOT_EVT;
        BASE_URL_DEP= HOST_PROTOCOL +S_HOST_NAME+S_SERVICE_ROOT_DEP;
        BASE_URL_GEO= HOST_PROTOCOL +S_HOST_NAME+S_SERVICE_ROOT_GEO;
        BASE_URL_LOY= HOST_PROTOCOL +S_HOST_NAME+S_SERVICE_ROOT_LOY;
        BASE_URL_PKG= HOST_PROTOCOL +S_HOST_NAME+S_SERVICE_ROOT_PKG;
        BASE_URL_MY= HOST_PROTOCOL +S_HOST_NAME+S_SERVICE_ROOT_MY;
    }


    private void initValues(){
        // Resets the static protocol, so any value assigned to HOST_PROTOCOL before construction
        // is overwritten.
        HOST_PROTOCOL = "https://";
        BASE_URL= HOST_PROTOCOL +HOST_NAME+SERVICE_ROOT;


        BASE_URL_CON= HOST_PROTOCOL +HOST_NAME+SERVICE_ROOT_CON;
        BASE_URL_FNB= HOST_PROTOCOL +HOST_NAME+SERVICE_ROOT_FNB;
        BASE_URL_PRT= HOST_PROTOCOL +HOST_NAME+SERVICE_ROOT_PRT;
        BASE_URL_CAP= HOST_PROTOCOL +HOST_NAME+SERVICE_ROOT_CAP;
        BASE_URL_SLO= HOST_PROTOCOL +HOST_NAME+SERVICE_ROOT_SLO;
        BASE_URL_EVT= HOST_PROTOCOL +HOST_NAME+SERVICE_ROOT_EVT;
        BASE_URL_DEP= HOST_PROTOCOL +HOST_NAME+SERVICE_ROOT_DEP;
        BASE_URL_GEO= HOST_PROTOCOL +HOST_NAME+SERVICE_ROOT_GEO;
        BASE_URL_LOY= HOST_PROTOCOL +HOST_NAME+SERVICE_ROOT_LOY;
        BASE_URL_POI= HOST_PROTOCOL +HOST_NAME+SERVICE_ROOT_POI;
        BASE_URL_PKG= HOST_PROTOCOL +S_HOST_NAME+S_SERVICE_ROOT_PKG;
        BASE_URL_MY= HOST_PROTOCOL +S_HOST_NAME+S_SERVICE_ROOT_MY;
    }

    // last char gives the count of stripped '=' padding; the rest is Base64 encoded twice
    private String trim(String s){
        // The last character must be a single digit, so 0 to 9 '=' can be restored; a non-digit
        // throws NumberFormatException and an empty string throws StringIndexOutOfBoundsException.
        // For a value ending in '2' whose body is "abcd", the string decoded is "abcd==". The
        // inner result is turned into a String with the platform default charset before the second
        // decode.
        int i = Integer.parseInt(s.substring(s.length() - 1));
        String str = s.substring(0,s.length() -1);

        for (int k=0;k<i;k++)
            str+="=";
        return new String(Base64.decode(new String(Base64.decode(str , Base64.DEFAULT)),Base64.DEFAULT));
    }



    /**
     * Replaces the stored Context only; host names and URLs are not recomputed.
     */
    public void setContext(Context ctx) {
        this.ctx=ctx;
    }

    private LibConst(Context ctx){
        this.ctx=ctx;
        // Decoding happens before initValues because the URL strings copy the host names at the
        // moment they are built.
        HOST_NAME=trim(ctx.getResources().getString(R.string.setting_trm_host_name));
        S_HOST_NAME=trim(this.ctx.getResources().getString(R.string.setting_trm_s_host_name));
        initValues();
    }


}
