/*
 * Fills an in-app message's inherited fields either from a database cursor row or from an XML
 * element. The two sources use different names for the same data: the cursor's dt column matches
 * the timeStamp attribute, html_content matches html, and msg matches the element's text.
 */
package unnamed;

import android.database.Cursor;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Represents an in app message
 */
public class AppMessage extends TicketInfo
{

    /**
     * Reads the cursor's current row, so the caller must have moved the cursor onto a row first.
     */
    public AppMessage(Cursor c)
    {
        this.count = c.getInt(c.getColumnIndex("kvp"));
        this.title = c.getString(c.getColumnIndex("msg"));
        this.timestamp = c.getLong(c.getColumnIndex("dt"));
        this.subtitle = c.getString(c.getColumnIndex("html_content"));
        this.code = c.getString(c.getColumnIndex("url"));
    }


    public AppMessage(Node n)
    {
        this.parseNode(n);
    }


    public void parseNode(Node node)
    {
        NamedNodeMap fields = node.getAttributes();
        // Each field is parsed in its own try block. A missing attribute (null from getNamedItem)
        // or a malformed number leaves only that field at its earlier value, and the other fields
        // still load.
        try
        {
            this.count = Integer.parseInt(fields.getNamedItem("kvp").getNodeValue());
        }
        catch (Exception e)
        {
        }
        try
        {
            // The parsed XML date is stored as epoch milliseconds through getTimeInMillis.
            this.timestamp = DateUtil.parseXmlDate(fields.getNamedItem("timeStamp").getNodeValue()).getTimeInMillis();
        }
        catch (Exception e)
        {
        }
        try
        {
            // The title is the value of the element's first child node, which is its text content;
            // an element with no children leaves the title unset.
            this.title = node.getFirstChild().getNodeValue();
        }
        catch (Exception e)
        {
        }
        try
        {
            this.subtitle = fields.getNamedItem("html").getNodeValue();
        }
        catch (Exception e)
        {
        }
        try
        {
            this.code = fields.getNamedItem("url").getNodeValue();
        }
        catch (Exception e)
        {
        }

    }
}
