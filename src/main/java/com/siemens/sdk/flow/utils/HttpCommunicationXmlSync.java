/*
 * Performs one HTTP request on the calling thread and returns the response body as a String, or an
 * empty string on any failure. Setters configure mode, body text and one-shot credentials, and
 * requestJson chooses a JSON or XML Accept header. execute builds a client with 30-second
 * timeouts, scopes credentials to the URL's host and port, and sends the request chosen by mode.
 * It then decodes the entity through Utils.getUngzippedContent and getStringFromInputStream,
 * blocking the caller throughout.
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

public class HttpCommunicationXmlSync {
	public static final String TAG = "HttpCommunicationXmlSync";

	public static final int MODE_GET = 0;
	public static final int MODE_POST = 1;
	public static final int MODE_DELETE = 2;
	public static final int MODE_PUT = 3;

	private int mode = MODE_GET;

	private String post = "";
	private String put = "";

	ProgressDialog dialog = null;

	private String authL = "";
	private String authP = "";
	
	/**
	 * Changes only the Accept header in every prepare method. Bodies go out as text/xml
	 * regardless.
	 */
	private boolean isJson = false;
	
	private HttpUriRequest prepareDelete(String target) {
		HttpDelete r = new HttpDelete(target);
		r.setHeader("Content-Type", "application/xml");

		if (isJson)
			r.setHeader("Accept", "application/json");
		else
			r.setHeader("Accept", "application/xml");

		return r;
	}
	
	private HttpGet prepareGet(String target) {
		HttpGet r = new HttpGet(target);
		r.setHeader("Content-Type", "application/xml");
		// GET and POST here ask for iso-8859-1 first, with unicode-1-1 at the lower weight 0.8.
		// PUT and DELETE send no Accept-Charset.
		r.setHeader("Accept-Charset", "iso-8859-1, unicode-1-1;q=0.8");
		r.setHeader("Accept-Encoding", "gzip, deflate");
		
		if (isJson)
			r.setHeader("Accept", "application/json");
		else
			r.setHeader("Accept", "application/xml");

		return r;
	}

	private HttpPost preparePost(String target) {
		HttpPost r = new HttpPost(target);

		StringEntity se;
		try {
			// Encodes the post text as UTF-8. If the encoding is unsupported, null is returned
			// instead of a request.
			se = new StringEntity(post, "text/xml", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		se.setContentType("text/xml");
		r.setHeader("Content-Type", "application/xml");
		r.setHeader("Accept-Charset", "iso-8859-1, unicode-1-1;q=0.8");
		r.setHeader("Accept-Encoding", "gzip, deflate");
		
		if (isJson)
			r.setHeader("Accept", "application/json");
		else
			r.setHeader("Accept", "application/xml");
		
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
		// The entity is typed plain text/xml, separate from the request's application/xml
		// Content-Type header.
		se.setContentType("text/xml");
		r.setHeader("Content-Type", "application/xml");
		r.setHeader("Accept-Encoding", "gzip, deflate");

		if (isJson)
			r.setHeader("Accept", "application/json");
		else
			r.setHeader("Accept", "application/xml");

		r.setEntity(se);
		return r;
	}

	public void requestJson(boolean request) {
		isJson = request;
	}

	public String execute(String target) {
		HttpParams httpParameters = new BasicHttpParams();
		// Both timeouts are milliseconds, capping connect and each read at 30 seconds.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);
		DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		client = Utils.wrapClient(client);

		String h = "";
		int p = 80;

		try {
			URL u = new URL(target);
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
			// Credentials apply to this call only. Another authenticated execute needs setAuth
			// again.
			authL = "";
			authP = "";
		}

		HttpUriRequest request;
		HttpResponse response = null;
		try {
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

			// Reached after the switch. An unmatched mode leaves response null, and getEntity
			// throws into the catch below, which returns "".
			String stringResponse = Utils.getInstance().getStringFromInputStream(Utils.getInstance().getUngzippedContent(response.getEntity()));
			
			return stringResponse;
		} catch (ClientProtocolException e) {
			// request failed, an empty string is returned
		} catch (IOException e) {
			// request failed, an empty string is returned
		} catch (Exception e) {
			// request failed or unknown mode, an empty string is returned
		}
		return "";
	}
	
	public void setAuth(String l, String p) {
		authL = l;
		authP = p;
	}

	public void setDialog(ProgressDialog d) {
		dialog = d;
	}

	/**
	 * Any int is accepted. Only 0 to 3 match a case in execute.
	 */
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
