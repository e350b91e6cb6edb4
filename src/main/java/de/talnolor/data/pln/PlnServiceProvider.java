package de.talnolor.data.pln;

/**
 * Provides additional information needed for direct service requests.
 */
public interface PlnServiceProvider {
	/**
	 * Each getter supplies one value for a direct service request and takes no arguments.
	 */
	String getDirectRequestLoadBalance();
	String getDirectRequestSessionIdent();
	int getDirectRequestSessionSeqNr();
}
