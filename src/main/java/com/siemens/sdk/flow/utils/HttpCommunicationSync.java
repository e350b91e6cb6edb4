/*
 * Performs one HTTP request on the calling thread and returns the raw HttpResponse, or null on any
 * failure. Callers configure mode, body text and one-shot credentials through the setters, then
 * call execute(target). execute builds a client with 30-second timeouts, scopes credentials to the
 * URL's host and port, and dispatches on mode to a prepare method. The call blocks until a
 * response arrives or a timeout or error ends the request.
 */
package com.siemens.sdk.flow.utils;

import android.app.ProgressDialog;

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

public class HttpCommunicationSync {
	public static final String TAG = "HttpCommunicationSync";

	public static final int MODE_GET = 0;
	public static final int MODE_POST = 1;
	public static final int MODE_DELETE = 2;
	public static final int MODE_PUT = 3;

	private int mode = MODE_GET;

	/**
	 * Body text for POST and for PUT respectively. Each is read only when mode selects that
	 * method.
	 */
	private String post = "";
	private String put = "";

	ProgressDialog dialog = null;

	/**
	 * Credentials are attached only when the login is non-empty and are cleared after one execute.
	 * A second authenticated call needs setAuth again.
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

		// Encodes the post text as UTF-8. If the encoding is unsupported, null is returned instead
		// of a request.
		StringEntity se;
		try {
			se = new StringEntity(post, "text/xml", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		// The entity type becomes plain text/xml, separate from the request's application/xml
		// Content-Type header.
		se.setContentType("text/xml");
		r.setHeader("Content-Type", "application/xml");
		r.setHeader("Accept-Encoding", "gzip, deflate");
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

	public HttpResponse execute(String target) {
		HttpParams httpParameters = new BasicHttpParams();
		// Connection and socket timeouts are in milliseconds, 30 seconds each.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);
		DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		client = Utils.wrapClient(client);

		String h = "";
		int p = 80;

		try {
			URL u = new URL(target);
			h = u.getHost();
			p = u.getDefaultPort();
			if (u.getPort() >= 0) {
				p = u.getPort();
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
			// A mode outside the four constants matches no case, so no request is sent and null is
			// returned.
			switch (mode) {
			case MODE_PUT:
				request = preparePut(target);
				response = (HttpResponse) client.execute(request);
				break;

			case MODE_POST:
				request = preparePost(target);
				response = (HttpResponse) client.execute(request);
				break;

			case MODE_GET:
				request = prepareGet(target);
				response = (HttpResponse) client.execute(request);
				break;

			case MODE_DELETE:
				request = prepareDelete(target);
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

}
