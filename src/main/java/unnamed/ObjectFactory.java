package unnamed;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.w3c.dom.Node;

import java.io.StringWriter;
import java.util.Calendar;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Builds the library's simple-xml model objects from XML text or DOM nodes and writes them back
 * as text. Parsing is lenient (elements that a model does not name are skipped); a document that
 * does not fit gives null.
 */
public final class ObjectFactory {

    private static final String TAG = "ObjectFactory";
    /** Longest text that the log helpers pass on. */
    public static final int LOG_LIMIT = 2000;

    private static final Serializer SERIALIZER = new Persister();

    private ObjectFactory() {
    }

    public static <T> T parse(Class<T> type, Node node) {
        return node == null ? null : deserialize(type, nodeToString(node));
    }

    public static <T> T parse(Class<T> type, String xml) {
        return deserialize(type, xml);
    }

    public static Object fromNode(Class<?> type, Node node) {
        return parse(type, node);
    }

    public static Object fromXml(Class<?> type, String xml) {
        return deserialize(type, xml);
    }

    public static Object create(Class<?> type, Node node) {
        return parse(type, node);
    }

    public static Object create(Class<?> type, String xml) {
        return deserialize(type, xml);
    }

    public static <T> T deserialize(Class<T> type, String xml) {
        if (xml == null || xml.isEmpty()) {
            return null;
        }
        try {
            return SERIALIZER.read(type, xml, false);
        } catch (Exception e) {
            AppLog.errorWithThrowable(TAG, "cannot read " + type.getSimpleName(), e);
            return null;
        }
    }

    /** The object written as XML, or its class name when it is no simple-xml model. */
    public static String describe(Object model) {
        StringWriter out = new StringWriter();
        try {
            SERIALIZER.write(model, out);
            return out.toString();
        } catch (Exception e) {
            return model.getClass().getName();
        }
    }

    public static Calendar parseCalendar(String text) {
        return text == null ? null : DateUtil.parseXmlDate(text);
    }

    /** The text cut to LOG_LIMIT characters, for the log. */
    public static String abbreviate(String text) {
        if (text == null) {
            return "null";
        }
        return text.length() <= LOG_LIMIT ? text : text.substring(0, LOG_LIMIT) + "... (" + text.length() + " chars)";
    }

    public static String formatForLog(String xml) {
        return abbreviate(xml);
    }

    public static String nodeToString(Node node) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter out = new StringWriter();
            transformer.transform(new DOMSource(node), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            AppLog.errorWithThrowable(TAG, "cannot write node", e);
            return "";
        }
    }
}
