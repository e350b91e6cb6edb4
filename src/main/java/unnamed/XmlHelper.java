/*
 * Static helpers that parse an XML string into its root element, read a node's first text child,
 * and write a DOM subtree back to XML with escaped text and attribute values. Parse and write
 * failures are logged through AppLog instead of thrown, so callers get null or the string built so
 * far.
 */
package unnamed;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlHelper {

    /**
     * Reads only the first child's value. An element with no children gives "". Under the DOM
     * rules, a first child that is an element gives null, and mixed content gives only its leading
     * piece.
     */
    public static String getNodeText(Node node) {
        String words = "";
        if (node.getChildNodes().getLength() > 0) {
            words = node.getChildNodes().item(0).getNodeValue();
        }
        return words;
    }

    /**
     * External general and parameter entities are turned off before the builder is created. A
     * parser that rejects these features throws ParserConfigurationException, which is ignored,
     * and parsing goes ahead. Returns the root element, or null after any logged failure.
     */
    public static Node parseXml(String xml) {
        Node rootDNA = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException ignored) {
            // the platform parser does not support these features
        }
        DocumentBuilder mydb = null;
        try {
            mydb = dbf.newDocumentBuilder();
            Document myDoc = mydb.parse(new InputSource(new StringReader(xml)));

            rootDNA = myDoc.getDocumentElement();

        } catch (ParserConfigurationException mye) {
            AppLog.error("XMLHelper", "ParserConfigurationException");
        } catch (IOException mye) {
            AppLog.error("XMLHelper", "IOException");
        } catch (SAXException mye) {
            AppLog.error("XMLHelper", "SAXException");
        }
        return rootDNA;
    }

    /**
     * Text is escaped and comments produce nothing. A document node emits an XML declaration and
     * its children, with no closing tag. Each attribute is written with a trailing space and every
     * element gets an explicit closing tag, so <a x="1"/> becomes <a x="1" ></a>. Each recursive
     * call catches its own exceptions, so a failing child leaves the rest of the output intact.
     */
    public static String nodeToXml(Node node) {
        StringBuilder sb = new StringBuilder();
        try {
            if (node.getNodeType() == Node.TEXT_NODE) {
                sb.append(escapeXml(node.getNodeValue()));
            } else {
                if (node.getNodeType() != Node.COMMENT_NODE) {
                    if (node.getNodeType() != Node.DOCUMENT_NODE) {
                        StringBuffer attrs = new StringBuffer();
                        for (int k = 0; k < node.getAttributes().getLength(); ++k) {
                            attrs.append(" ").append(node.getAttributes().item(k).getNodeName())
                                    .append("=\"").append(escapeXml(node.getAttributes().item(k).getNodeValue()))
                                    .append("\" ");
                        }
                        sb.append("<")
                                .append(node.getNodeName()).append(attrs).append(">");
                    } else
                        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                }
                NodeList nodes = node.getChildNodes();
                for (int i = 0, j = nodes.getLength(); i < j; i++) {
                    Node child = nodes.item(i);
                    sb.append(nodeToXml(child));
                }
                if (node.getNodeType() != Node.DOCUMENT_NODE && node.getNodeType() != Node.COMMENT_NODE)
                    sb.append("</").append(node.getNodeName()).append(">");
            }
        } catch (Exception e) {
            AppLog.error("XMLHelper",e.getMessage());
        }
        return sb.toString();
    }

    /**
     * Null passes through. "&" is replaced first so that the entities added afterwards are not
     * escaped again, so a<b&"c" becomes a&lt;b&amp;&quot;c&quot;, and apostrophes are left
     * unchanged.
     */
    private static String escapeXml(String s) {
        if (s == null) {
            return s;
        }
        return s.replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;");
    }

}
