/*
 * Reads certificate pinning rules from an XML resource into a list of domain configs, each pairing
 * domains with a set of public-key pins, and checks TLS sessions against them. The constructor
 * drives a pull parser through the nested helpers parseDomainConfig, parseDomain, parsePinSet and
 * parsePin, which append to domainConfigs. A parse error sets the list to null, and isAvailable
 * reports that. verify first runs the platform's default hostname check. It then hashes the leaf
 * certificate's encoded public key with SHA-256, Base64-encodes the digest, and accepts when the
 * host has no config or when that pin is in the host's set.
 */
package de.talnolor.security.pinning;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.common.R;
import de.talnolor.security.pinning.model.Domain;
import de.talnolor.security.pinning.model.DomainConfig;
import de.talnolor.security.pinning.model.Pin;
import de.talnolor.utils.AppUtils;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("NewApi")
public class PinningHostnameVerifier implements HostnameVerifier {

    /**
     * Filled in document order during construction; set to null when the resource cannot be
     * parsed.
     */
    public List<DomainConfig> domainConfigs = new ArrayList<>();

    public PinningHostnameVerifier(@NonNull Context context) {
        // Try parse the pinning config from app resources
        try (XmlResourceParser parser = context.getResources().getXml(R.xml.haf_network_security_config)) {

            // These two calls move from the document start to the root element, and require then
            // insists that the root is network-security-config.
            parser.next();
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "network-security-config");

            // The loop ends at the root's END_TAG; only domain-config start tags are handed to a
            // helper. Each helper returns positioned on its own end tag.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if ("domain-config".equals(name)) {
                    parseDomainConfig(parser);
                }
            }

        } catch (XmlPullParserException | IOException e) {
            // Fail safe - turn off all of this feature, if it cannot be loaded
            AppUtils.isDebug();
            domainConfigs = null;
        }
    }

    @Nullable
    public DomainConfig findConfigForHost(String host) {
        // The first config that matches the host wins, so the order in the XML decides which
        // config applies when configs overlap.
        for (DomainConfig config : domainConfigs) {
            if (config.matches(host)) {
                return config;
            }
        }
        return null;
    }

    public boolean isAvailable() {
        return domainConfigs != null;
    }

    public final Domain parseDomain(XmlResourceParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "domain");
        // includeSubdomains is false when the attribute is missing.
        boolean includeSubdomains = parser.getAttributeBooleanValue(null, "includeSubdomains", false);
        // readText leaves the parser on the closing domain tag, which require then checks.
        String domainName = readText(parser);
        parser.require(XmlPullParser.END_TAG, null, "domain");
        return new Domain(domainName, includeSubdomains);
    }

    public final void parseDomainConfig(XmlResourceParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "domain-config");
        List<Domain> domains = new ArrayList<>();
        Set<Pin> pins = new HashSet<>();

        // Pins from several pin-set elements inside one domain-config merge into a single set;
        // entries that Pin's equals treats as equal collapse into one.
        while (parser.next() != XmlResourceParser.END_TAG) {
            if (parser.getEventType() != XmlResourceParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if ("domain".equals(name)) {
                domains.add(parseDomain(parser));
            } else if ("pin-set".equals(name)) {
                parsePinSet(parser, pins);
            }
        }
        // Added only after the whole element has been read, so a parse error midway adds nothing
        // for this config.
        domainConfigs.add(new DomainConfig(domains, pins));
        parser.require(XmlPullParser.END_TAG, null, "domain-config");
    }

    public final Pin parsePin(XmlResourceParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "pin");
        String digest = parser.getAttributeValue(null, "digest");
        String value = readText(parser);
        parser.require(XmlPullParser.END_TAG, null, "pin");
        // A pin without a digest attribute is stored as SHA-256, which is the algorithm verify
        // uses for the pin it compares.
        return new Pin(digest == null ? "SHA-256" : digest, value);
    }

    public final void parsePinSet(XmlResourceParser parser, Set<Pin> pins) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "pin-set");

        while (parser.next() != XmlResourceParser.END_TAG) {
            if (parser.getEventType() != XmlResourceParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if ("pin".equals(name)) {
                pins.add(parsePin(parser));
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "pin-set");
    }

    public final String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        // If the element is empty, the next event is already the end tag, so an empty string is
        // returned with the parser left there. Otherwise the text is taken and nextTag moves on to
        // the end tag.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    @Override
    public boolean verify(String domain, SSLSession session) {
        // Standard hostname matching must pass before any pin is checked.
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(domain, session)) {
            return false;
        }
        try {
            // Index 0 is the peer's own certificate, not an issuer.
            Certificate certificate = session.getPeerCertificates()[0];
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] publicKeyEncoded = certificate.getPublicKey().getEncoded();

            if (publicKeyEncoded == null) {
                return false;
            }
            md.update(publicKeyEncoded);
            // Pins are compared as Base64 text without line breaks; for example, a 32-byte SHA-256
            // digest becomes a 44-character string.
            String sslPinnedPublicKeyHash = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
            DomainConfig config = findConfigForHost(domain);
            if (config == null) {
                // A host without a matching config passes on the default hostname check alone.
                return true;
            }
            Set<Pin> pins = config.getPinSet();
            Pin thisPin = new Pin("SHA-256", sslPinnedPublicKeyHash);
            boolean valid = pins.contains(thisPin);
            if (!valid && AppUtils.isDebug()) {
                new StringBuilder().append("TLS PINNING ERROR: ").append("Fingerprints do not match! ")
                        .append("expected: ").append(pins).append(" actual: ").append(thisPin);
            }

            return valid;

        } catch (SSLPeerUnverifiedException | NoSuchAlgorithmException e) {
            AppUtils.isDebug();
            return false;
        }
    }
}
