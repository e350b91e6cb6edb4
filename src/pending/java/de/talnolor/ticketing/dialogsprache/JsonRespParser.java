/*
 * Decodes a ticketing server's JSON response into the dialog state. parse reads the return code,
 * message and server time. It then renders each ticket of the TL list through a resource template
 * and hands it to handleTicketObject. Last, it flattens the remaining fields into the HashStack as
 * top-level keys. A return code other than "0" marks the response as a fault, and template
 * placeholders are filled from dotted paths into each ticket.
 */
package de.talnolor.ticketing.dialogsprache;

import android.util.Log;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.data.MyCalendar;
import de.talnolor.main.XmlParser;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ByteArrayTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonRespParser extends TicketingServerResponse
{
    /**
     * These defaults stand unless the response carries RM or RC; any return code other than "0"
     * sets fault.
     */
    private String message = "";
    private String returnCode = "0";
    private HashStack hashStack = null;
    private String template = "";
    private final TalnolorContext context;

    public JsonRespParser(TalnolorContext context, HashStack hashStack, String template)
    {
        this.context = context;
        this.hashStack = hashStack;
        this.template = template;
    }

    @Override
    public void parse(byte[] bytes)
    {
        String text = null;
        try
        {
            // UTF-8 is tried first; ISO decoding is the fallback when that throws.
            text = ByteArrayTools.getUTF8String(bytes);
        }
        catch (Exception e)
        {
            text = ByteArrayTools.getISOString(bytes);
        }
        Log.d("ticket-dlg", "Parsing JSON: " + text);
        try
        {
            JSONObject object = new JSONObject(text);
            if (object.has("RC"))
                this.returnCode = object.getString("RC");
            if (object.has("RM"))
                this.message = object.getString("RM");
            if (object.has("ST"))
            {
                String serverTime = object.getString("ST");
                // A server time with a space at index 10 is cut to its first 19 characters, and
                // the space becomes T, giving the ISO 8601 form the calendar parser reads.
                if (serverTime.charAt(10) == ' ')
                    serverTime = serverTime.substring(0, 19).replace(' ', 'T');
                MyCalendar serverCalendar = MyCalendar.convISO8601DateTimeStringToMyCalendar(serverTime);
                MyCalendar.setOffsetFix(serverCalendar);
            }
            if (object.has("TL"))
            {
                JSONArray tickets = object.getJSONArray("TL");
                for (int i = 0; i < tickets.length(); i++)
                {
                    JSONObject ticket = tickets.getJSONObject(i);
                    String ticketNumber =  ticket.optString("NU");
                    String ticketText = fillTemplate(this.template, ticket);
                    handleTicketObject(this.context, ticketNumber, ticketText);
                    // ticketId is overwritten for each ticket, so after the loop it holds the last
                    // ticket's number.
                    this.hashStack.store("ticketId", ticketNumber);
                }

                // TL is removed so the raw ticket list is not flattened into the HashStack below.
                object.remove("TL");
            }
            if (!this.returnCode.equals("0"))
                this.fault = true;
            // Stores RC, RM, ST and all other remaining fields with an empty prefix, so they
            // become top-level keys.
            this.hashStack.storeJSONObject(object, "");
        }
        catch (JSONException e)
        {
            // JSON errors are reported as errorcode:2; everything else, including template and
            // store failures, as errorcode:3.
            throw new RuntimeException("errorcode:2 " + e.getMessage());
        }
        catch (Exception e)
        {
            throw new RuntimeException("errorcode:3 " + e.getMessage());
        }
    }

    // Resolves a dot-separated path like "a.b.c" to a string value.
    public static String getJSONStringQualified(JSONObject jsonObject, String stringValue) throws JSONException
      {
        // Each segment before a dot selects a nested object, and the last segment is read as a
        // string, so "a.b.c" reads c inside b inside a. A missing step throws JSONException.
        for(int dotIndex = stringValue.indexOf("."); dotIndex >= 0; dotIndex = stringValue.indexOf("."))
        {
            jsonObject = jsonObject.getJSONObject(stringValue.substring(0, dotIndex));
            stringValue = stringValue.substring(dotIndex + 1);
        }
        return jsonObject.getString(stringValue);
    }

    // Fills "$(path)" placeholders of the template with values of the ticket; "$(path,d)" formats a date/time, "$(path,c)" an amount in cents.
    private String fillTemplate(String templateName, JSONObject ticket)
            throws Exception
    {
        // "@path" names a ticket field whose value is the template resource name.
        if (templateName.startsWith("@"))
            templateName = getJSONStringQualified(ticket, templateName.substring(1));
        byte[] templateBytes = AppUtils.readResourceBytes(this.context.getContext(), templateName);
        StringBuffer buffer = new StringBuffer(XmlParser.decodeXML(templateBytes));
        String str;
        for (int i = buffer.indexOf("$("); i >= 0; i = buffer.indexOf("$(", i + str.length()))
        {

            int j = buffer.indexOf(")", i);
            if (j < 0)
                throw new Exception(") missing in Template - " + buffer.substring(i, i + 12) + "...");
            char c = ' ';
            // A comma two characters before ) marks a one-letter format. j moves back so the path
            // excludes ",x", and moves forward again before the replacement.
            if (buffer.charAt(j - 2) == ',')
            {
                c = buffer.charAt(j - 1);
                j -= 2;
            }
            str = getJSONStringQualified(ticket, buffer.substring(i + 2, j));
            if (c != ' ')
            {
                switch (c)
                {
                    default:
                        throw new Exception("unknown tpl var format: " + c);
                    case 'd':
                        // The value must show YYYY-MM-DD, then a space or T, then HH:MM. The
                        // international form keeps "YYYY-MM-DD HH:MM"; the other form becomes
                        // "DD.MM.YY" followed by everything from the time on.
                        if ((str.charAt(4) != '-') || (str.charAt(7) != '-') || (" T".indexOf(str.charAt(10)) < 0) || (str.charAt(13) != ':') || (str.length() < 16))
                            throw new Exception("bad date/time format: " + str);
                        if (TalnolorConfig.getInstance().internationalDateReformat())
                            str = str.substring(0, 4) + "-" + str.substring(5, 7) + "-" + str.substring(8, 10) + " " + str.substring(11, 16);
                        else
                            str = str.substring(8, 10) + "." + str.substring(5, 7) + "." + str.substring(2, 4) + " " + str.substring(11);
                        break;
                    case 'c':
                        // Cents become units with two decimals: -1234 gives "-12.34" and 5 gives
                        // "0.05". The absolute value is taken as a long so Integer.MIN_VALUE does
                        // not stay negative.
                        int cents = Integer.valueOf(str).intValue();
                        long absCents = Math.abs((long) cents);
                        str = (cents < 0 ? "-" : "") + absCents / 100 + "." + absCents / 10 % 10 + absCents % 10;
                }
                j += 2;
            }
            // Replaces the whole placeholder, including any format suffix. The next search starts
            // after the inserted value, so values containing "$(" are not expanded.
            buffer.replace(i, j + 1, str);
        }
        return buffer.toString();
    }
}
