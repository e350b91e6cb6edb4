/*
 * Reads the provider class name for one menu type from the XML resource named factory_navigation,
 * which is looked up by name at run time, and feeds that name to MenuFactory. Parsing runs in the
 * constructor: parseConfig pulls parser events, and handleStartElement and handleEndElement move
 * parserState from NONE to CONFIG to MENU_PROVIDER and back. A matching menu_provider element
 * stores its class attribute. Closing the config element triggers validateConfig, so a missing
 * match fails during construction rather than when the provider is created.
 */
package de.talnolor.app.menu.factory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * Implementation of {@link MenuFactory} using the resource 'factory_navigation.xml'
 * that is expected to be located in the 'res/xml' directory.
 */
public class XmlBasedMenuFactory extends MenuFactory {

    public enum ConfigState {
        NONE, CONFIG, MENU_PROVIDER
    }

    public static class ParserState {

        public boolean typeMatched = false;
        public ConfigState state = ConfigState.NONE;
    }

    public static final class MissingConfigException extends RuntimeException {

        public MissingConfigException() {
            super("Configuration for navigation menu factory is missing!");
        }
    }

    public static final class ConfigParseException extends RuntimeException {

        public ConfigParseException(Exception exception) {
            this("Could not parse navigation menu factory configuration!", exception);
        }

        public ConfigParseException(String title, Exception exception) {
            super(title, exception);
        }
    }

    public static final String TYPE_BOTTOM_NAVIGATION = "bottom";
    public static final String TYPE_DRAWER = "drawer";

    public final String type;

    /**
     * Set once a menu_provider element whose type attribute equals type is seen, and not reset by
     * any later element.
     */
    public boolean configFound;
    public ParserState parserState;
    public String providerClass;

    public XmlBasedMenuFactory(Context context, String type) {
        super(context);
        this.type = type;
        parseConfig();
    }

    @Override
    public String getProviderClassName() {
        return providerClass;
    }

    @Override
    public Object[] getProviderArgs() {
        // No arguments are passed, so the configured class needs a declared no-argument
        // constructor.
        return new Object[0];
    }

    public final void validateConfig() {
        if (!configFound) {
            throw new ConfigParseException("Configuration for type " + type + " is missing!", null);
        }

        if (providerClass == null) {
            throw new ConfigParseException("No class name defined for type " + type + ". Missing class-attribute in 'menu_provider' element!", null);
        }
    }

    @SuppressLint("DiscouragedApi")
    public final int findConfigResId() {
        // Returns 0 when the app package has no res/xml/factory_navigation resource, and
        // parseConfig turns that into MissingConfigException.
        return context.getResources().getIdentifier("factory_navigation", "xml", context.getPackageName());
    }

    public final void startConfig() {
        if (parserState.state != ConfigState.NONE) {
            throw new ConfigParseException("Configuration must start with 'config' element", null);
        }

        parserState.state = ConfigState.CONFIG;
    }

    public final void handleMenuProvider(XmlResourceParser parser) {
        if (parserState.state != ConfigState.CONFIG) {
            throw new ConfigParseException("'menu_provider' element only allowed in 'config' element", null);
        }

        parserState.state = ConfigState.MENU_PROVIDER;
        // For type "drawer", an element with type="drawer" matches and its class attribute is
        // stored, while a "bottom" element is skipped. If several elements match, the class of the
        // last one wins.
        parserState.typeMatched = type.equals(parser.getAttributeValue(null, "type"));

        if (parserState.typeMatched) {
            providerClass = parser.getAttributeValue(null, "class");
            configFound = true;
        }
    }

    public final void handleStartElement(XmlResourceParser parser) {
        // Elements other than config and menu_provider are ignored and leave the state unchanged.
        switch (parser.getName()) {
            case "config":
                startConfig();
                break;

            case "menu_provider":
                handleMenuProvider(parser);
                break;
        }
    }

    public final void handleEndElement(String name) {
        switch (name) {
            case "config":
                parserState.state = ConfigState.NONE;
                validateConfig();
                break;

            case "menu_provider":
                // Returning to CONFIG lets the next sibling menu_provider pass the check in
                // handleMenuProvider, while a menu_provider nested inside another one fails it.
                parserState.state = ConfigState.CONFIG;
                break;
        }
    }

    public void parseConfig() {
        final int configId = findConfigResId();

        if (configId == 0) throw new MissingConfigException();

        parserState = new ParserState();

        XmlResourceParser parser = context.getResources().getXml(configId);

        try {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        handleStartElement(parser);
                        break;

                    case XmlPullParser.END_TAG:
                        handleEndElement(parser.getName());
                        break;
                }
            }
        } catch (Exception exception) {
            // ConfigParseExceptions thrown by the handlers are caught here as well, so callers see
            // the generic message and find the specific one in the cause.
            throw new ConfigParseException(exception);
        } finally {
            // Closing in finally releases the resource parser on both success and failure.
            parser.close();
        }
    }
}
