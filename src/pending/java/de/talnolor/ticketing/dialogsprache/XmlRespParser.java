/*
 * Collects the contents of the TariffRes element of an XML ticket reply and copies them into the
 * HashStack when parsing ends. Elements inside TariffRes go through handleVarObject into
 * internHash, while an Err element marks the reply as a fault and stores its code attribute under
 * "RC".
 */
package de.talnolor.ticketing.dialogsprache;

import de.talnolor.main.IXmlConsumer;

import java.util.Enumeration;
import java.util.Hashtable;

public class XmlRespParser extends TicketingServerResponse implements IXmlConsumer {
    private HashStack hashStack = null;
    /**
     * True between the TariffRes start and end tags; the TariffRes element itself is never stored.
     */
    private boolean inTariff = false;

    public XmlRespParser(HashStack hashStack) {
        super();
        this.hashStack = hashStack;

    }

    /**
     * Handles the XML events and stores the elements inside TariffRes
     */
    @Override
    public boolean entity(String enc, Hashtable attrs, boolean emptyTag, String data) {

        // Null text becomes "" because a Hashtable cannot hold null values.
        if (data == null) {
            data = "";
        }

        //check if an error is given
        if (enc.equals("Err")) {
            fault = true;
            if (attrs.get("code") != null) {
                hashStack.store("RC", (String) attrs.get("code"));
            }
        }

        if (enc.equals("TariffRes")) {
            inTariff = true;
        } else if (enc.equals("/TariffRes")) {
            inTariff = false;
        } else if (inTariff) {
            handleVarObject(enc,attrs,emptyTag,data);
        }
        return false;
    }

    @Override
    public void parserEnd() {
        // Every flattened key is copied into the hash stack only once the whole document has been
        // read, overwriting any value stored under the same key.
        if (hashStack != null) {
            for (Enumeration keys = internHash.keys(); keys.hasMoreElements();) {
                String key = (String) keys.nextElement();
                String val = (String) internHash.get(key);
                hashStack.store(key, val);
            }

        }                                                 
    }

    @Override
    public void parserStart() {
    }                                                           
}
