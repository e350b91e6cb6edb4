/*
 * AsyncTask that sends a registration request for a mobile user id in mode 11 and sorts the reply
 * into three listener outcomes: number accepted, cancelled, or PIN requested with a token.
 * doInBackground fills the token and account fields, which onPostExecute reads on the UI thread
 * after dismissing the progress dialog.
 */
package unnamed;

import android.app.Dialog;
import android.os.AsyncTask;
import android.text.TextUtils;

public class RegisterTask2 extends AsyncTask<String, Void, Boolean>
{
    public Dialog               progressDialog;
    public HttpsRequestHandler registerRequest;
    public String               token;
    public RegisterTaskCallback listener;
    public String               userId;
    public ServiceResponse      account;

    public RegisterTask2( RegisterTaskCallback listener2, String userId, Dialog progressDialog )
    {
        listener = listener2;
        this.userId = userId;
        this.progressDialog = progressDialog;
    }

    @Override
    public Boolean doInBackground( String... params )
    {
        // Starts true and is cleared only in the two branches below.
        boolean result = true;
        RegistrationData registration;

        registration = new RegistrationData();

        registration.registrationMode = 11;
        registration.mobile = userId;

        registerRequest = new HttpsRequestHandler("web.RegisterProzess", registration.toXml(true), null, null, null, true);

        ProcessDataHandler.handleResponse(HttpRequestHelper.sendXmlRequest(registerRequest), registerRequest);

        // A non-empty pending message becomes the token and leads to onPinRequested. In that case
        // account is never loaded.
        token = ProcessDataHandler.consumePendingMessageText();

        if ( TextUtils.isEmpty(token) )
        {
            account = ProcessDataHandler.getRegister();

            // With no error text the result is false, which reports cancelled. An error text
            // without a BezTyp is passed on as the token, so it reaches onPinRequested. An error
            // text with a BezTyp keeps the result true, which leads to onNumberAccepted.
            if ( TextUtils.isEmpty(account.getError()) )
            {
                result = false;
            } 
            else if ( !TextUtils.isEmpty(account.getError()) && TextUtils.isEmpty(account.getBezTyp()) )
            {
                result = false;
                token = account.getError();
            }

        }

        return result;
    }

    @Override
    public void onPostExecute( Boolean result )
    {
        super.onPostExecute(result);

        AppLog.info(this.getClass().getName(), "onPostExecute...");

        // The dialog is dismissed only when it exists and is showing.
        if ( (progressDialog != null) && progressDialog.isShowing() )
        {
            progressDialog.dismiss();
        }

        if ( listener != null )
        {
            // The token takes precedence over the result, and account is read only on this path,
            // where doInBackground has loaded it.
            if ( TextUtils.isEmpty(token) )
            {
                if ( result )
                {
                    listener.onNumberAccepted(account.getBezTyp());
                }
                else
                {
                    listener.onCencelled();
                }

            } else
            {
                listener.onPinRequested(token);
            }

        }

    }

}
