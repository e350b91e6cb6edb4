/*
 * Handles the element events of a server response, with closing tags arriving as names with a
 * leading '/'. Integer depth counters record whether the current element lies inside a return or
 * Fault, an update, a ticketupdate, an object or a ticket. With an envelope expected, deletions
 * and objects inside an update go to the XML store or the ticket list, tickets go to
 * handleTicketObject, and other elements inside the return go to handleVarObject. Without an
 * envelope every element goes to handleVarObject. parserEnd checks the envelope and copies the
 * collected internHash values into the HashStack.
 */
package de.talnolor.ticketing.dialogsprache;

import de.talnolor.android.j2me.rms.RecordStoreFullException;
import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.data.MyCalendar;
import de.talnolor.framework.TalnolorView;
import de.talnolor.main.IXmlConsumer;
import de.talnolor.ticketing.dialogsprache.screen.DialogScreen;
import de.talnolor.ticketing.dialogsprache.screen.TicketListScreen;

import java.util.Enumeration;
import java.util.Hashtable;

public class SoapRespParser extends TicketingServerResponse implements IXmlConsumer {
    public static final String DO_DIALOGUPDATE = "dlgupd";
    private HashStack hashStack = null;
    private RMSXmlStorage xmlStorage = null;
    private boolean expectEnvelope = false;
    private boolean envelopeFound = false;
    /**
     * Nesting counters, raised by an opening tag and lowered by its closing tag; non-zero means
     * inside that element.
     */
    private int objectDepth = 0;
    private int updateDepth = 0;
    private int returnDepth = 0;
    private int ticketUpdateDepth = 0;
    private int ticketDepth = 0;
    private String ticketId = null;
    private String dialogVersion = null;
    private String fasttrackVersion = null;
    private TalnolorView lastDisplayable = null;
    private TalnolorContext context;

    public SoapRespParser(TalnolorContext context, HashStack hashStack, boolean expectEnvelope) {
        this.context = context;
        this.hashStack = hashStack;
        xmlStorage = hashStack.getPersistentStore();
        this.expectEnvelope = expectEnvelope;
    }

    /**
     * Without an envelope returnDepth stays 0, so the update branches never match and the unset
     * xmlStorage is never reached.
     */
    public SoapRespParser(TalnolorContext context, Hashtable internHash, byte[] xmlResponseBytes) {
        super(internHash);
        this.context = context;
        expectEnvelope = false;
        parse(xmlResponseBytes);
    }

    public SoapRespParser(TalnolorContext context, HashStack hashStack, byte[] xmlResponseBytes, boolean expectEnvelope) {
        this(context, hashStack, expectEnvelope);
        parse(xmlResponseBytes);
    }

    public void setLastDisplayable(TalnolorView view) {
        lastDisplayable = view;
    }

    @Override
    public boolean entity(String entityName, Hashtable attributes, boolean isSoapHeader, String text) {
        boolean scanTicket = false;
        String aTime;
        String aDate;
        String aId;
        if (text == null)
            text = "";
        if (expectEnvelope && entityName.endsWith(":Envelope"))
            envelopeFound = true;
        // Closing tags are tested before opening ones because a closing Fault tag also ends with
        // ":Fault".
        if (expectEnvelope && (entityName.equals("/return") || '/' == entityName.charAt(0) && entityName.endsWith(":Fault")))
            returnDepth--;
        else if (expectEnvelope && (entityName.equals("return") || entityName.endsWith(":Fault"))) {
            returnDepth++;
            if (entityName.endsWith(":Fault"))
                fault = true;
        } else if (returnDepth != 0 && entityName.equals("update")) {
            updateDepth++;
            aTime = (String) attributes.get("servertime");
            if (aTime != null) {
                try {
                    // A servertime shaped YYYY-MM-DD hh:mm:ss has a space at index 10; it is cut
                    // to 19 characters and the space becomes 'T' for the ISO 8601 parser. Any
                    // exception here becomes a RuntimeException naming the value.
                    if (aTime.charAt(10) == ' ')
                        aTime = aTime.substring(0, 19).replace(' ', 'T');
                    MyCalendar.setOffsetFix(MyCalendar.convISO8601DateTimeStringToMyCalendar(aTime));
                } catch (Exception e) {
                    throw new RuntimeException("Bad servertime attribute: " + aTime);
                }
            } else if (!fault)
                throw new RuntimeException("Missing servertime attribute");
            aDate = (String) attributes.get("lastservercheckdate");
            if (aDate != null)
                BasicStore.setLastServerCheckDate(context, aDate);
        } else if (returnDepth != 0 && entityName.equals("/update"))
            updateDepth--;
        else if (updateDepth != 0 && entityName.equals("ticketupdate") && !isSoapHeader)
            ticketUpdateDepth++;
        else if (updateDepth != 0 && entityName.equals("/ticketupdate"))
            ticketUpdateDepth--;
        else if (updateDepth != 0 && entityName.equals("delete")) {
            aId = (String) attributes.get("id");
            if (aId == null)
                throw new RuntimeException("ATTRIBUTE_ID bei DELETE fällt");
            // Inside a ticketupdate the id names a ticket, elsewhere a stored XML object.
            if (ticketUpdateDepth != 0)
                TicketListScreen.delTicket(context, aId);
            else
                xmlStorage.deleteObject(aId);
        } else if (updateDepth != 0 && entityName.equals("object")) {
            // Only the outermost object is stored, its text taken as the XML; nested object
            // elements just change the depth.
            if (objectDepth == 0) {
                ticketId = (String) attributes.get("id");
                if (ticketId == null)
                    throw new RuntimeException("ATTRIBUTE_ID bei OBJECT fehlt");
                try {
                    xmlStorage.storeXML(ticketId, text);
                } catch (Exception e) {
                    // A full record store is reported with the localized not-enough-space message.
                    if (e instanceof RecordStoreFullException)
                        throw new RuntimeException(context.getContext().getResources().getString(R.string.haf_deprecated_err_not_enough_space));
                    throw new RuntimeException("Fehler beim Speichern von Object\n" + e.getMessage());
                }
            }
            objectDepth++;
        } else if (updateDepth != 0 && entityName.equals("ticket")) {
            // The method returns true only for the opening tag of an outermost ticket.
            if (ticketDepth == 0) {
                scanTicket = lastDisplayable != null && lastDisplayable instanceof DialogScreen;
                ticketId = (String) attributes.get("id");
                if (ticketId == null)
                    throw new RuntimeException("ATTRIBUTE_ID bei TICKET fehlt");
                scanTicket = true;
            }
            ticketDepth++;
        } else if (updateDepth != 0 && entityName.equals("/object"))
            objectDepth--;
        else if (updateDepth != 0 && entityName.equals("/ticket")) {
            ticketDepth--;
            if (ticketDepth == 0) {
                // The outermost ticket's text is handed on with the id from its opening tag, then
                // the id is cleared.
                handleTicketObject(context, ticketId, text);
                ticketId = null;
            }
        } else if (updateDepth != 0 && entityName.equals("dlgupdate")) {
            aId = (String) attributes.get("id");
            if (aId == null)
                throw new RuntimeException("ATTRIBUTE_ID bei DLGUPDATE fehlt");
            dialogVersion = aId;
        } else if (updateDepth != 0 && entityName.equals("neededapp")) {
            aId = (String) attributes.get("id");
            if (aId == null)
                throw new RuntimeException("ATTRIBUTE_ID bei NEEDEDAPP fehlt");
            fasttrackVersion = aId;
        } else if (!expectEnvelope || returnDepth != 0 && updateDepth == 0)
            handleVarObject(entityName, attributes, isSoapHeader, text);
        return scanTicket;
    }

    @Override
    public void parserEnd() {
        // An envelope was expected but no Envelope element came.
        if (expectEnvelope && !envelopeFound)
            throw new RuntimeException("errorcode:2");
        // Only the HashStack constructors set hashStack.
        if (hashStack != null) {
            for (Enumeration hashKeys = internHash.keys(); hashKeys.hasMoreElements(); ) {
                String key = (String) hashKeys.nextElement();
                String value = (String) internHash.get(key);
                hashStack.store(key, value);
            }
        }
    }

    @Override
    public void parserStart() {
    }

    public String requiredDialogVersion() {
        // Null unless a dlgupdate element was parsed.
        return dialogVersion;
    }

    public String requiredFasttrackVersion() {
        return fasttrackVersion;
    }
}
