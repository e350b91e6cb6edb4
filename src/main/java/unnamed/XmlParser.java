package unnamed;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses an XML string and returns its root element.
 */
public class XmlParser {
    /**
     * Parse and configuration errors are logged and give null.
     */
    public static Element parseXml(String xmlString) {
        DocumentBuilderFactory factory = null;

        factory = DocumentBuilderFactory.newInstance();
        // reject DOCTYPE declarations so that no external entities get resolved
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // parser does not support this feature
        }
        DocumentBuilder builder = null;
        try {
            builder = factory.newDocumentBuilder();
            // Input not starting with '<' is treated as Base64 and decoded first. An empty string
            // is passed to the parser as is.
            if (xmlString.length() > 0 && xmlString.charAt(0) != '<') {
                // new String(byte[]) decodes with the platform default charset.
                xmlString = new String(Base64Codec.decode(xmlString));
            }
            Document doc = builder.parse(new InputSource(new StringReader(xmlString)));
            Element root = doc.getDocumentElement();
            return root;
        } catch (ParserConfigurationException e) {
            AppLog.error("HttpsResultHandler", "ParserConfigurationException");
        } catch (IOException e) {
            AppLog.error("HttpsResultHandler", "IOException");
        } catch (SAXException e) {
            AppLog.error("HttpsResultHandler", "SAXException");
        }
        return null;
    }
}
