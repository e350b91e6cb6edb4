package de.talnolor.utils;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Builds styled text from HTML. Tags that the standard HTML parser does not know are handed to a
 * {@link TagHandler} together with their attributes.
 */
public final class TalnolorHtmlParser {

    /** The tag that wraps the source, so the parser can be hooked before the first real tag. */
    private static final String WRAPPER_TAG = "talnolorhtml";

    private TalnolorHtmlParser() {
    }

    /**
     * Handles one opening or closing tag.
     */
    public interface TagHandler {
        /**
         * @param opening    true for the opening tag, false for the closing one
         * @param tag        the tag name
         * @param output     the text built so far
         * @param attributes the tag's attributes (those of the opening tag)
         * @return true if the tag was handled; standard tags are left to the HTML parser otherwise
         */
        boolean handleTag(boolean opening, String tag, Editable output, @Nullable Attributes attributes);
    }

    @NonNull
    public static Spanned buildSpannedText(@NonNull String html, @NonNull TagHandler handler) {
        return HtmlCompat.fromHtml("<" + WRAPPER_TAG + ">" + html + "</" + WRAPPER_TAG + ">",
                HtmlCompat.FROM_HTML_MODE_LEGACY, null, new HookingTagHandler(handler));
    }

    /**
     * On the wrapper tag, puts itself in front of the HTML parser's content handler, so that each
     * element reaches the tag handler with its attributes before the parser sees it.
     */
    private static final class HookingTagHandler implements Html.TagHandler, ContentHandler {
        private final TagHandler handler;
        private ContentHandler wrapped;
        private Editable output;

        HookingTagHandler(TagHandler handler) {
            this.handler = handler;
        }

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if (opening && WRAPPER_TAG.equalsIgnoreCase(tag) && wrapped == null) {
                this.output = output;
                wrapped = xmlReader.getContentHandler();
                xmlReader.setContentHandler(this);
            }
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
            if (!handler.handleTag(true, localName, output, atts)) {
                wrapped.startElement(uri, localName, qName, atts);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            if (!handler.handleTag(false, localName, output, null)) {
                wrapped.endElement(uri, localName, qName);
            }
        }

        @Override
        public void setDocumentLocator(Locator locator) {
            wrapped.setDocumentLocator(locator);
        }

        @Override
        public void startDocument() throws SAXException {
            wrapped.startDocument();
        }

        @Override
        public void endDocument() throws SAXException {
            wrapped.endDocument();
        }

        @Override
        public void startPrefixMapping(String prefix, String uri) throws SAXException {
            wrapped.startPrefixMapping(prefix, uri);
        }

        @Override
        public void endPrefixMapping(String prefix) throws SAXException {
            wrapped.endPrefixMapping(prefix);
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            wrapped.characters(ch, start, length);
        }

        @Override
        public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
            wrapped.ignorableWhitespace(ch, start, length);
        }

        @Override
        public void processingInstruction(String target, String data) throws SAXException {
            wrapped.processingInstruction(target, data);
        }

        @Override
        public void skippedEntity(String name) throws SAXException {
            wrapped.skippedEntity(name);
        }
    }
}
