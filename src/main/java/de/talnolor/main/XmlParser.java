package de.talnolor.main;

import de.talnolor.utils.ByteArrayTools;

import java.util.Hashtable;
import java.util.Stack;

/**
 * Parser fuer XML-Antworten
 * 
 */
public class XmlParser {
	/**
	 * Konstruktor
	 * 
	 * @param consumerNew
	 */
	public XmlParser(IXmlConsumer consumerNew){
		// State 22 defers the parserStart callback and the tag-stack setup until the first
		// character arrives.
		this.consumer=consumerNew;
		state=22;
		utf8Count=0;
		this.buffer = new StringBuffer();
	}
	/**
	 * Parst Bytes
	 * 
	 * @param text
	 *            Bytes, die zu parsen sind
	 */
	public final void parse(byte[] text) {
		// Parser state carries over between calls, so a document may be fed in several parse
		// calls.
		this.text = decodeXML(text);
		for (int i=0;i<this.text.length();++i)
		 writeChar(this.text.charAt(i));
	}
	String currentTag;
	Hashtable attributes;
	private Stack tagStack;
	private String text;
	private String attributeName;
	private int bodyDepth;
	private byte[] utf8Bytes = new byte[3];
	private int utf8Count;
	private String bodyText = null;

	private StringBuffer buffer;
	private StringBuffer bodyBuffer = null;
	IXmlConsumer consumer;

	int state;

	// =========================================================
	// Statelist
	// 22==>startstates, initialisation
	// 15,16,17,18,19,20,21==>states for handling interior of tags
	// 6==> body state
	// 7==> got < in body
	// 8==> in Kommentar in Rumpf
	// 9==> in CDATA in Rumpf
	// 10==>expect ENDTAG
	// 11==> entering Body
	// 12==> Klammer auf ausserhalb Tag
	// 13==> in Kommentar ausserhalb Tag
	// 14==> in Endtag
	// 5==> in processing instruction
	// 4==> in Kommentar
	// 3==> in DTD
	// 2==> after DTD-markup "<!DOCTYPE"
	// 1==> after beginning markup "<"
	// 0==> start at beginning
	// 23 ==> expect end
	// 18==> expect '='; 17=>expect '=' or ' '; 15 ==> expect tag name
	// 16 ==> expect attribute name or the end '>'
	// 19==> expect ' or ";
	// 20==> in " attribute
	// 21==> in ' attribute
	// ============================================================

	/**
	 * Schreibt im UTF8 Format encodiertes Zeichen in XML-Parser
	 * 
	 * @param c
	 */
	public void writeUTF8(byte c) {
		// Collects one UTF-8 sequence of at most three bytes and emits one char when it is
		// complete. Example: bytes 0xC3 0xA4 give ((0xC3&31)<<6)|(0xA4&63) = 192+36 = 228.
		utf8Bytes[utf8Count] = c;
		utf8Count++;
		int ch = ((int) utf8Bytes[0]) & 255;
		if (utf8Count == 1) {
			if (ch < 128) {
				writeChar((char) ch);
				utf8Count = 0;
			}
		} else if (utf8Count == 2) {
			// If the first byte is not a two-byte lead, the code waits for a third byte, and that
			// byte must then follow a three-byte lead or error 4 is thrown.
			if ((ch & 224) == 192) {
				ch = (ch & 31) << 6;
				int ch2 = ((int) utf8Bytes[1]) & 255;
				if ((ch2 & 192) != 128)
					throw new IllegalArgumentException("UTF-8 error 1");
				writeChar((char) ((ch2 & 63) | ch));
				utf8Count = 0;
			}
		} else if (utf8Count == 3) {
			if ((ch & 240) != 224)
				throw new IllegalArgumentException("UTF-8 error 4");
			ch = (ch & 15) << 12;
			int ch2 = ((int) utf8Bytes[1]) & 255;
			if ((ch2 & 192) != 128)
				throw new IllegalArgumentException("UTF-8 error 3");
			ch = ((ch2 & 63) << 6) | ch;
			int ch3 = ((int) utf8Bytes[2]) & 255;
			if ((ch3 & 192) != 128)
				throw new IllegalArgumentException("UTF-8 error 2");
			writeChar((char) (ch | (ch3 & 63)));
			utf8Count = 0;
		}
	}
	
	/**
	 * Schreibt ein Zeichen in XML-Parser
	 * 
	 * @param c
	 */
	public void writeChar(char c) {
		if (state==22) {
			state=0;
			consumer.parserStart();
			tagStack=new Stack();
		}
		buffer.append(c);
		if (bodyBuffer != null)
			bodyBuffer.append(c);
		// Reallocates with 2048 more chars whenever fewer than 5 are free, for both the markup
		// buffer and the captured body.
		if (buffer.capacity()-buffer.length()<5)
			buffer=new StringBuffer(buffer.length()+2048).append(buffer.toString());
		if (bodyBuffer!=null)
			if (bodyBuffer.capacity()-bodyBuffer.length()<5)
				bodyBuffer=new StringBuffer(bodyBuffer.length()+2048).append(bodyBuffer.toString());
		if (state==0) {
			trimBuffer(buffer);
			// startsWith means exact equality. Because buffer is trimmed and tested after every
			// char, "<" matches as soon as it is the only content.
			if (startsWith(buffer,"<"))
				state=1;
			else if (buffer.length()!=0)
				throw new IllegalArgumentException("Expected < at beginning of XML Stream found "+buffer);
		}
		else if (state==1) {
			trimBuffer(buffer);
			if (startsWith(buffer,"<?"))
				state=5;
			else if (startsWith(buffer,"<!--"))
				state=4;
			else if (startsWith(buffer,"<!DOCTYPE"))
				state=2;
			else if (buffer.length()==2 && Character.toLowerCase(c)!=Character.toUpperCase(c)) {
				state=15;
			}
			else if (buffer.length()>10)
				throw new IllegalArgumentException("Found "+buffer+" instead of tag at beginning of XML Stream");
		}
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
		else if (state == 2) {
			if (endsWith(buffer, ">")) {
				state = 0;
				buffer.setLength(0);
			}
			else if (endsWith(buffer, "[")) {
				state = 3;
				buffer.setLength(0);
			}
		}
		else if (state == 3) {
			if (endsWith(buffer, "]")) {
				state = 2;
				buffer.setLength(0);
			}
		}
		else if (state == 15) { // expecting tag or end
			if (endsWith(buffer, "/>")) {
				// The "<" and the trailing "/>" are cut off. Example: "<a/>" gives tag "a".
				currentTag=substringOf(buffer,1,buffer.length()-2);
				attributes=new Hashtable();
				consumer.entity(currentTag,attributes,true,null);
				currentTag=null;
				attributes=null;
				if (tagStack.size()==0) {
					consumer.parserEnd();
					state=11; // Body
				}
				else
				  state=11; // Body
				buffer.setLength(0);
			}
			else if (c=='>') {
				// An opening tag is pushed but not yet reported. It is reported in state 7 if a
				// child follows, or in state 10 together with its text if it holds only text.
				currentTag=substringOf(buffer,1,buffer.length()-1);
				attributes=new Hashtable();
				tagStack.push(currentTag);
				state=6;
				buffer.setLength(0);
				bodyText="";
			}
			else if (c<=' ') {
				// The first char of 0x20 or below ends the tag name. That char is excluded from
				// the name.
				currentTag=substringOf(buffer,1,buffer.length()-1);
				attributes=new Hashtable();
				state=16;
			}
		}
		else if (state == 16) { // expecting attribute or end
			if (endsWith(buffer, "/>")) {
				consumer.entity(currentTag,attributes,true,null);
				currentTag=null;
				attributes=null;
				if (tagStack.size()==0) {
					consumer.parserEnd();
					state=11; // Body
				}
				else
				  state=11; // Body
				buffer.setLength(0);
			}
			else if (c=='>') {
				tagStack.push(currentTag);
				state=6;
				buffer.setLength(0);
				bodyText="";
			}
			else if (Character.toLowerCase(c)!=Character.toUpperCase(c)) {
				buffer.setLength(0);
				buffer.append(c);
				state=17;
			}
		}
		else if (state == 17) { // expecting '=' for attribute
			if (c=='=') {
				// The name excludes the '=' or whitespace char that ended it.
				attributeName=substringOf(buffer,0,buffer.length()-1);
				state=19;
				buffer.setLength(0);
			}
			else if (c<=' ') {
				attributeName=substringOf(buffer,0,buffer.length()-1);
				state=18;
			}
		}
		else if (state == 18) { // expecting '='
			if (c=='=') {
				state=19;
				buffer.setLength(0);
			}
			else if (c>' ')
				throw new IllegalArgumentException("Awaiting '=' in "+currentTag+" "+attributeName);
		}
		else if (state == 19) { // expecting " or '
			if (c=='\"') {
				state=20;
				buffer.setLength(0);
			}
			else if (c=='\'') {
				state=21;
				buffer.setLength(0);
			}
			else if (c>' ')
				throw new IllegalArgumentException("Awaiting \" or ' in "+currentTag+" "+attributeName);
		}
		else if (state == 20) {
			if (c=='"') {
				// The value excludes the closing quote, and its entities are decoded before
				// storing. A repeated attribute name keeps the last value.
				attributes.put(attributeName,eliminateHTMLEncoding(substringOf(buffer,0,buffer.length()-1)));
				attributeName=null;
				buffer.setLength(0);
				state=16;
			}
		}
		else if (state == 21) {
			if (c=='\'') {
				attributes.put(attributeName,eliminateHTMLEncoding(substringOf(buffer,0,buffer.length()-1)));
				attributeName=null;
				buffer.setLength(0);
				state=16;
			}
		}
		else if (state == 11) {
			trimBuffer(buffer);
			if (startsWith(buffer,"<")) state=12;
			else if (buffer.length()!=0) throw new IllegalArgumentException("Expected beginning of tag found "+buffer);
		}
		else if (state == 12) {
			trimBuffer(buffer);
			if (startsWith(buffer,"<!--"))
				state=13;
			else if (startsWith(buffer,"</")) {
				state=14;
			}
			else if (buffer.length()==2 && Character.toLowerCase(c)!=Character.toUpperCase(c)) {
				state=15;
			}
			else if (buffer.length()>4) throw new IllegalArgumentException("Found "+buffer+" instead of tag");
		}
		else if (state == 13) {
			if (endsWith(buffer, "-->")) {
				state = 11; // Body
				buffer.setLength(0);
			}
		}
		else if (state == 14) {
			if (c=='>') {
				// Whitespace between the tag name and ">" is dropped before the name is compared
				// with the open tag.
				String endTag = substringOf(buffer,2,buffer.length()-1).trim();
				if (!endTag.equals(tagStack.peek())) {
					throw new IllegalArgumentException("End tag "+endTag+" != expected tag "+tagStack.peek());
				}
				String bodyString = null;
				// The element whose children are being captured is closing. Its end tag text,
				// still in buffer, is cut from bodyBuffer, so bodyString holds only the raw inner
				// markup.
				if (this.bodyBuffer != null && this.bodyDepth == tagStack.size()) {
					// Abschliessendes Tag entfernen
					this.bodyBuffer.setLength(this.bodyBuffer.length()
							- this.buffer.length());
					bodyString = this.bodyBuffer.toString();
					this.bodyBuffer = null;
				}
				tagStack.pop();
				consumer.entity("/"+endTag, null, false, bodyString);
				if (tagStack.size()==0) {
					consumer.parserEnd();
					state=11; // Body
				}
				else
				  state=11; // Body
				 buffer.setLength(0);
			}
		}
		else if (state == 6) {
			if (c=='<') { // got start of entity in body
				// Text is decoded piece by piece at each "<", so text split by comments or CDATA
				// is joined in bodyText.
				bodyText=bodyText+eliminateHTMLEncoding(substringOf(buffer,0,buffer.length()-1));
				buffer.setLength(0);
				buffer.append(c);
				state=7;
			} else {
				if (this.bodyBuffer != null) {
					// While a raw body is captured, buffer keeps only the current markup. That
					// lets state 14 know the exact end tag length to cut.
					this.buffer.setLength(0);
				}
			}
		}
		else if (state == 7) {
			if (startsWith(buffer,"<!--")) {
				state=8;
			}
			else if (startsWith(buffer,"</")) {
				state=10;
			}
			else if (startsWith(buffer,"<![CDATA[")) {
				buffer.setLength(0);
				state=9;
			}
			else if (buffer.length()==2 && Character.toLowerCase(c)!=Character.toUpperCase(c)) {
				// A child element means the parent has no text body, so the deferred parent entity
				// is reported with a null body. A true result asks for the raw subtree to be
				// captured, starting from the "<x" already read.
				bodyText=null;
				if (this.consumer.entity(currentTag, this.attributes, false,
				null)) {
					this.bodyBuffer = new StringBuffer(substringOf(buffer,
							0, 2));
					// Records the depth of the parent so the matching end tag in state 14 ends the
					// capture.
					this.bodyDepth = tagStack.size();
				}
				currentTag = null;
				attributes = null;
				state = 15;
			}
			else if (buffer.length()>10) {
				throw new IllegalArgumentException("Found "+buffer+" instead of tag or entity in body of "+currentTag);
			}
		}
		else if (state == 10) {
			if (c=='>') {
				String endTag = substringOf(buffer,2,buffer.length()-1).trim();
				if (!endTag.equals(tagStack.peek())) {
					throw new IllegalArgumentException("End tag "+endTag+" != expected tag "+tagStack.peek());
				}
				tagStack.pop();
				// A text-only element reports its deferred start entity with the collected text,
				// then its end entity.
				consumer.entity(currentTag,attributes,false,bodyText);
				currentTag=null;
				attributes=null;
				bodyText=null;
				consumer.entity("/"+endTag, null, false, null);
				if (tagStack.size()==0) { // finished
					consumer.parserEnd();
					state=11; // Body
				}
				else
				  state=11; // Body
				buffer.setLength(0);
			}
		}
		else if (state == 8) { // in Kommentar in Rumpf;
			if (endsWith(buffer, "-->")) {
				state = 6; // Body
				buffer.setLength(0);
			}
		}
		else if (state==9) { // in CDATA in Rumpf
			if (endsWith(buffer, "]]>")) {
				// CDATA content is appended verbatim, without entity decoding.
				bodyText=bodyText+substringOf(buffer,0,buffer.length()-3);
				state = 6; // Body
				buffer.setLength(0);
			}
		}
		else if (state==23) { // terminated->expect only whitespaces
			trimBuffer(buffer);
			if (buffer.length()!=0)
				throw new IllegalArgumentException("Found "+buffer+" after XML ends"); 			
		}
	}

	/**
	 * Parst String
	 * 
	 * @param buffer
	 *            String der zu parsen ist
	 */
	public final void parse(String buffer) {
		text=buffer;
		for (int i=0;i<text.length();++i)
		 writeChar(text.charAt(i));
	}
	/**
	 * Wandelt String mit Sonderzeichen in ein String ohne Sonderzeichen um
	 * 
	 * @param bodyText
	 *            , String mit Sonderzeichen
	 * @return String ohne Sonderzeichen
	 */
	public static String eliminateHTMLEncoding(String bodyText) {
		// Walks from one '&' to the next. Text with no '&' is copied once, and an empty input
		// gives "".
		StringBuffer buffer=new StringBuffer();
		int cur=0;
		do {
			int oldcur=cur;
			cur=bodyText.indexOf('&',cur);
			if (cur<0) cur=bodyText.length();
			buffer.append(bodyText.substring(oldcur,cur));
			if (bodyText.startsWith("&amp;",cur)) { buffer.append('&');cur+="&amp;".length();continue;}
			if (bodyText.startsWith("&lt;",cur)) { buffer.append('<');cur+="&lt;".length();continue;}
			if (bodyText.startsWith("&gt;",cur)) { buffer.append('>');cur+="&gt;".length();continue;}
			if (bodyText.startsWith("&apos;",cur)) { buffer.append("\'");cur+="&apos;".length();continue;}
			if (bodyText.startsWith("&quot;",cur)) { buffer.append("\"");cur+="&quot;".length();continue;}
			// Only this one numeric reference is mapped to an ASCII '-' instead of its code point.
			if (bodyText.startsWith("&#8211;",cur)) { buffer.append("-");cur+="&#8211;".length();continue;}
			if (bodyText.startsWith("&nbsp;",cur)) { buffer.append('\u00A0');cur+="&nbsp;".length();continue;}
			// Hex references are parsed in radix 16. "&#x41;" gives 'A'. A value that cannot be
			// parsed emits nothing but is still skipped up to ';'.
			if (bodyText.startsWith("&#x",cur)) {
				int cur1=bodyText.indexOf(';',cur);
				// ohne abschliessendes ';' bis zum Ende lesen
				if (cur1<0) cur1=bodyText.length();
				cur+="&#x".length();
				int ch=-1;
				try {ch=Integer.parseInt(bodyText.substring(cur,cur1),16);} catch(Exception e) {}
				if (ch!=-1) appendCodePoint(buffer,ch); 
				cur=cur1+1;
				continue;
			}
			// Decimal references are parsed the same way in radix 10. "&#65;" gives 'A'.
			if (bodyText.startsWith("&#",cur)) {
				int cur1=bodyText.indexOf(';',cur);
				// ohne abschliessendes ';' bis zum Ende lesen
				if (cur1<0) cur1=bodyText.length();
				cur+="&#".length();
				int ch=-1;
				try {ch=Integer.parseInt(bodyText.substring(cur,cur1));} catch(Exception e) {}
				if (ch!=-1) appendCodePoint(buffer,ch); 
				cur=cur1+1;
				continue;
			}
			// An unknown entity keeps its '&', and the rest of the name is copied as plain text.
			if (bodyText.startsWith("&",cur)) { buffer.append("&");cur+="&".length();continue;}
			} while (cur<bodyText.length());
		return buffer.toString();
	}
	/**
	 * Haengt ein Zeichen an, Werte ueber 0xFFFF als Surrogatpaar
	 */
	private static void appendCodePoint(StringBuffer buffer, int ch) {
		if (ch > 0xFFFF) {
			buffer.append((char) (0xD800 + ((ch - 0x10000) >> 10)));
			buffer.append((char) (0xDC00 + ((ch - 0x10000) & 0x3FF)));
		} else
			buffer.append((char) ch);
	}
	/**
	 * Ueberprueft ob ein Stringbuffer mit einem String endet
	 * 
	 * @param buffer
	 *            Stringbuffer, der nach dem String untersucht wird
	 * @param pattern
	 *            String nach dem untersucht wird
	 * @return 'True', falls Buffer mit dem String endet
	 *         'False', falls nicht
	 */
	private static boolean endsWith(StringBuffer buffer, String pattern) {
		int patterLength=pattern.length();
		int length=buffer.length();
		if (patterLength>length) return false;
		for (int i=0;i<patterLength;++i) {
			// Compares from the last char backwards, so only the tail of buffer is examined.
			if (pattern.charAt(patterLength-i-1)!=buffer.charAt(length-i-1))
				return false;
		}
		return true;
	}
	/**
	 * Ueberprueft ob ein Stringbuffer genau dem String entspricht
	 * 
	 * @param buffer
	 *            Stringbuffer, der mit dem String verglichen wird
	 * @param pattern
	 *            String mit dem verglichen wird
	 * @return 'True', falls Buffer gleich dem String ist
	 *         'False', falls nicht
	 */private static boolean startsWith(StringBuffer buffer, String pattern) {
		int patterLength=pattern.length();
		int length=buffer.length();
		// Unlike its name suggests, this is true only when buffer equals pattern exactly.
		if (patterLength!=length) return false;
		for (int i=0;i<patterLength;++i) {
			if (pattern.charAt(i)!=buffer.charAt(i))
				return false;
		}
		return true;
	}
	/**
	 * Entfernt Whitespace am Anfang und Ende des String
	 * 
	 * @param buffer
	 *            StringBuffer
	 */
	private static void trimBuffer(StringBuffer buffer) {
		// Treats every char up to 0x20, including control chars, as whitespace.
		while (buffer.length()!=0 && buffer.charAt(0)<=' ')
			buffer.deleteCharAt(0);
		while (buffer.length()!=0 && buffer.charAt(buffer.length()-1)<=' ')
			buffer.deleteCharAt(buffer.length()-1);
	}
	/**
	 * Liefert einen Teilstring eines Stringbuffers
	 * 
	 * @param buffer
	 *            StringBuffer
	 * @param start
	 *            Int Startposition des Teilstring
	 * @param end
	 *            Int Pos Ende des Teilstring
	 */
	private static String substringOf(StringBuffer buffer,int start,int end) {
		// end is exclusive, matching StringBuffer.getChars.
		char[] arr=new char[end-start];
		buffer.getChars(start,end,arr,0);
		return new String(arr);
	}
	/**
	 * Decodierung des XML
	 * 
	 * @param text String der zu decodieren ist
	 * @return decodierter String
	 */
	public static String decodeXML(byte[] text) {
		String defEnc = null;
		String str = null;
		try {
			// The bytes are first read as UTF-8, with an ISO fallback when that throws. The result
			// is only used to find the declaration.
			str = ByteArrayTools.getUTF8String(text);
		} catch (Exception e) {
			str = ByteArrayTools.getISOString(text);
		}

		int xmlStart = str.indexOf("<?");
		int xmlEnd = str.indexOf("?>") + 2;

		if (xmlStart > -1 && xmlEnd > xmlStart) {
			String header = str.substring(xmlStart, xmlEnd);
			int enc = header.indexOf("encoding");
			if (enc > 0) {
				// Only a double-quoted encoding name is recognised.
				int encStart = header.indexOf("\"", enc);
				int encEnd = header.indexOf("\"", encStart + 1);
				if (encStart > -1 && encEnd > encStart) {
					defEnc = header.substring(encStart + 1, encEnd);
				}
			}
			if (defEnc != null) {
				try {
					// The raw bytes are decoded again with the declared charset. An unknown name
					// keeps the earlier string.
					str = new String(text, defEnc);
				} catch (Exception ex) {
				}
			}
		}
		return str;
	}
}
