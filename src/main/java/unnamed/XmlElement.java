/*
 * Trees are built in three ways: by the name constructors with setAttribute and addChild, by the
 * constructor that also records a parent, or by parse, which reads text with the DOM parser and
 * copies the document element in fromNode. Output comes from write, which walks the tree
 * depth-first, so attributes appear in insertion order and children in list order. Every element
 * made by parse has a null parent, because fromNode uses the single-name constructor.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * A small XML element tree for building request documents: name, attributes in insertion order,
 * text and child elements. toString() writes it as XML with text and attribute values escaped.
 */
public class XmlElement {

    public final String name;
    public String text;
    public final Map<String, String> attributes = new LinkedHashMap<>();
    public final List<XmlElement> children = new ArrayList<>();
    /** The element this one was opened in while a tree is built; null for a root. */
    public final XmlElement parent;

    public XmlElement(String name) {
        this(name, null);
    }

    public XmlElement(String name, String text) {
        this.name = name;
        this.text = text;
        this.parent = null;
    }

    /** An element opened inside parent, with the attributes the parser read. */
    public XmlElement(String name, Hashtable<?, ?> attrs, XmlElement parent) {
        this.name = name;
        this.parent = parent;
        if (attrs != null) {
            // Hashtable gives no defined iteration order, so the attribute order taken from attrs
            // is not defined. Keys and values become text through String.valueOf.
            for (java.util.Map.Entry<?, ?> a : attrs.entrySet()) {
                attributes.put(String.valueOf(a.getKey()), String.valueOf(a.getValue()));
            }
        }
    }

    public void setText(String text) {
        this.text = text;
    }

    public XmlElement getParent() {
        return parent;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void addChild(XmlElement child) {
        children.add(child);
    }

    /** Reads one XML element (with its attributes, text and children) from text. */
    public static XmlElement parse(String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // These features turn off external entities and external DTD loading where the parser
            // knows them; trySetFeature skips a feature this parser rejects instead of failing the
            // parse.
            trySetFeature(factory, "http://xml.org/sax/features/external-general-entities", false);
            trySetFeature(factory, "http://xml.org/sax/features/external-parameter-entities", false);
            trySetFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
            return fromNode(doc.getDocumentElement());
        } catch (Exception e) {
            // A malformed document or a parser setup problem comes out as
            // IllegalArgumentException, with a shortened copy of the input and the original cause
            // attached.
            throw new IllegalArgumentException("not an XML element: " + ObjectFactory.abbreviate(xml), e);
        }
    }

    private static void trySetFeature(DocumentBuilderFactory factory, String feature, boolean value) {
        try {
            factory.setFeature(feature, value);
        } catch (ParserConfigurationException ignored) {
            // feature not known to this parser
        }
    }

    private static XmlElement fromNode(Node node) {
        XmlElement element = new XmlElement(node.getNodeName());
        NamedNodeMap attrs = node.getAttributes();
        for (int i = 0; attrs != null && i < attrs.getLength(); i++) {
            element.setAttribute(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        }
        StringBuilder text = new StringBuilder();
        // Text and CDATA pieces are joined in document order. Comments and processing instructions
        // are dropped.
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                element.addChild(fromNode(child));
            } else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(child.getNodeValue());
            }
        }
        // Only leaf elements keep their text, so text mixed in with child elements is lost. For
        // example, <a>x<b/>y</a> gives a, with child b and null text. Leaf text is not trimmed:
        // <a> 1 </a> keeps both spaces.
        if (element.children.isEmpty() && text.length() > 0) {
            element.text = text.toString();
        }
        return element;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        write(sb);
        return sb.toString();
    }

    private void write(StringBuilder sb) {
        sb.append('<').append(name);
        for (Map.Entry<String, String> a : attributes.entrySet()) {
            sb.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue())).append('"');
        }
        // With no children and null or empty text, the element closes itself. For example, element
        // a with attribute k=v is written as <a k="v"/>.
        if (children.isEmpty() && (text == null || text.isEmpty())) {
            sb.append("/>");
            return;
        }
        sb.append('>');
        // Text is written before any children, so an element that has both gives its text first
        // and then its child elements.
        if (text != null) {
            sb.append(escape(text));
        }
        for (XmlElement child : children) {
            child.write(sb);
        }
        sb.append("</").append(name).append('>');
    }

    private static String escape(String value) {
        if (value == null) {
            return "";
        }
        // The ampersand is replaced first, so the entities added by the later replacements are not
        // escaped a second time. Apostrophes stay unchanged, and write always puts attribute
        // values in double quotes.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
