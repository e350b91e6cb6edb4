/*
 * Maps a transferAboContractProcessResponse XML element onto a serializable model holding an
 * optional status and message; extra elements are ignored and missing ones read back as null.
 */
package de.norlalin.htd.android.lib.wswabo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import unnamed.SerializableModel;

@Root(name = "transferAboContractProcessResponse", strict = false)
public class AboTransferContractResponse extends SerializableModel {

	@Element(name = "status", required = false)
	public String status;
	
	@Element(name = "message", required = false)
	public String message;
	
	public String getMessage()
	{
		return message;
	}
	
	public String getStatus()
	{
		return status;
	}
	
}
