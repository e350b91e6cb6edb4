/*
 * Maps a getAboContractStatusProcessResponse XML element onto a serializable model whose getters
 * return the parsed fields. The root is non-strict, so extra elements are skipped, and every field
 * is optional.
 */
package de.norlalin.htd.android.lib.wswabo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import unnamed.SerializableModel;

@Root(name = "getAboContractStatusProcessResponse", strict = false)
public class AboStatusContractResponse extends SerializableModel {

	
	@Element(name = "subscriptionStatus", required = false)
	public String subscriptionStatus;
	
	@Element(name = "ticketType", required = false)
	public String ticketType;
	
	@Element(name = "wswAboTicketId", required = false)
	public String wswAboTicketId;

	/**
	 * This is a boxed Boolean, so an absent element stays null rather than false; callers that
	 * unbox the result of isAboTicketPresent must handle null.
	 */
	@Element(name = "wswAboTicketPresent", required = false)
	public Boolean wswAboTicketPresent;

	@Element(name = "message", required = false)
	public String message;
	
	public String getMessage()
	{
		return message;
	}

	public String getSubscriptionStatus() {
		return subscriptionStatus;
	}

	public String getTicketType() {
		return ticketType;
	}
	
	public String getWswAboTicketId() {
		return wswAboTicketId;
	}

	public Boolean isAboTicketPresent() {
		return wswAboTicketPresent;
	}
	
}
