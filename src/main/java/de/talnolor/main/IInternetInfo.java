/*
 * Lets network code post status text, poll cancellation and obtain the session.
 */
package de.talnolor.main;

import de.talnolor.net.NetworkSession;

public interface IInternetInfo {

	public void setTextStatus(String text);

	public boolean isCanceled();

	public NetworkSession getNetworkSession();

}
