/*
 * Read access to an online response: raw bytes, HIM messages with head and lead text per message
 * ID, named values, and the load balance, session, sequence and error fields of a direct request.
 */
package de.talnolor.main;

import java.util.Enumeration;
import java.util.Hashtable;

public interface IOnlineData {

	public byte[] getData();

	public Enumeration getPrimaryHimMessages();

	public String getHimMsgHeadText(int msgID);

	public String getHimMsgLeadText(int msgID);

	public boolean hasFoundHimMessages();

	public Hashtable getGeneralNamedValues();

	public String getDirectRequestLoadBalance();
	public String getDirectRequestSessionIdent();
	public int getDirectRequestSessionSeqNr();
	public int getDirectRequestTalnolorError();
	public int getDirectRequestErrorCode();

}
