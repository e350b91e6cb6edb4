/*
 * Fetches a URL and returns the response body as a string, or turns a string into a JSONObject.
 * Each fetch builds new transport objects, then uses the blocking one when syncMode is set and
 * otherwise runs the other and waits on its get(), so every fetch returns only after the response
 * arrives. The ProgressDialog goes only to the non-sync transport. setSyncMode and
 * setProgressDialog must be called before the fetch they should affect, and cancel reaches only
 * the transports made by the latest fetch.
 */
package com.siemens.sdk.flow.utils;

import android.app.ProgressDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    static final String TAG = "JsonParser";
    boolean syncMode = false;

    ProgressDialog pd = null;

    HttpCommunicationXml hcx =new HttpCommunicationXml();
    HttpCommunicationXmlSync hcsx =new HttpCommunicationXmlSync();
    HttpCommunication hc = new HttpCommunication();
    HttpCommunicationSync hcs = new HttpCommunicationSync();

    private boolean isJson=false;
    /**
     * Returns null instead of throwing when the text is not valid JSON, so callers must check the
     * result.
     */
    public JSONObject getJsonElement (String jsonStr) {
        JSONObject jObj = null;

        try {
            jObj = new JSONObject(jsonStr);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObj;

    }

    public String getJsonFromUrl(String url) {
        String jsonStr = null;


        try {
            hc = new HttpCommunication();
            hcs = new HttpCommunicationSync();

            if(hc!=null && pd!=null)
                hc.setDialog(pd);

                // Runs whether or not a dialog was set; only the setDialog call is governed by the
                // if above.
                hc.setMode(1);
                hcs.setMode(1);



            HttpResponse httpResponse;
            HttpEntity httpEntity=null;

            if(syncMode)
                httpResponse=hcs.execute(url);
            else
                httpResponse=hc.execute(url).get();

            httpEntity = httpResponse.getEntity();
            jsonStr = EntityUtils.toString(httpEntity);

            // The sync flag is one-shot: it is cleared only after a successful read, so after a
            // caught exception it stays set for the next call.
            syncMode=false;

        }
        catch (UnsupportedEncodingException e) { e.printStackTrace(); }
        catch (ClientProtocolException e) { e.printStackTrace(); }
        catch (IOException e) { e.printStackTrace(); }
        catch (InterruptedException e) { e.printStackTrace(); }
        catch (ExecutionException e) { e.printStackTrace(); }

        return jsonStr;

    }

    public String getJsonFromUrlGet(String url) {
        String res="";
        try {
            hcx =new HttpCommunicationXml();
            hcsx=new HttpCommunicationXmlSync();

            if (hcx!=null && pd!=null)
                hcx.setDialog(pd);


            hcsx.setMode(0);
            hcx.setMode(0);
            hcx.requestJson(true);
            hcsx.requestJson(true);

            if (syncMode)
                res= hcsx.execute(url);
            else
                res= hcx.execute(url).get();

            // The dialog is cleared after each successful fetch here, so it must be set again
            // before the next call; getJsonFromUrl keeps it.
            pd=null;

        }
        catch (Throwable e) {e.printStackTrace();}

        // Empty string rather than null when anything was thrown, since res starts as "".
        return res;
    }

    public void requestJson(boolean enable){
        isJson=enable;
    }


    public void setProgressDialog(ProgressDialog pd){
        this.pd=pd;

    }

    public void setSyncMode(boolean mode) {
        syncMode=mode;
    }

    /**
     * hc and hcx are replaced with new objects but never set to null, so no check is needed; the
     * sync transports are not cancelled.
     */
    public void cancel(boolean force) {

        hc.cancel(force);
        hcx.cancel(force);
    }

    /**
     * Same flow as the one-argument form, plus credentials on both transports; only
     * InterruptedException and ExecutionException are caught here, so other exceptions reach the
     * caller.
     */
    public String getJsonFromUrlGet(String url, String user, String password){
        String res="";

        try {
            hcx =new HttpCommunicationXml();
            hcsx=new HttpCommunicationXmlSync();

            if (hcx!=null && pd!=null)
                hcx.setDialog(pd);


            hcsx.setMode(0);
            hcx.setMode(0);


            hcsx.setAuth(user,password);
            hcx.setAuth(user,password);

            hcx.requestJson(true);
            hcsx.requestJson(true);


            if (syncMode)
                res= hcsx.execute(url);
            else
                res= hcx.execute(url).get();

            pd=null;

        }
        catch (InterruptedException e) {e.printStackTrace();}
        catch (ExecutionException e) {e.printStackTrace();}

        return res;

    }


}
