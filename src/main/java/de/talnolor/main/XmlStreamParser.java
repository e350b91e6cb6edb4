package de.talnolor.main;

import de.talnolor.utils.ByteArrayTools;

import java.util.Hashtable;
import java.util.Stack;

/**
 * Streaming parser for XML data. Each call to parse(byte[]) decodes the given
 * bytes and feeds them character by character to processChar(), which results
 * in calls to the handler.
 * <p>
 * The start of a document is signalled through onDocumentStart(), its end,
 * when the outermost element has been closed, through onDocumentEnd().
 */
public class XmlStreamParser {
	/**
	 * Parser state: 22 before the document, 0 and 1 prolog, 2 and 3 DOCTYPE and its bracketed
	 * subset, 4 and 5 comment and processing instruction, 15 to 21 start tag and attributes, 6 to
	 * 10 element body, 11 to 14 between elements.
	 */
	public int state;
	/**
	 * Characters of the current token; cleared whenever a token completes.
	 */
	public StringBuffer buffer;
	public XmlHandler handler;
	public byte[] scratchBytes = new byte[3];
	/**
	 * Names of open start tags; every end tag must match the top.
	 */
	public Stack tagStack;
	/** Name of the tag */
	public String tagName;
	/** Value of the tag's body */
	public String bodyText = null;
    /** Temporary storage of attributes in a tag */
    public Hashtable attributes;
    /** Temporary storage of the current attribute's name */
    public String attributeName;
    /** The decoded text of the last parsed data */
    public String xmlText;
    /** Buffer for the body of a tag */
    public StringBuffer bodyBuffer = null;

    /** Stack depth at which the body buffer started. */
    public int savedStackDepth;

    public int elementDepth;

	public XmlStreamParser(XmlHandler handler) {
		this.handler = handler;
		// 22 makes the first character trigger onDocumentStart. No branch of processChar returns
		// to 22, so one instance announces one document.
		this.state = 22;
        elementDepth = 0;
		this.buffer = new StringBuffer();
	}

	/**
	 * Decodes the given bytes and parses the resulting text.
	 * 
	 * @param stream
	 *          Byte array with XML data
	 */
	public final void parse(byte[] stream) {
        // Parser state is kept between calls, so a document may arrive in several chunks, but each
        // chunk is decoded on its own.
        if (state == 22)
            xmlText = XmlStreamParser.decodeXmlBytes(stream);
        else {
            try {
                xmlText = ByteArrayTools.getUTF8String(stream);
            }
            catch (Exception E) {
                xmlText = ByteArrayTools.getISOString(stream);
            }
        }

        for (int i = 0; i < xmlText.length(); i++)
            processChar(xmlText.charAt(i));
    }

    /**
     * Tries to detect the encoding of an XML document and returns the data string with all
     * characters prior to the <? removed and decodes the data from the matched character set
     * into java's Unicode strings.
     *
     * @return The string decoded with either UTF-8 or ISO-8859-1 or the specific XML header
     * encoding parameter
     */
    static public String decodeXmlBytes(byte data[]) {
        // Guessing encoding
        String s;
        // UTF-8 is tried first; ISO-8859-1 is the fallback when that throws.
        try {
            s = ByteArrayTools.getUTF8String(data);
        }
        catch (Exception E) {
            s = ByteArrayTools.getISOString(data);
        }
        // Parse encoding
        int encodingStart = s.indexOf("<?");
        // The +2 steps past "?>", so the definition runs from "<?" through "?>".
        int encodingEnd = s.indexOf("?>") + 2;
        if (encodingStart > -1 && encodingEnd > encodingStart) {
          String definition = s.substring(encodingStart, encodingEnd);
          int encodingStart2 = definition.indexOf("encoding");
          String encoding = null;
          // Index 0 always holds "<?", so a found "encoding" lies above 0. The value is taken
          // between the next two double quotes; single-quoted values are not read. Example:
          // encoding="ISO-8859-1" gives ISO-8859-1.
          if (encodingStart2 > 0) {
              int e1 = definition.indexOf("\"", encodingStart2);
              int e2 = definition.indexOf("\"", e1 + 1);
              if (e1 > -1 && e2 > e1)
                  encoding = definition.substring(e1 + 1, e2);
          }
          if (encoding != null) {
              // An unknown encoding name leaves s as first decoded, still including any text
              // before "<?".
              try {
                  String t = new String(data, encoding);
                  s = t.substring(t.indexOf("<?"));
              }
              catch (Exception E) { }
          }
          else
              s = s.substring(encodingStart);
        }
        return s;
    }

    /**
     * Replaces the five XML entities, &nbsp; and decimal or hex character references. An '&' that
     * starts nothing known is kept. Example: "a&lt;b&#65;" gives "a<bA".
     */
    static public String unescapeXml(String s) {
        StringBuffer buffer = new StringBuffer();
        int i = 0;
        do {
            int end = s.indexOf('&', i);
            if (end < 0) {
                end = s.length();
            }
            buffer.append(s.substring(i, end));
            if (s.startsWith("&amp;", end)) {
                buffer.append('&');
                i = end + 5;
            } else if (s.startsWith("&lt;", end)) {
                buffer.append('<');
                i = end + 4;
            } else if (s.startsWith("&gt;", end)) {
                buffer.append('>');
                i = end + 4;
            }
            else if (s.startsWith("&apos;", end)) {
                buffer.append("'");
                i = end + 6;
            }
            else if (s.startsWith("&quot;", end)) {
                buffer.append("\"");
                i = end + 6;
            }
            else if (s.startsWith("&#8211;", end)) {
                buffer.append("-");
                i = end + 7;
            }
            else if (s.startsWith("&nbsp;", end)) {
                buffer.append('\u00A0'); // non-breaking space
                i = end + 6;
            }
            else if (s.startsWith("&#x", end)) {
                int j = s.indexOf(';', end);
                int c = -1;
                try {
                    c = Integer.parseInt(s.substring(end + 3, j), 16);
                }
                catch (Exception e) {}
                if (Character.isValidCodePoint(c)) {
                    buffer.appendCodePoint(c);
                    i = j + 1;
                }
                else {
                    buffer.append('&');
                    i = end + 1;
                }
            }
            else if (s.startsWith("&#", end)) {
                int j = s.indexOf(';', end);
                int c = -1;
                try {
                    c = Integer.parseInt(s.substring(end + 2, j));
                }
                catch (Exception e) {}
                if (Character.isValidCodePoint(c)) {
                    buffer.appendCodePoint(c);
                    i = j + 1;
                }
                else {
                    buffer.append('&');
                    i = end + 1;
                }
            }
            else if (s.startsWith("&", end)) {
                buffer.append("&");
                i = end + 1;
            }
            else {
                i = end;
            }
        } while (i < s.length());
        return buffer.toString();
    }

    /**
     * Compares the tail without copying the buffer into a String.
     */
    static public boolean endsWith(StringBuffer buffer, String end) {
        int endLength = end.length();
        int bufferLength = buffer.length();
        if (endLength > bufferLength)
            return false;
        for (int i = 0; i < endLength; i++) {
            if (end.charAt(endLength - i - 1) != buffer.charAt(bufferLength - i - 1))
                return false;
        }
        return true;
    }
    static public boolean contentEquals(StringBuffer buffer, String s) {
        int length = s.length();
        if (length != buffer.length())
            return false;
        for (int i = 0; i < length; i++) {
            if (s.charAt(i) != buffer.charAt(i))
                return false;
        }
        return true;
    }
    /**
     * Copies characters from start (inclusive) to end (exclusive).
     */
    static public String bufferSubstring(StringBuffer buffer, int start, int end) {
        char substring[] = new char[end - start];
        buffer.getChars(start, end, substring, 0);
        return new String(substring);
    }
    /**
     * Strips every character up to ' ', control characters included, from both ends.
     */
    public static void trimBuffer(StringBuffer buffer) {
        while (buffer.length() != 0 && buffer.charAt(0) <= ' ')
            buffer.deleteCharAt(0);
        while (buffer.length() != 0 && buffer.charAt(buffer.length() - 1) <= ' ')
            buffer.deleteCharAt(buffer.length() - 1);
    }
    /**
     * Feeds one character through the state machine and throws IllegalArgumentException on
     * malformed input. A start tag with content is reported late: at its first child with a null
     * body, or at its end tag with its text.
     */
    public void processChar(char c) {
        if (state == 22) {
            // restart reading a new document from now on
            state = 0;
            handler.onDocumentStart();
            tagStack = new Stack();
        }
        // While an element's inner XML is being collected, every character also goes to
        // bodyBuffer.
        buffer.append(c);
        if (bodyBuffer != null) {
            bodyBuffer.append(c);
        }

        // when the buffer is about to fill up, grow it by 2048 characters
        if (buffer.capacity() - buffer.length() < 5) {
            buffer = new StringBuffer(buffer.length() + 2048).append(buffer.toString());
        }
        if (bodyBuffer != null && bodyBuffer.capacity() - bodyBuffer.length() < 5) {
            bodyBuffer = new StringBuffer(bodyBuffer.length() + 2048).append(bodyBuffer.toString());
        }
        // looking for a start of the tag or a document header tag
        if (state == 0) {
            // Whitespace before a tag is dropped; any character other than '<' throws.
            trimBuffer(buffer);
            if (contentEquals(buffer, "<")) {
                state = 1;
            } else if (buffer.length() != 0)
                throw new IllegalArgumentException("Expected < at beginning of XML Stream found " + buffer);
        }
        else if (state == 1) {
            trimBuffer(buffer);
            // found the start of the XML header or a processing instruction
            if (contentEquals(buffer, "<?"))
                state = 5;
            else if (contentEquals(buffer, "<!--"))
                state = 4;
            else if (contentEquals(buffer, "<!DOCTYPE"))
                state = 2;
            // a letter as second character starts the tag name
            else if ((buffer.length() == 2) && (Character.toLowerCase((c))!=Character.toUpperCase((c)))) {
              state = 15;
            }
            else if (buffer.length() > 10)
              throw new IllegalArgumentException("Found " + buffer + " instead of tag at beginning of XML Stream");
        }
        // looking for end of processing instruction
        else if (state == 5) {
            if (endsWith(buffer, "?>")) {
                state = 0;
                buffer.setLength(0);
            }
        }
        else if (state == 4) {
            if (endsWith(buffer, "-->")) {
                state = 0;
                buffer.setLength(0);
            }
        }
        else if (state == 2) { // looking for either end of DOCTYPE (possibly inline schema processing instruction)
            if (endsWith(buffer, ">")) {
                state = 0;
                buffer.setLength(0);
            } else if (endsWith(buffer, "[")) {
                state = 3;
                buffer.setLength(0);
            }
        }
        else if (state == 3) { // looking for end of schema definition
            if (endsWith(buffer, "]")) {
                state = 2;
                buffer.setLength(0);
            }
        }
        else if (state == 15) {
            // Start reading a tag and discard tag name and attributes if the tag is immediately closed after
            // otherwise complete the tag and reset the buffer
            // As an end marker can be of the form "/>" or ">",
            // one must first check the end marker and then the beginning of the end marker.
            if (endsWith(buffer, "/>")) {
                // The name lies between '<' and "/>", so "<br/>" gives "br". Self-closing elements
                // are never pushed and get no end event.
                tagName = bufferSubstring(buffer, 1, buffer.length() - 2);
                attributes = new Hashtable(); // clear attributes for reuse
                handler.onElement(tagName, attributes, true, null);
                tagName = null;
                attributes = null; // discard
                // A self-closing root ends the document at once.
                if (tagStack.size() == 0) {
                    handler.onDocumentEnd();
                    state = 23;
                } else {
                    state = 11;
                }
                buffer.setLength(0);
            } else if (c == '>') {
                tagName = bufferSubstring(buffer, 1, buffer.length() - 1);
                attributes = new Hashtable(); // clear attributes for reuse
                // The start is not reported yet. It waits for either a child or the end tag so
                // that its text can be passed along.
                tagStack.push(tagName);
                state = 6;
                buffer.setLength(0);
                bodyText = "";
            } else if (c <= ' ') {
              // The name ends at the first whitespace. The buffer keeps growing so that "/>" can
              // still be found.
              tagName = bufferSubstring(buffer, 1, buffer.length() - 1);
              attributes = new Hashtable(); // clear attributes for reuse
              state = 16;
            }
        }
        else if (state == 16) {
            if (endsWith(buffer, "/>")) {
              handler.onElement(tagName, attributes, true, null);
              tagName = null;
              attributes = null; // discard
              if (tagStack.size() == 0) {
                handler.onDocumentEnd();
                state = 23;
              } else {
                state = 11;
              }
              buffer.setLength(0);
            } else if (c == '>') {
              tagStack.push(tagName);
              state = 6;
              buffer.setLength(0);
              bodyText = "";
            } else if (Character.toLowerCase((c))!=Character.toUpperCase((c))) {
              // A letter begins an attribute name, and the buffer restarts with it.
              buffer.setLength(0);
              buffer.append(c);
              state = 17;
            }
        }
        else if (state == 17) {
            if (c == '=') {
              // The name is everything before '=', so "id=" gives "id".
              attributeName = bufferSubstring(buffer, 0, buffer.length() - 1);
              state = 19;
              buffer.setLength(0);
            } else if (c <= ' ') {
              attributeName = bufferSubstring(buffer, 0, buffer.length() - 1);
              state = 18;
            }
        }
        else if (state == 18) {
            if (c == '=') {
              state = 19;
              buffer.setLength(0);
            } else if (c > ' ') {
              throw new IllegalArgumentException("Awaiting '=' in " + tagName + " " + attributeName);
            }
        }
        else if (state == 19) {
            if (c == '"') {
              state = 20;
              buffer.setLength(0);
            } else if (c == '\'') {
              state = 21;
              buffer.setLength(0);
            } else if (c > ' ') {
              throw new IllegalArgumentException("Awaiting \" or ' in " + tagName + " " + attributeName);
            }
        }
        else if (state == 20) {
            if (c == '"') {
              // The value excludes the closing quote and is unescaped. A repeated attribute name
              // overwrites the earlier value.
              attributes.put(attributeName,
                  XmlStreamParser.unescapeXml(bufferSubstring(buffer, 0, buffer.length() - 1)));
              attributeName = null;
              buffer.setLength(0);
              state = 16;
            }
        }
        else if (state == 21) {
          if (c == '\'') {
            attributes.put(attributeName,
                XmlStreamParser.unescapeXml(bufferSubstring(buffer, 0, buffer.length() - 1)));
            attributeName = null;
            buffer.setLength(0);
            state = 16;
          }
        }
        else if (state == 11) { // looking for inter-element comments and completion
            // Only whitespace is allowed between elements, so text after a child element throws.
            trimBuffer(buffer);
            if (contentEquals(buffer, "<"))
                state = 12;
            else if (buffer.length() != 0)
                throw new IllegalArgumentException("Expected beginning of tag found " + buffer);
        }
        else if (state == 12) {
            trimBuffer(buffer);
            if (contentEquals(buffer, "<!--"))
                state = 13;
            // close tag
            else if (contentEquals(buffer, "</"))
                state = 14;
            // start tag
            else if ((buffer.length() == 2) && (Character.toLowerCase((c))!=Character.toUpperCase((c))))
                state = 15;
            else if (buffer.length() > 4)
                throw new IllegalArgumentException("Found " + buffer + " instead of tag");
        }
        else if (state == 13) {
            if (endsWith(buffer, "-->")) {
                state = 11;
                buffer.setLength(0);
            }
        }
        else if (state == 14) { // end tag
            if (c == '>') {
                // The name between "</" and '>' is trimmed, so "</a >" matches "a".
                String tag = bufferSubstring(buffer, 2, buffer.length() - 1).trim();
                String name = (String) tagStack.peek();
                if (!tag.equals(name))
                    throw new IllegalArgumentException("End tag " + tag
                            + " != expected tag " + name);
                String body = null;
                // Equal depth means this end tag closes the element whose start handler returned
                // true, and bodyBuffer holds its inner XML. Example: "<p><c>x</c></p>" gives body
                // "<c>x</c>".
                if ((bodyBuffer != null) && (savedStackDepth == tagStack.size())) {
                    // remove the end tag from the body
                    bodyBuffer.setLength(bodyBuffer.length()-buffer.length());
                    body = bodyBuffer.toString();
                    bodyBuffer = null;
                }

                tagStack.pop();
                // Elements that had children get their end event here, with a body only when it
                // was collected.
                handler.onElement("/" + tag, null, false, body);
                
                if (tagStack.size() == 0) {
                    handler.onDocumentEnd();
                    state = 23;
                }
                else {
                    state = 11;
                }
                buffer.setLength(0);
            }
        }
        else if (state == 6) { // body of a tag
            if (c == '<') {
                // Text up to '<' is unescaped and appended.
                bodyText += unescapeXml(bufferSubstring(buffer, 0, buffer.length() - 1));
                buffer.setLength(0);
                buffer.append(c);
                state = 7;
            } else {
                if(bodyBuffer != null) {
                    // While collecting, the text is already in bodyBuffer, so buffer is cleared;
                    // nested elements' bodyText then arrives empty.
                    buffer.setLength(0);
                }
            }
        }
        else if (state == 7) { // possible comment, CDATA section, end tag or start of new element
            if (contentEquals(buffer, "<!--"))
                state = 8;
            else if (contentEquals(buffer, "</"))
              state = 10;
            else if (contentEquals(buffer, "<![CDATA[")) {
                buffer.setLength(0);
                state = 9;
            }
            // start tag
            else if ((buffer.length() == 2) && (Character.toLowerCase((c))!=Character.toUpperCase((c)))) {
                // The first child shows the parent has element content, so its start is reported
                // now with a null body and the preceding text is discarded. A true return collects
                // the parent's inner XML, starting from '<' plus the child's first letter.
                bodyText = null;
                if(handler.onElement(tagName, attributes, false, null)) {
                    bodyBuffer = new StringBuffer(bufferSubstring(buffer, 0, 2));
                    // Depth of the parent; its matching end tag in state 14 finishes collection.
                    savedStackDepth = tagStack.size();
                }
              tagName = null; // no longer needed
              attributes = null; // no longer needed
              state = 15;
            }
            else if (buffer.length() > 10)
              throw new IllegalArgumentException("Found " + buffer + " instead of tag or entity in body of " + tagName);
        }
        else if (state == 10) {// end tag after the text body of a tag
            if (c == '>') {
                String tag = bufferSubstring(buffer, 2, buffer.length() - 1).trim();
                String name = (String) tagStack.peek();
                if (!tag.equals(name))
                    throw new IllegalArgumentException("End tag " + tag
                            + " != expected tag " + name);
                // An element with only text is reported as a start with its body, then as an end
                // with a null body.
                tagStack.pop();
                handler.onElement(tagName, attributes, false, bodyText);
                tagName = null;
                attributes = null; // gone
                bodyText = null; // gone
                handler.onElement("/" + tag, null, false, null);
                
                if (tagStack.size() == 0) {
                    handler.onDocumentEnd();
                    state = 23;
                }
                else {
                    state = 11;
                }
                buffer.setLength(0);
            }
        } else if (state == 8) {
            if (endsWith(buffer, "-->")) {
                state = 6;
                buffer.setLength(0);
            }
        } else if (state == 9) {
            if (endsWith(buffer, "]]>")) {
                // CDATA content is appended without unescaping, with "]]>" cut off.
                bodyText += bufferSubstring(buffer, 0, buffer.length() - 3);
                state = 6;
                buffer.setLength(0);
            }
        } else if (state == 23) {
            trimBuffer(buffer);
            // Only comments and processing instructions may follow the root element.
            String rest = buffer.toString();
            if (rest.startsWith("<!--") && rest.length() >= 7 && rest.endsWith("-->")
                    || rest.startsWith("<?") && rest.length() >= 4 && rest.endsWith("?>"))
                buffer.setLength(0);
            else if (!rest.startsWith("<!--") && !rest.startsWith("<?") && !"<!--".startsWith(rest))
                throw new IllegalArgumentException("Found " + buffer + " after XML ends");
        }
    }
}
