package unnamed;

import android.database.Cursor;

import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;

import java.util.Date;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Message2 extends BaseMessage {
    
    public int iconResId = R.drawable.ic_post;
    
    /**
     * Every call writes to the database, including the calls made from the constructors.
     */
    @Override
    public void setRead(boolean read) {
        super.setRead(read);

        TicketDatabase db = TicketDatabase.getInstance(ExternalStartHelper.getAppContext());
        db.updateMitteilung(this);
    }
    
    /**
     * Construct a simple message.
     * 
     * @param title
     *            the title of the message.
     * @param text
     *            the text of the messaege.
     * @param gelesen
     *            true if the message was read.
     */
    public Message2(String title, String text, boolean gelesen) {
        super();
        this.title = title;
        this.text = text;
        date = new Date();
        setRead(gelesen);
    }
    
    /**
     * Reads an XML.
     * 
     * @param node
     *            The XML node containing the message.
     */
    public void readFromXml(Node node) {
        NodeList li = node.getChildNodes();
        for (int j = 0; j < li.getLength(); j++) {
            Node aktknoten = li.item(j);
            if (aktknoten.getNodeName().compareTo("title") == 0) {
                title = aktknoten.getFirstChild() != null ? aktknoten.getFirstChild().getNodeValue() : "";
            } else if (aktknoten.getNodeName().compareTo("text") == 0) {
                text = aktknoten.getFirstChild() != null ? aktknoten.getFirstChild().getNodeValue() : "";
            }

        }
        date = new Date();
        setRead(false);
    }
    
    public int getIconResId() {
        return iconResId;
    }
    
    public Message2() {
        super();
    }
    
    /**
     * Reads an XML.
     * 
     * @param node
     *            The XML node containing the message.
     */
    public Message2(Node node) {
        super();
        readFromXml(node);
    }
    
    /**
     * Koonstruktor aus der Datenbank
     * 
     * @param c
     *            Der Cursor.
     */
    public Message2(Cursor c) {

        super();

        int colidx = c.getColumnIndex("id");
        id = c.getInt(colidx);

        colidx = c.getColumnIndex("title");
        this.title = c.getString(colidx);

        colidx = c.getColumnIndex("msg");
        this.text = c.getString(colidx);

        colidx = c.getColumnIndex("mdate");
        date = new Date(c.getLong(colidx));

        colidx = c.getColumnIndex("gelesen");
        // Runs last, so the database write sees the id and fields that were just loaded.
        setRead(c.getInt(colidx) == 1);
    }
    
    
}
