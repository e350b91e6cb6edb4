/*
 * Small static XML helpers built on the standard DOM and SAX APIs. wrapTag writes a tag around
 * text, getNodeText reads a node's first child value, and parseXml turns a string into its root
 * element. Parsing problems are logged and turned into a null result instead of exceptions.
 */
package unnamed;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class XmlUtils {

  /**
   * The text goes in verbatim, for example wrapTag("n", "x") gives "<n>x</n>".
   */
  public static String wrapTag(String name, String text) {
    return "<" + name + ">" + text + "</" + name + ">";
  }

  /**
   * Returns null for a null node and "" for a node with no children. Otherwise only the first
   * child's value is returned: for "a<b/>c" the result is "a", and an element child yields null.
   */
  public static String getNodeText(org.w3c.dom.Node node) {
    String result = null;

    if (node != null) {
      org.w3c.dom.Node child = node.getFirstChild();
      result = child == null ? "" : child.getNodeValue();
    }
    return result;
  }

  public static org.w3c.dom.Node parseXml(String xml_) {
    org.w3c.dom.Node docRoot = null;
    DocumentBuilder builder = null;
    Document docDocument = null;
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    try {
      // Reject DOCTYPE declarations so no external entities get resolved
      dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    } catch (ParserConfigurationException e) {
      // Not supported by this parser; it keeps its defaults
    }
    try {
      builder = dbf.newDocumentBuilder();
      // The UTF-8 XML declaration is always prepended, so the input must not carry its own
      // declaration. XML allows a declaration only at the very start, and a second one makes
      // parsing fail.
      InputSource source = new InputSource(new StringReader(
          "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml_));
      docDocument = builder.parse(source);
      docRoot = docDocument.getDocumentElement();
    } catch (ParserConfigurationException e) {
      AppLog.error("XMLSerializer", "ParserConfigurationException");
    } catch (IOException e) {
      AppLog.error("XMLSerializer", "IOException");
    } catch (SAXException e) {
      AppLog.error("XMLSerializer", "SAXException");
    }
    // Null whenever the builder could not be created or the input could not be read or parsed.
    return docRoot;
  }
}
