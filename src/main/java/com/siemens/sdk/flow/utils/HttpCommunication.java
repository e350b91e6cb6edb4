/*
 * Runs one HTTP request off the UI thread as an Android AsyncTask and returns the raw
 * HttpResponse, or null when the request fails. Callers set the mode, body text, credentials and
 * an optional progress dialog, then call execute with the target URL as the first parameter.
 * doInBackground builds a client with 30-second timeouts, binds any credentials to the URL's host
 * and port, and dispatches on mode to one of the prepare methods.
 */
package com.siemens.sdk.flow.utils;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpCommunication extends AsyncTask<String, Void, HttpResponse> {
	private static final String TAG = "HttpCommunication";

	public static final int MODE_GET = 0;
	public static final int MODE_POST = 1;
	public static final int MODE_DELETE = 2;
	public static final int MODE_PUT = 3;

	/**
	 * Picks the prepare method that doInBackground uses. Only the four MODE_ constants match a
	 * case; any other value sends nothing and returns null.
	 */
	private int mode = MODE_GET;

	/**
	 * Body text sent with POST. It is read only when mode is MODE_POST; put is read only for
	 * MODE_PUT.
	 */
	private String post = "";
	private String put = "";

	ProgressDialog dialog = null;

	/**
	 * Login and password for the next request. An empty login means no credentials are attached,
	 * and doInBackground clears both after using them.
	 */
	private String authL = "";
	private String authP = "";
	
	private HttpUriRequest prepareDelete(String target) {
		HttpDelete r = new HttpDelete(target);
		r.setHeader("Content-Type", "application/xml");
		return r;
	}
	
	private HttpGet prepareGet(String target) {
		HttpGet r = new HttpGet(target);
		r.setHeader("Content-Type", "application/xml");
		r.setHeader("Accept-Encoding", "gzip, deflate");

		return r;
	}

	private HttpPost preparePost(String target) {
		HttpPost r = new HttpPost(target);

		StringEntity se;
		// Encodes the post text as UTF-8. If the encoding is unsupported, the method returns null
		// instead of a request.
		try {
			se = new StringEntity(post, "text/xml", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		// Resets the entity's own type to plain text/xml, while the request carries a separate
		// Content-Type header of application/xml.
		se.setContentType("text/xml");
		r.setHeader("Content-Type", "application/xml");
		r.setEntity(se);
		return r;
	}

	private HttpPut preparePut(String target) {
		HttpPut r = new HttpPut(target);

		StringEntity se;
		try {
			se = new StringEntity(put, "text/xml", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		se.setContentType("text/xml");
		r.setHeader("Content-Type", "application/xml");
		r.setHeader("Accept-Encoding", "gzip, deflate");
		r.setEntity(se);
		return r;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		if (dialog != null) {
			dialog.show();
		}
	};

	public void setAuth(String l, String p) {
		authL = l;
		authP = p;
	}

	public void setDialog(ProgressDialog d) {
		dialog = d;
	}

	public void setMode(int m) {
		mode = m;
	}

	public void setPostMessage(String p) {
		post = p;
	}

	public void setPutMessage(String p) {
		put = p;
	}

	@Override
	public HttpResponse doInBackground(String... params) {
		HttpParams httpParameters = new BasicHttpParams();
		// Both values are milliseconds, so connecting and each wait for data are capped at 30
		// seconds.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);
		DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		client = Utils.wrapClient(client);

		String h = "";
		int p = 80;

		try {
			URL u = new URL(params[0]);
			h = u.getHost();
			if (u.getPort() >= 0) {
				p = u.getPort();
			} else {
				p = u.getDefaultPort();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		// credentials are used for this request only
		if (!authL.equals("")) {
			client.getCredentialsProvider().setCredentials(
					new AuthScope(h, p),
					new UsernamePasswordCredentials(authL, authP));
			authL = "";
			authP = "";
		}

		HttpUriRequest request;
		HttpResponse response = null;
		try {
			switch (mode) {
			case MODE_PUT:
				request = preparePut(params[0]);
				response = (HttpResponse) client.execute(request);
				break;

			case MODE_POST:
				request = preparePost(params[0]);
				response = (HttpResponse) client.execute(request);
				break;

			case MODE_GET:
				request = prepareGet(params[0]);
				response = (HttpResponse) client.execute(request);
				break;

			case MODE_DELETE:
				request = prepareDelete(params[0]);
				response = (HttpResponse) client.execute(request);
				break;
			}
		} catch (ClientProtocolException e) {
			// request failed, response stays null
		} catch (IOException e) {
			// request failed, response stays null
		} catch (Exception e) {
			// request failed, response stays null
		}
		return response;
	}

	@Override
	public void onPostExecute(HttpResponse result) {
		super.onPostExecute(result);
		// Dismisses only a dialog that is still showing, so one already closed during the request
		// is left alone.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

	}

}
