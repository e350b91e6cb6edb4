/*
 * Base for ticket server replies: subclasses pass XML elements to handleVarObject, which flattens
 * them into a hashtable keyed by dotted element paths, and set fault when the reply reports an
 * error. parse runs an XmlParser with this object as consumer, so only subclasses that implement
 * IXmlConsumer can be parsed. A RuntimeException with the message "dlgupd" is logged and ends
 * parsing quietly; any other is rethrown.
 */
package de.talnolor.ticketing.dialogsprache;

import de.talnolor.android.j2me.rms.RecordStoreFullException;
import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.main.IXmlConsumer;
import de.talnolor.main.XmlParser;
import de.talnolor.ticketing.dialogsprache.screen.TicketListScreen;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>
 * This class represents and holds the semantic content of a response of the ticket server.
 * <p>
 */

public class TicketingServerResponse {
    /**
     * Maps dotted paths, and "path.attribute" keys, to text; it is either new or a table supplied
     * by the caller.
     */
    protected Hashtable internHash;
    protected boolean fault = false;
    /**
     * Names of the open elements, namespace prefix removed, from outermost to innermost.
     */
    private Vector elementPath;

    public TicketingServerResponse(){
        internHash = new Hashtable();
        elementPath = new Vector();
        fault = false;
    }

    public TicketingServerResponse(Hashtable internHash){
        this.internHash = internHash;
        elementPath = new Vector();
        fault = false;
    }

    /**
     * Parses the given input byte[] data
     */
    public void parse(byte[] data) {
        XmlParser xp = new XmlParser((IXmlConsumer) this);
        try {
            xp.parse(data);
        } catch (RuntimeException re) {
            if ("dlgupd".equals(re.getMessage())) {
               System.out.println("DO_DIALOGUPDATE");

            } else
                throw re;
        }
    }

    /**
     * enc is the tag name, starting with '/' for an end tag. Example: <a><ns:b x="1">t</ns:b>
     * stores "a" as "", "a.b" as "t" and "a.b.x" as "1"; a second b under the same a becomes
     * "a.b#2", and its children get keys under "a.b#2".
     */
    protected void handleVarObject(String enc, Hashtable attrs, boolean emptyTag, String data) {
        String name = "";
        if (enc.charAt(0) == '/') {
            // end tag
            elementPath.setSize(elementPath.size() - 1);
        } else {
            name = enc.substring(enc.indexOf(':')+1);
            elementPath.addElement(name);
            name = (String) elementPath.elementAt(0);
            for (int i = 1; i < elementPath.size(); i++) {
                name += "." + (String) elementPath.elementAt(i);
            }

            // check name, as duplicate element entries are possible ...
            int extension = 2;
            String resultName = name;
            while (this.internHash.get(resultName) != null) {
                resultName = name + "#" + extension;
                extension++;
            }
            name = resultName;

            this.internHash.put(name, data);

            // correct elementName for possible extended name
            // i.e. complex.system => complex.system#2
            String extName = name.substring(name.lastIndexOf('.') + 1);
            elementPath.setElementAt(extName, elementPath.size() - 1);

            for (Enumeration keys = attrs.keys(); keys.hasMoreElements();) {
                String key = (String) keys.nextElement();
                String val = (String) attrs.get(key);
                this.internHash.put(name + "." + key, val);
            }

            // A self-closing tag is popped at once, since the path must not keep it open for the
            // next element.
            if (emptyTag) {
                elementPath.setSize(elementPath.size() - 1);
            }
        }
    }

    /**
     * Stores the ticket text up to and including the closing ticketdata tag, then stores the
     * trimmed text after it as a favorite. Storage errors become RuntimeExceptions, a full record
     * store with the localized not-enough-space message.
     */
    protected void handleTicketObject(TalnolorContext context, String ticketName, String ticketData){
        int end = ticketData.indexOf("</ticketdata>")+"</ticketdata>".length();
        try{
            new TicketListScreen(context).storeTicket(ticketName, ticketData.substring(0, end));
        } catch (RecordStoreFullException  e) {
            throw new RuntimeException(context.getContext().getResources().getString(R.string.haf_deprecated_err_not_enough_space));
        } catch (Exception e) {
            throw new RuntimeException("Fehler beim Speichern von Ticket\n" + e.getMessage());
        }
        if (end!=ticketData.length()-1){
            try{
                ticketData = ticketData.substring(end).trim();
                TicketFavoriteManager.getInstance(context).storeFavorite(ticketData);
            } catch (Exception e) {
                throw new RuntimeException("Fehler beim Speichern eines Favoriten: "+e);
            }
        }
    }

    public boolean isFault(){
        return fault;
    }




}
