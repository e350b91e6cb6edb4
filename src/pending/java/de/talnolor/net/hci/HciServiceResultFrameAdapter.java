/*
 * Reads one HCI service result frame by hand. The id, error code, error texts and method name are
 * copied when present, and the method name selects the concrete result class for the res object.
 * Fields missing from the JSON leave the frame's defaults in place.
 */
package de.talnolor.net.hci;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import de.talnolor.hci.model.HCIServiceError;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.HCIServiceResultFrame;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;

/**
 * Anpassung des Deserialisierungsvorgangs von HCIServiceResultFrame, da die
 * Methoden und deren Ergebnisse in Paare gekapselt sind. Hier wird der Ergebnistyp anhand der Methode ermittelt
 */
public class HciServiceResultFrameAdapter implements JsonDeserializer<HCIServiceResultFrame> {

    @Override
    public HCIServiceResultFrame deserialize(final JsonElement json, final Type type,
            final JsonDeserializationContext context) {
        HCIServiceResultFrame frame = new HCIServiceResultFrame();
        JsonObject resultJO = json.getAsJsonObject();
        
        JsonElement idJE = resultJO.get("id");
        if (idJE != null) {
            frame.setId(idJE.getAsString());
        }
        
        JsonElement errJE = resultJO.get("err");
        if (errJE != null) {
            frame.setErr(HCIServiceError.fromValue(errJE.getAsString()));
        }
        
        JsonElement errTxtJE = resultJO.get("errTxt");
        if (errTxtJE != null) {
            frame.setErrTxt(errTxtJE.getAsString());
        }
        JsonElement errTxtOutJE = resultJO.get("errTxtOut");
        if (errTxtOutJE != null) {
            try {
                // setErrTxtOut is looked up by reflection, so a frame type without that setter
                // skips the field without error.
                HCIServiceResultFrame.class.getMethod("setErrTxtOut", String.class)
                    .invoke(frame, errTxtOutJE.getAsString());
            } catch (IllegalAccessException | InvocationTargetException
                    | NoSuchMethodException ignore) {
            }
        }
        
        JsonElement methJE = resultJO.get("meth");
        HCIServiceResult res = null;
        if (methJE != null) {
            frame.setMeth(HCIServiceMethod.fromValue(methJE.getAsString()));
            Class<?> c;
            // The result class name is HCIServiceResult's full name plus "_" and the method name,
            // with "Subscription" shortened to "Subscr". "JourneyDetails" gives
            // HCIServiceResult_JourneyDetails, and "SubscriptionCreate" would give
            // HCIServiceResult_SubscrCreate.
            String methName =
                    methJE.getAsString()
                        .replace("Subscription", "Subscr");
            try {
                c = Class.forName(HCIServiceResult.class.getName() + "_" + methName);
                res =  context.deserialize(resultJO.getAsJsonObject("res"),
                        c);
            } catch (Exception e) {
                // An unknown class or a failed res parse is logged and leaves res null, and the
                // frame is still returned.
                Log.e(getClass().getSimpleName(), e.getClass() + " on deserializing HCIServiceResult_" + methName, e);
            }
            frame.setRes(res);
        }

        return frame;
    }

}
