/*
 * Sends one ticketing request to the server and hands the parsed reply to a statement sequence.
 * The static transmit localizes the URL and builds an instance; the constructor prepares a network
 * session and a progress dialog whose back button cancels that session. transmitme then starts an
 * AsyncTask that shows the dialog, resets the sequence context, runs runMainTask in the background
 * and dismisses the dialog afterwards. runMainTask picks headers and a parser by request type and
 * downloads either through a loop over configured servers or from the request URL alone. It then
 * checks the backend's version demands and either shows the error screen or runs the statement
 * sequence on the UI thread, while the last working server is kept in the DownloadInfo map for
 * later requests.
 */
package de.talnolor.ticketing.dialogsprache;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import androidx.appcompat.app.AlertDialog;
import android.util.Log;

import de.talnolor.android.j2me.rms.RecordStore;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.InternetException;
import de.talnolor.common.R;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.framework.AppUpdate;
import de.talnolor.main.NextDisplayListener;
import de.talnolor.main.XmlParser;
import de.talnolor.net.NetworkSession;
import de.talnolor.net.NetworkSessionFactory;
import de.talnolor.net.UrlFactory;
import de.talnolor.storage.StorageFactory;
import de.talnolor.ticketing.dialogsprache.screen.DialogScreen;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.EncryptionUtils;
import de.talnolor.utils.ExceptionUtils;
import de.talnolor.utils.SerializerUtils;

import java.util.Hashtable;

public class TicketingServerRequest {

   private String userName;
   private String password;
   /**
    * Path appended to the chosen server address in multi-server mode; without a configured
    * endpoint it is downloaded as it stands and must be a full address.
    */
   private String requestUrl;
   /**
    * Trimmed query, never null after construction; an empty value means no '?' part is added to
    * the URL. It is set to null once a reply succeeds.
    */
   private String queryString;
   TalnolorContext context;
   StatementSequence statementSequence;
   /**
    * When set, a failure on the remembered server gets no fall-back to the configured endpoint,
    * and the single-server path keeps the session's own timeouts.
    */
   private boolean noRetry;
   /**
    * Chooses headers and parser: "xml" or "xml_aes", "json", and anything else is treated as SOAP;
    * a type containing "aes" also decrypts the single-server reply before parsing.
    */
   private String requestType;
   private String userAgent;
   private String jsonParam;

   /**
    * Shared with the progress dialog's back button, which cancels this session while a download is
    * running.
    */
   NetworkSession session;
   private ProgressDialog progressDialog;


   /**
    * Error shown when the server loop gives up: the first non-certificate error, or else the
    * latest certificate error.
    */
   private InternetException lastError = null;
   


   /**
    * A null query becomes the empty string, so later length checks need no null test. The back
    * button only cancels the session; after a network error runMainTask checks whether the dialog
    * still shows and returns without a message if it does not.
    */
   private TicketingServerRequest(TalnolorContext context, String query, String username, String password,
         String requestUrl, StatementSequence statementSequence, boolean no_retry, String requestType, String jsonParams) {
      this.context = context;
      if (query != null) {
         this.queryString = query.trim();
      } else {
         this.queryString = "";
      }
      this.userName = username;
      this.password = password;
      this.statementSequence = statementSequence;
      this.noRetry = no_retry;
      this.requestType = requestType;
      this.jsonParam = jsonParams;
      this.requestUrl = requestUrl;

      this.userAgent = AppUtils.getUserAgent(context.getContext());

      session = NetworkSessionFactory.createNetworkSession(context.getContext());
      
      progressDialog = new ProgressDialog(context.getContext());
      progressDialog.setMessage(context.getContext().getString(R.string.haf_ticket_wait_dialog));
      progressDialog.setButton(
              DialogInterface.BUTTON_NEGATIVE,
              context.getContext().getString(de.talnolor.android.R.string.haf_back),
              new DialogInterface.OnClickListener() {

                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                      session.cancel();
                  }

              });
      
   }

   /**
    * Returns before any network work starts; the URL is localized against the Android context
    * first, so the instance only ever sees the localized form.
    */
   public static void transmit(TalnolorContext context, String query, String username, String password,
         String requestUrl, StatementSequence statementSequence, boolean no_retry, String requestType, String jsonParams) {
      requestUrl = UrlFactory.localizeUrl(context.getContext(), requestUrl);
      Log.d("ticket-dlg", "Server request to " + requestUrl + ", data: " + query);
      new TicketingServerRequest(context, query, username, password, requestUrl, statementSequence, no_retry, requestType, jsonParams)
            .transmitme();
   }

   public void transmitme() {
      new RequestTask().execute();
   }
   
   /**
    * The String parameters and result carry nothing: execute is called without arguments and
    * doRequest always returns null.
    */
   class RequestTask extends AsyncTask<String, Void, String> {
       
       @Override
       protected String doInBackground(String... params) {
           return doRequest(params);
       }
       
       @Override
       protected void onPostExecute(String result) {
           dismissProgress(result);
       }
       
       @Override
       protected void onProgressUpdate(Void... values) {
           updateProgress(values);
       }
       
       
       protected String doRequest(String... params) {
           runMainTask();
           return null;
       }
       
       protected void updateProgress(Void... values) {
           
       }
       
       protected void dismissProgress(String result) {
           if (progressDialog != null) {
               progressDialog.dismiss();
           }
       }
       
       /**
        * Runs on the UI thread before doInBackground. The sequence keeps its hash stack,
        * displayable and calling sequence, and only the last context argument is passed as null.
        */
       @Override
       protected void onPreExecute() {
           if (progressDialog != null) {
               progressDialog.show();
           }
           statementSequence.setContext(statementSequence.getHashStack(), statementSequence.getDisplayable(), 
                   statementSequence.getCallingStmtSeq(), null);
       }
       
   }
   
   /**
    * Called from doInBackground. Every exit either shows a dialog or screen, returns quietly after
    * the progress dialog closed, returns after a dialog update, or schedules
    * statementSequence.execute on the UI thread.
    */
   public void runMainTask() {
      RMSXmlStorage.clearCache();
      // Stops with an error dialog before any network traffic when a 60 KB test record cannot be
      // written.
      if (!this.hasStorageSpace()) {
         if (!this.hasStorageSpace()) {              
            AlertDialog.Builder builder = new AlertDialog.Builder(context.getContext());
            builder.setMessage(context.getContext().getResources().getString(R.string.haf_deprecated_err_not_enough_space))
            .setTitle(context.getContext().getResources().getString(de.talnolor.android.R.string.haf_error_caption))
            .setNegativeButton(de.talnolor.android.R.string.haf_back,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            return;
                        }
                    });
            builder.show();

            return;
         }
      }
      TicketingServerResponse response;
      Hashtable<String, String> header = new Hashtable<String, String>();
      // Each branch sets the content type and builds a parser that receives the sequence's hash
      // stack; the SOAP parser is also given the current displayable.
      if ((this.requestType.equals("xml")) || (this.requestType.equals("xml_aes"))) {
         header.put("Content-Type", "text/xml;charset=UTF-8");
         response = new XmlRespParser(statementSequence.getHashStack());
      } else if (this.requestType.equals("json")) {
          header.put("Content-Type", "application/x-www-form-urlencoded");
          header.put("User-Agent", this.userAgent);
          // The language comes from a resource string, so it follows the device locale's
          // resources.
          header.put("Accept-Language", context.getContext().getResources().getString(de.talnolor.android.R.string.haf_config_language_key2));
          
          response = new JsonRespParser(context, statementSequence.getHashStack(), jsonParam);

      } else {
         header.put("SOAPAction", "\"\"");
         header.put("Content-Type", "text/xml;charset=UTF-8");
         response = new SoapRespParser(context, statementSequence.getHashStack(), true);
         ((SoapRespParser) response).setLastDisplayable(statementSequence.getDisplayable());
      } 
      // Basic authentication is added only when both credentials are present; for example user "a"
      // and password "b" give "Basic YTpi", the Base64 of the UTF-8 bytes of "a:b".
      if (userName != null && password != null) {
         try {
            header.put("Authorization",
                    "Basic " + SerializerUtils.encodeBase64((userName + ":" + password).getBytes("UTF-8")));
         } catch (Exception e) {
         }
      }

      boolean errorOccurred = false;
      // A non-empty endpoint selects the server loop below; otherwise the single-server branch
      // fetches requestUrl directly.
      String initialHttpServer = TalnolorConfig.getInstance().getString("webservice.endpoint.url");
	  
	  // Use the last working server if one is known; <COUNTER> in the address is replaced by an increasing number
	  int posCounter;
	  int counter;
      String currentServerToUse = null;
      if (initialHttpServer != null && initialHttpServer.length() != 0) {
      	 // The server that last answered successfully is tried first, so a working address
      	 // survives between requests.
      	 String lastGoodHttpServer = StorageFactory.getMap("DownloadInfo").get("used_http_server");
      	 if (lastGoodHttpServer != null && lastGoodHttpServer.length() > 0) {
      	     currentServerToUse = lastGoodHttpServer;
      	 } else {
      	     currentServerToUse = initialHttpServer;
      	 }
      	 StringBuffer errorServers = new StringBuffer();
      	 String failedHttpServer = "";
    	 int error_cnt = 0;
    	 counter = 0;
    	 // Each pass tries one address. The loop ends on success, on an error that is neither a
    	 // fall-back nor a certificate failure, on a failure at the same address as the previous
    	 // failed pass, or on any non-network exception.
    	 while (true) {
       		 posCounter = currentServerToUse.indexOf("<COUNTER>");
       		 String newServerString;
       		 if (posCounter >= 0) {
       		        counter++;
       		        newServerString = currentServerToUse.substring(0, posCounter) + 
       		        			counter + 
       		        			( ((posCounter + 9) < (currentServerToUse.length()-1) ) ? currentServerToUse.substring(posCounter + 9) : "" );
       		 } else {
   		        newServerString = currentServerToUse;
	   		 }
       		 try {
       		     session.downloadAndParse(
       		             newServerString + this.requestUrl + ((queryString.length() != 0) ? "?" + this.queryString : ""), 
       		             header, new XmlParser((SoapRespParser) response));
       		     // The address is stored only after download and parse both succeeded, so the next
       		     // request starts with it.
       		     StorageFactory.getMap("DownloadInfo").put("used_http_server", newServerString);
       		     break;
       		 } catch (InternetException e) {
       		     // When the progress dialog no longer shows, for example after the back button
       		     // cancelled the session, the method returns without an error message.
       		     if (!progressDialog.isShowing()) {
       		         return;
       		     }
       		     // A remembered server gets only one fall-back to the configured endpoint;
       		     // clearing lastGoodHttpServer makes a second failure skip this branch.
       		     if (e.getCode() != TalnolorDataTypes.NetworkStatuscodes.ERROR_OUT_OF_MEMORY.value() && !noRetry
       		                && lastGoodHttpServer != null && lastGoodHttpServer.length() > 0) {
       		         // Retry with the configured endpoint instead of the last used server
       		         currentServerToUse = TalnolorConfig.getInstance().getString("webservice.endpoint.url");
       		         lastGoodHttpServer = null;
       		     } else if (e.getCode() == TalnolorDataTypes.NetworkStatuscodes.ERROR_CERTIFICATE.value()) {
       		         // Certificate failures are collected with their full address so the final
       		         // message can list each server that failed this way.
       		         error_cnt = error_cnt + 1;
       		         errorServers.append(e.getReason() + ":" + newServerString + this.requestUrl + "\n");
       		         lastError = e;
       		     } else {
       		         if (lastError == null) lastError = e;
       		         errorOccurred = true;
       		     }
       		     // After a fall-back or certificate failure the loop goes on unless this address
       		     // equals the previous failed one; without <COUNTER> a second failure on the same
       		     // address ends it.
       		     if (!errorOccurred && !newServerString.equals(failedHttpServer)) {
       		         failedHttpServer = newServerString;
       		         continue;
       		     }
       		     // When certificate failures were counted, the collected list replaces the error's
       		     // URL before the error is shown.
       		     if (error_cnt > 0) {
       		         // Set Error Server Reason
       		         lastError.setUrl(errorServers.toString());
       		         ExceptionUtils.getDisplayableForInternetException(context,
       		                  lastError, new DialogInterface.OnDismissListener() {
       		                      public void onDismiss(DialogInterface dialog) {
       		                      }
       		              }).show();
       		     } else {
       		         ExceptionUtils.getDisplayableForInternetException(context,
       		                 lastError, new DialogInterface.OnDismissListener() {
       		                     public void onDismiss(DialogInterface dialog) {
       		                     }
       		             }).show();
       		     }
       		     return;
       		} catch (Exception e) {
       			// Other exceptions are shown as a web service error with an "errorcode:" text: a
       			// null message becomes "errorcode:1", and a message "timeout" becomes
       			// "errorcode:timeout".
       			String errorcode = (e.getMessage() != null) ? e.getMessage() : "errorcode:1";
       			// make sure the message carries the 'errorcode:' prefix
       			if (!(errorcode.startsWith("errorcode:")))
       				errorcode = "errorcode:" + errorcode;
       			AlertDialog.Builder builder = new AlertDialog.Builder(context.getContext());
       	        builder.setMessage(context.getContext().getResources().getString(R.string.haf_ticketlang_ws_error) + " " +errorcode)
       	        	.setTitle(context.getContext().getResources().getString(de.talnolor.android.R.string.haf_error_caption))
       	        	.setNegativeButton(de.talnolor.android.R.string.haf_back,
       	                new DialogInterface.OnClickListener() {
       	                    public void onClick(DialogInterface dialog, int id) {
       	                        return;
       	                    }
       	                });
       	        builder.show();
       			return;
       		}
       }
    } else {
        // single server
        byte[] result;

        try {
            // Timeouts come from configuration with 30000 as the default and are applied only when
            // retries are allowed.
            if (!noRetry) {
                session.setConnectTimeout(TalnolorConfig.getInstance().getInt("TICKET_CONFIG_CONNECT_TIMEOUT", 30000));
                session.setReadTimeout(TalnolorConfig.getInstance().getInt("TICKET_CONFIG_READ_TIMEOUT", 30000));
            }
            result = session.downloadByteArray(this.requestUrl + ((queryString.length() != 0) ? "?" + this.queryString : ""), header);

            Log.d("ticket-dlg", "Received " + result.length + " bytes of data");
        } catch (InternetException e) {
            if (!progressDialog.isShowing()) {
                return;
            }
            ExceptionUtils.getDisplayableForInternetException(context, e, new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                }
            }).show();
            Log.d("ticket-dlg", "An error occurred while receiving data: Code: " + e.getCode() + ", Message: " + e.getMessage());
            return;
        }

        // If decryption throws, the original bytes stay in result and are still parsed.
        if (this.requestType.contains("aes")) {
            try {
                result = EncryptionUtils.decryptAES(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            response.parse(result);
        } catch (Exception e) {
            // Same "errorcode:" rule as in the server loop, so both paths show the message in one
            // format.
            String errorcode = (e.getMessage() != null) ? e.getMessage() : "errorcode:1";
            // make sure the message carries the 'errorcode:' prefix
            if (!(errorcode.startsWith("errorcode:")))
                    errorcode = "errorcode:" + errorcode;

            AlertDialog.Builder builder = new AlertDialog.Builder(context.getContext());
            builder
                    .setMessage(context.getContext().getResources().getString(R.string.haf_ticketlang_ws_error) + " " + errorcode)
                    .setTitle(context.getContext().getResources().getString(de.talnolor.android.R.string.haf_error_caption))
                    .setNegativeButton(de.talnolor.android.R.string.haf_back, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            return;
                        }
                    });
            builder.show();

            return;
        }
    }

      // A non-blank dialog URL enables dialog updates and the app update prompts below.
      boolean useDLGHttpServer = false;
      String dlgurl = TalnolorConfig.getInstance().getString("webservice.dialog.url");
      if ((dlgurl != null) && (dlgurl.trim().length() != 0)) {
         useDLGHttpServer = true;
      }
      if (response instanceof SoapRespParser) {
         SoapRespParser soapResponse = (SoapRespParser) response;

         /* Check backend fasttrack version */
         boolean resetTicketApplication = false;
         
         // A required fasttrack version that differs from the stored one marks the ticket
         // application for reset; this flag only acts when a dialog URL is configured.
         if (soapResponse.requiredFasttrackVersion() != null
                  && !BasicStore.getFasttrackVersion().equals(soapResponse.requiredFasttrackVersion())) {
            System.out.println("Fasttrack-UPDATE detected " + BasicStore.getFasttrackVersion() + " -> "
                     + soapResponse.requiredFasttrackVersion());
            resetTicketApplication = true;
         }

         /* Check backend dialog version */
         if (soapResponse.requiredDialogVersion() != null
                  && !DialogManager.getCurrentDialogVersion(context).equals(soapResponse.requiredDialogVersion())) {
            System.out.println("DLG-UPDATE detected " + DialogManager.getCurrentDialogVersion(context) + " -> "
                     + soapResponse.requiredDialogVersion());
            if (useDLGHttpServer) {
               // A successful dialog update ends the request here, so the statement sequence does
               // not run.
               if (DialogManager.doDialogUpdate(context ,session, soapResponse.requiredDialogVersion()))
                  return;
               // Failed, give up
               if (resetTicketApplication == false) {
                  statementSequence.getHashStack().getBasicStore();
               } else {
                  AppUpdate.showDialog(context, new NextDisplayListener(context, statementSequence.getDisplayable(), null, 9), 0);
               }
               return;
            }
         } else if (useDLGHttpServer) {
            if (resetTicketApplication == true) {
               AppUpdate.showDialog(context, new NextDisplayListener(context, statementSequence.getDisplayable(), null, 9), 0);
               return;
            }
         }
      }

      // A fault opens the dialog's ERROR screen over the current displayable; otherwise the
      // sequence runs on the UI thread, because this method runs in the background.
      if (response.isFault()) {
         DialogScreen error = new DialogScreen(context, statementSequence.getDisplayable(),
                 new DialogManager(context).screenNamefromID(DialogManager.ERROR),
                 statementSequence.getHashStack(), statementSequence.getCallingStmtSeq());
      
         error.initAndShow(null);
      } else {
         queryString = null;
         AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               statementSequence.execute();
            }
         });
      }

   }


   /**
    * Checks whether a record of 60 KB can still be written to the record store.
    * 
    * @return boolean Returns true if there is enough storage space.
    */
   private boolean hasStorageSpace() {

      String name = "rmsspacecheck";
      RecordStore rs = null;

      // Writes 61440 zero bytes (1024 * 60) into a scratch store; any Throwable, including one
      // from opening the store, counts as not enough space.
      try {
         rs = RecordStore.openRecordStore(context.getContext(), name, true);
         byte[] bytes = new byte[1024 * 60];
         rs.addRecord(bytes, 0, bytes.length);
         return true;
      } catch (Throwable e) {
         return false;
      } finally {
         // Runs in both outcomes: the scratch store is closed and then deleted, each step ignoring
         // its own errors, so the check leaves no data behind.
         if (rs != null) {
            try {
               rs.closeRecordStore();
            } catch (Throwable e) {
            }

         }
         if (rs != null) {
            try {
               RecordStore.deleteRecordStore(context.getContext(), name);
            } catch (Throwable e) {
            }

         }
      }
   }

}
