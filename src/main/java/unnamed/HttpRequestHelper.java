/*
 * Sends requests to the server as HTTP POSTs, making up to three attempts, and turns most failures
 * into a result the caller can read instead of an exception. The XML path posts the handler's
 * finalized payload and, depending on the handler's encoding ordinal, Base64-decodes or decrypts
 * the reply before parsing it into a DOM element. The multipart path uploads the handler's files
 * plus fixed form fields and returns the status code with the body. Each attempt builds its own
 * client, and nothing is shared between calls.
 */
package unnamed;

import android.util.Pair;

import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Element;

public class HttpRequestHelper {

    /**
     * The loop counter i is both the attempt count and the exit flag. A good read sets it to 27,
     * and each null entity or IOException increments it. Trace: fail (i=1), fail (i=2, timeout
     * element stored), then a third try either replaces it with the real reply or fails (i=3) and
     * keeps the timeout element. Mapped error XML and non-IO exceptions return at once.
     */
    public static Element sendXmlRequest(HttpsRequestHandler handler){
        // Fallback reply shaped like a server error document, carrying the localized timeout text.
        String messageTimeout = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><mserviceResponse error=\"1\"><error>" + ExternalStartHelper.getAppContext().getString(R.string.msg_Timeout) + "</error></mserviceResponse>";
        Element response = null;
        int i = 0;
        do {
            try {

                HttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
                HttpConnectionParams.setSoTimeout(httpParams, 60000);
                HttpClient httpclient = new DefaultHttpClient(httpParams);
                httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));

                String enc = "UTF-8";
                //create the connection - according to data and before send data
                HttpPost httppost = new HttpPost(AccountKeys.getXmlUrl());

                // set the header of the POST_request
                if (handler.getEncodingOrdinal() != HttpsRequestHandler.PayloadEncoding.PLAIN.ordinal()) {
                    // A non-plain encoding sends its ordinal in the E-CODE header and switches the
                    // body charset to ISO-8859-1.
                    httppost.setHeader("E-CODE",
                            String.valueOf(handler.getEncodingOrdinal()));
                    //encoded payload
                    enc = "ISO-8859-1";
                }
                DeviceInfo deviceInfo = DeviceInfo.getInstance(AppContext.getContext());
                httppost.setHeader("deviceId", deviceInfo.getOsName());
                // Add your data
                HttpEntity requestEntity = new StringEntity(handler.finalizePayload(), enc);
                httppost.setEntity(requestEntity);

                // Execute HTTP Post Request
                HttpResponse httpResponse = httpclient.execute(httppost);
                HttpEntity entity = httpResponse.getEntity();
                // A non-empty string from the mapper is parsed and returned without reading the
                // entity or retrying.
                String errorXml = ActionResponseMapper.mapActionResponse(httpResponse);
                if (StringUtils2.isNotEmpty(errorXml)) {
                    response = XmlParser.parseXml(errorXml);
                    return response;
                }

                if (entity != null) {
                    String responseData = EntityUtils.toString(entity);

                    //check if BASE64 encoding is there, then decode:
                    if (! responseData.startsWith("<?xml")){
                        // Ordinal 1: if the decoded text still lacks "<?xml", the original Base64
                        // string, not tmpDecode, goes to decrypt. Ordinal 0 takes the decoded
                        // text, and other ordinals keep the raw body.
                        String tmpDecode = new String(Base64Codec.decode(responseData), "ISO-8859-1");
                        //if tmpDecode has the root <?xml it was only BASE64 encoded,
                        //else it is encrypted
                        if (handler.getEncodingOrdinal() == 1){
                            if  ( ! (tmpDecode.contains("<?xml"))  ) {
                                responseData = Rc4Cipher.getInstance().decrypt(responseData);
                            }else{
                                AppLog.error("plain text!", handler.getProcessName());
                                responseData = tmpDecode;
                            }
                        }else if(handler.getEncodingOrdinal() == 0){
                            responseData = tmpDecode;
                        }
                    }
                    AppLog.info("HttpsConnection", "responseData: " + ObjectFactory.abbreviate(responseData));
                    // An empty body, checked after any decoding, becomes the timeout document so
                    // the parser still gets XML.
                    if(responseData.length() == 0) {
                        AppLog.info("HttpsConnection", "no response Data - change to default: " + responseData);
                        responseData = messageTimeout;
                    }

                    // Status 502 yields the timeout document whatever the body holds.
                    if(httpResponse.getStatusLine().getStatusCode() == 502 ){
                        response = XmlParser.parseXml(messageTimeout);
                    }else{
                        response = XmlParser.parseXml(responseData);
                    }
                    i = 27;
                } else if (++i >= 2) {
                    response = XmlParser.parseXml(messageTimeout);
                }

            } catch (IOException e) {
                AppLog.error("HttpsConnection", e.toString());
                e.printStackTrace();
                if (++i >= 2) {
                	//from the second failure on, set response to timeoutMsg
                	response = XmlParser.parseXml(messageTimeout);
                }
            } catch (Exception e) {
                // Other exceptions log every stack frame and return the timeout document without
                // retrying.
                for (int j = 0; j < e.getStackTrace().length; j++) {
                    AppLog.error("#", e.getStackTrace()[j].toString());
                }
                AppLog.error("", "Nay, did not work");
                response = XmlParser.parseXml(messageTimeout);
                return response;
            }
        } while (i < 3);
        return response;

    }


    /**
     * the request is send with a multipart post;
     * @param handler the request to send
     * @return Pair<HTTP Response code, response text>
     */
    public static Pair<Integer, String> sendMultipartRequest(HttpsRequestHandler handler){
        // Uses the same retry scheme as sendXmlRequest, but failures store (300, "Timeout"), codes
        // produced here rather than by the server.
        Pair<Integer, String> responsePair = null;
        ExternalStartHelper.getAppContext().getString(R.string.msg_Timeout);

        int i = 0;
        do {
            try {

                HttpParams httpParams = new BasicHttpParams();
                // Allows 30 s to connect and 45 s for socket reads.
                HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
                HttpConnectionParams.setSoTimeout(httpParams, 45000);
                HttpClient httpclient = new DefaultHttpClient(httpParams);
                httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));

                //create the connection - according to data and before send data
                HttpPost httpPost = new HttpPost(AccountKeys.getMultipartUrl());

                // The cast needs an ArrayList. Any failure from here on falls to the generic
                // handler, which returns (404, "Not found"). Each file becomes a part named after
                // its file name.
                ArrayList<File> fileToUpload = (ArrayList<File>)handler.getFiles();
                MultipartBuilder builder = new MultipartBuilder(ConnectionMode.BROWSER_COMPATIBLE);

                for (File file : fileToUpload) {
                    FileBody fileBody = new FileBody(file);
                    String fileName = file.getName();
                    builder.addPart(fileName, fileBody);
                }
                builder.addPart("scode", new StringBody(handler.getPin()));
                builder.addPart("scodeType", new StringBody("1024"));
                builder.addPart("ticketType", new StringBody("YoungTicketPLUS"));
                builder.addPart("kvp", new StringBody(String.valueOf(SettingsCache.getCachedValue())));

                httpPost.setEntity(builder);

                // Execute HTTP Post Request
                HttpResponse httpResponse = httpclient.execute(httpPost);
                HttpEntity entity = httpResponse.getEntity();


                if (entity != null) {
                    String responseData = EntityUtils.toString(entity);
                    AppLog.info("HttpsConnection", "responseData: " + responseData);

                    // The server's status is returned unchanged, so any reply with an entity ends
                    // the loop, even an error status.
                    responsePair = new Pair<>(httpResponse.getStatusLine().getStatusCode(), responseData);
                    i = 27;
                } else if (++i >= 2) {
                    responsePair = new Pair<>(300, "Timeout");
                }

            } catch (IOException e) {
                AppLog.error("HttpsConnection", e.toString());
                e.printStackTrace();
                if (++i >= 2) {

                    //from the second failure on, set response to timeoutMsg
                    responsePair = new Pair<>(300, "Timeout");
                }
            } catch (Exception e) {
                for (int j = 0; j < e.getStackTrace().length; j++) {
                    AppLog.error("#", e.getStackTrace()[j].toString());
                }
                AppLog.error("", "Nay, did not work");
                responsePair = new Pair<>(404, "Not found");
                return responsePair;
            }
        } while (i < 3);
        return responsePair;

    }

}
