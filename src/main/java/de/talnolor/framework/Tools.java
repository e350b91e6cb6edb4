/*
 * Starts an activity that is looked up by class name at run time, and holds two request-code
 * constants.
 */
package de.talnolor.framework;

import android.content.Context;
import android.content.Intent;

public class Tools {

    public static final int VOICE_RECOGNITION_HOMESCREEN = 9021;
    public static final int VOICE_RECOGNITION_STATIONLIST = 9022;



    /** direct augmented reality function start. */
    public static void startAR(Context context)
    {
        Intent intent = new Intent("de.talnolor.j2me.ARActivity.START");
        try {
            intent.setClass(context, Class.forName("de.talnolor.ar.ARActivity"));
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            // A missing class surfaces as an unchecked exception, so callers need no
            // checked-exception handling.
            throw new RuntimeException("ClassNotFound: de.talnolor.ar.ARActivity");
        }
    }


}
