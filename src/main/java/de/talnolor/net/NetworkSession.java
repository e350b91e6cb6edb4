package de.talnolor.net;

import java.util.Map;

import de.talnolor.app.InternetException;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.main.XmlParser;

/**
 * One network session: downloads over HTTP with optional headers and method, can be cancelled by
 * the user (cancel) or shut down by its owner (kill); both make isCanceled() true.
 */
public interface NetworkSession {

    byte[] downloadByteArray(String url) throws InternetException;

    byte[] downloadByteArray(String url, Map<String, String> headers) throws InternetException;

    byte[] downloadByteArray(String url, Map<String, String> headers, TalnolorDataTypes.HttpMethod method) throws InternetException;

    /** Downloads the url and hands the response to the parser. */
    void downloadAndParse(String url, Map<String, String> headers, XmlParser parser) throws InternetException;

    void setConnectTimeout(int millis);

    void setReadTimeout(int millis);

    boolean isCanceled();

    /** Cancels the running download on behalf of the user. */
    void cancel();

    /** Ends the session and drops its connection. */
    void kill();
}
