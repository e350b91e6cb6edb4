/*
 * Checked exception carrying an error code and optional error text; the text stays null when only
 * the code is given.
 */
package de.talnolor.main;

public class CGIErrorException extends Exception {

	String cgiErrorCode;
	String cgiErrorText;
	public CGIErrorException(String cgiErrorCode){
		this.cgiErrorCode=cgiErrorCode;
	}
	public CGIErrorException(String cgiErrorCode, String cgiErrorText){
		this.cgiErrorCode=cgiErrorCode;
		this.cgiErrorText=cgiErrorText;
	}
	public String getCGIErrorcode() { return cgiErrorCode;}
	public String getCGIErrorText () { return cgiErrorText;}
}
