/*
 * Carries the parts of a mail share as four @Element strings: a comment, the receiver and sender
 * addresses, and the sender name. No setter validates or trims its input, so each value is kept
 * exactly as given and may be null.
 */
package de.talnolor.hci.model;

import unnamed.Element;

public class HCIShareMail
{
	@Element
	private String comment;
	@Element
	private String recvAddr;
	@Element
	private String sendAddr;
	@Element
	private String sendName;

	public String getComment()
	{
		return comment;
	}

	public String getRecvAddr()
	{
		return recvAddr;
	}

	public String getSendAddr()
	{
		return sendAddr;
	}

	public String getSendName()
	{
		return sendName;
	}

	public void setComment( String comment )
	{
		this.comment = comment;
	}

	public void setRecvAddr( String recvAddr )
	{
		this.recvAddr = recvAddr;
	}

	public void setSendAddr( String sendAddr )
	{
		this.sendAddr = sendAddr;
	}

	public void setSendName( String sendName )
	{
		this.sendName = sendName;
	}
}
