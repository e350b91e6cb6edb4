package stubserver.ticketing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.w3c.dom.Document;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the handy-ticket library's XML backend (res/values/config.xml's htd_servers + htd_path_xml,
 * filled for runs and tests from stubs/servers.properties). The library POSTs an mserviceRequest whose
 * process element names the process (act) and carries its data. Before login the body is
 * {@code <length><library version>#<base64 of the XML>} with header E-CODE 0, answered base64-encoded; once
 * unlocked, it is base64 of the user's id (or mobile number) followed by the XML encrypted with RC4 under the user's key
 * (E-CODE 1), answered encrypted with the same key. Each answer is an mserviceResponse with one process
 * element holding the process's response element, as ProcessDataHandler reads it.
 * <p>
 * Offered: generic.ListOrganisationProzess and generic.DownloadProzess (the organisation and its tariffs from
 * stubs/data/ticketing/htd-tariff.json; no logo, templates or styling are held), web.RegisterProzess (the
 * mobile number is registered and a PIN "sent by SMS", see {@link #sms}), generic.FreischaltenProzess
 * (the number and its PIN, or a token of the check-in's sign-in ({@link AuthStub}), unlock the user: a user
 * id and a key made at random for that number or user),
 * web.RequestPINProcess (paying by phone bill: a PIN by SMS for a billing operator's number, see {@link #requestPin}),
 * web.FetchOrganisationFeaturesProcess (the data file's features, e.g. isCiboAndroidEnabled), web.Fetch{Org,User}DirectPaymentProcess
 * (the data file's directPaymentMethods), generic.PreisAuskunftProzess (a price computed from the data file's
 * fares) and, for an unlocked user,
 * generic.SyncTicketStoreProzess (the user's tickets: none, since nothing is ever paid) and
 * cibo.FetchCiboPaymentMethodsProcess and web.FetchPaymentMethodsUnifiedProcess (the data file's
 * ciboPaymentMethods held by the user), and a purchase (generic.TicketErwerbsProzess, generic.PurchaseProcess,
 * logpay.LogpayTicketPurchaseProcess), which is always refused without a text, so the library shows its own
 * message and nothing is paid. Any
 * other process answers the library's error form (error="1") naming the process. Kept in memory.
 */
public final class HtdStub implements HttpHandler {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** The last SMS that each mobile number was sent (its registration PIN). */
    private static final Map<String, String> SMS = new ConcurrentHashMap<>();

    /** A registered mobile number: its PIN and, once unlocked, its user id and key. */
    private static final class User {
        final String mobile;
        final String pin;
        final String reference;
        String uid;
        String key;
        /** The payment type (bez/type) that the number registered with. */
        String payment = "";

        User(String mobile) {
            this.mobile = mobile;
            this.pin = String.valueOf(1000 + RANDOM.nextInt(9000));
            this.reference = String.valueOf(100000 + RANDOM.nextInt(900000));
        }
    }

    private final Map<String, User> users = new ConcurrentHashMap<>();

    /** The text of the last SMS that the stand-in "sent" to a mobile number, or null. */
    public static String sms(String mobile) {
        return SMS.get(mobile);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = Exchanges.body(exchange);
        String eCode = exchange.getRequestHeaders().getFirst("E-CODE");
        if (!"/xml".equals(Exchanges.subPath(exchange))) {
            Exchanges.send(exchange, 404, "text/plain", "not found");
            return;
        }
        User sender = null;
        String xml;
        if ("1".equals(eCode)) {
            byte[] data = Base64.getMimeDecoder().decode(body.trim());
            String prefix = new String(data, StandardCharsets.ISO_8859_1);
            // the library names the user by the id it was given, or by the mobile number once logged in
            int idLength = 0;
            for (User user : users.values()) {
                if (user.uid != null && (prefix.startsWith(user.uid) || prefix.startsWith(user.mobile))) {
                    sender = user;
                    idLength = prefix.startsWith(user.uid) ? user.uid.length() : user.mobile.length();
                }
            }
            if (sender == null) {
                reply(exchange, "0", null, error("unknown user"));
                return;
            }
            byte[] encrypted = Arrays.copyOfRange(data, idLength, data.length);
            xml = new String(rc4(sender.key, Cipher.DECRYPT_MODE, encrypted), StandardCharsets.ISO_8859_1);
        } else if ("0".equals(eCode)) {
            xml = new String(Base64.getMimeDecoder().decode(body.substring(body.indexOf('#') + 1).trim()),
                    StandardCharsets.UTF_8);
        } else {
            xml = body;
        }
        Element process;
        try {
            Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            process = (Element) request.getElementsByTagName("process").item(0);
        } catch (Exception e) {
            reply(exchange, eCode, sender, error("unreadable request"));
            return;
        }
        String act = process == null ? "" : process.getAttribute("act");
        String answer;
        switch (act) {
            case "generic.ListOrganisationProzess":
                answer = organisations();
                break;
            case "generic.DownloadProzess":
                answer = download(process);
                break;
            case "web.RegisterProzess":
                answer = register(process);
                break;
            case "generic.FreischaltenProzess":
                answer = unlock(process);
                break;
            case "web.RequestPINProcess":
                answer = requestPin(process);
                break;
            case "web.FetchOrganisationFeaturesProcess":
                answer = features();
                break;
            case "web.FetchOrgDirectPaymentProcess":
            case "web.FetchUserDirectPaymentProcess":
                answer = directPaymentMethods();
                break;
            case "cibo.FetchCiboPaymentMethodsProcess":
                answer = sender == null ? error("please log in")
                        : paymentMethods(sender.mobile, "fetchCiboPaymentMethodsResponse");
                break;
            case "web.FetchPaymentMethodsUnifiedProcess":
                answer = sender == null ? error("please log in")
                        : paymentMethods(sender.mobile, "fetchPaymentMethodsUnifiedResponse");
                break;
            case "generic.TicketErwerbsProzess":
            case "generic.PurchaseProcess":
            case "logpay.LogpayTicketPurchaseProcess":
                // no payment is ever taken: the purchase is refused without a text of its own, so the
                // library shows its own error message; no ticket is issued
                answer = sender == null ? error("please log in") : error("");
                break;
            case "generic.PreisAuskunftProzess":
                answer = price(process);
                break;
            case "generic.SyncTicketStoreProzess":
                answer = sender == null ? error("please log in") : response(
                        "<syncTicketResponse><ticketsynchronization><Tickets/></ticketsynchronization>"
                                + "</syncTicketResponse>");
                break;
            default:
                System.err.println("HtdStub: " + act + " is not offered");
                answer = error("process " + act + " is not offered");
        }
        reply(exchange, eCode, sender, answer);
    }

    /**
     * The payment methods that a user holds (for the check-in and for the shop's purchase): the data file's
     * ciboPaymentMethods for her, in the response element that the process expects.
     */
    private static String paymentMethods(String user, String element) throws IOException {
        JSONObject held = tariff().optJSONObject("ciboPaymentMethods");
        JSONArray methods = held == null ? null : held.optJSONArray(user);
        StringBuilder answer = new StringBuilder("<" + element + ">");
        for (int i = 0; methods != null && i < methods.length(); i++) {
            JSONObject method = methods.optJSONObject(i);
            answer.append("<paymentMethod><id>").append(escape(method.optString("id"))).append("</id><paymentSystem>")
                    .append(escape(method.optString("paymentSystem"))).append("</paymentSystem><type>")
                    .append(escape(method.optString("type"))).append("</type></paymentMethod>");
        }
        return response(answer + "</" + element + ">");
    }

    /** The organisation's optional features: the data file's "features" flags, each an element with its value. */
    private static String features() throws IOException {
        JSONObject features = tariff().optJSONObject("features");
        StringBuilder flags = new StringBuilder();
        for (java.util.Iterator<String> names = features == null ? java.util.Collections.emptyIterator()
                : features.keys(); names.hasNext(); ) {
            String name = names.next();
            flags.append('<').append(name).append('>').append(features.opt(name)).append("</").append(name).append('>');
        }
        return response("<fetchOrganisationFeaturesProcessResponse>" + flags + "</fetchOrganisationFeaturesProcessResponse>");
    }

    /** The organisation of the tariff data: its id and name. */
    private static String organisations() throws IOException {
        JSONObject tariff = tariff();
        return response("<listOrganisation><organisation id=\"" + tariff.optInt("id") + "\" name=\""
                + escape(tariff.optString("name")) + "\"/></listOrganisation>");
    }

    /**
     * A download: the organisation's tariffs (downloadTarife kvpId="…") as the JSON blob that the library's
     * ticket configuration reads; logos, templates, styling and files are not held, so their download is
     * empty.
     */
    private static String download(Element process) throws IOException {
        Element data = first(process, "data");
        Element what = data == null ? null : firstElement(data);
        if (what == null) {
            return error("no download named");
        }
        if (!"downloadTarife".equals(what.getTagName())) {
            return response("<download/>");
        }
        JSONObject tariff = tariff();
        if (!String.valueOf(tariff.optInt("id")).equals(what.getAttribute("kvpId"))) {
            return error("no tariffs for organisation " + what.getAttribute("kvpId"));
        }
        // the fares and payment methods are the server's own, not part of the tariff configuration
        tariff.remove("fares");
        tariff.remove("directPaymentMethods");
        tariff.remove("mnoBillingPrefixes");
        return response("<download><blob>" + escape(tariff.toString()) + "</blob></download>");
    }

    /**
     * The price of the chosen product (ts: its pv), zone (area: 1-based) and passengers (user: {@code <u t="n">count</u>}
     * with n 1-based, or the category's number alone for one passenger), from the data file's fares: the
     * product's price in that zone, times each category's percentage and count.
     */
    private static String price(Element process) throws IOException {
        JSONObject tariff = tariff();
        JSONObject fares = tariff.optJSONObject("fares");
        int product = -1;
        String pv = text(process, "ts");
        JSONArray products = tariff.optJSONObject("ts").optJSONArray("item");
        for (int i = 0; products != null && i < products.length(); i++) {
            if (String.valueOf(products.optJSONObject(i).optInt("pv")).equals(pv)) {
                product = i;
            }
        }
        JSONArray zones = fares == null || product < 0 ? null : fares.optJSONArray("ts").optJSONArray(product);
        int zone = parse(text(process, "area")) - 1;
        if (zones == null || zone < 0 || zone >= zones.length()) {
            return error("no price for this product and zone");
        }
        JSONArray percents = fares.optJSONArray("userPercent");
        Element user = first(process, "user");
        NodeList counts = user == null ? null : user.getElementsByTagName("u");
        long cents = 0;
        if (counts == null || counts.getLength() == 0) {
            int category = parse(text(process, "user"));
            cents = zones.optLong(zone) * percents.optInt(Math.max(category, 1) - 1, 100) / 100;
        } else {
            for (int i = 0; i < counts.getLength(); i++) {
                Element count = (Element) counts.item(i);
                cents += zones.optLong(zone) * percents.optInt(parse(count.getAttribute("t")) - 1, 100) / 100
                        * parse(count.getTextContent().trim());
            }
        }
        String amount = String.format(java.util.Locale.GERMANY, "%d,%02d", cents / 100, cents % 100);
        return response("<preisAuskunftProzessResponse><preis>" + amount + "</preis><total_price>" + amount
                + "</total_price><waehrung>" + fares.optString("currency") + "</waehrung></preisAuskunftProzessResponse>");
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The organisation's direct payment methods, as the data file names them. */
    private static String directPaymentMethods() throws IOException {
        StringBuilder methods = new StringBuilder("<directPaymentMethods>");
        JSONArray names = tariff().optJSONArray("directPaymentMethods");
        for (int i = 0; names != null && i < names.length(); i++) {
            methods.append('<').append(names.optString(i)).append("/>");
        }
        return response(methods.append("</directPaymentMethods>").toString());
    }

    /**
     * Registers the request's mobile number (regData/mob): mode 10 with the registration's reference. Mode 11
     * only checks the number: a registered one is answered with err and its payment type (bezTyp), an unknown
     * one with neither.
     */
    private String register(Element process) {
        String mobile = text(process, "mob");
        if (mobile.isEmpty()) {
            return error("no mobile number");
        }
        if ("11".equals(text(process, "mode"))) {
            return response("<registerProzessResponse><mode>11</mode>" + (users.containsKey(mobile)
                    ? "<err>registered</err><bezTyp>" + escape(users.get(mobile).payment) + "</bezTyp>" : "")
                    + "</registerProzessResponse>");
        }
        User user = users.computeIfAbsent(mobile, User::new);
        user.payment = text(process, "type");
        SMS.put(mobile, "PIN " + user.pin);
        return response("<registerProzessResponse><mode>10</mode><procref>" + user.reference
                + "</procref><bezTyp/></registerProzessResponse>");
    }

    /**
     * Unlocks a registered number (ident/alias) whose PIN (ident/scode, MD5 in hex) matches the one it was
     * sent: the user's id and a key made at random, kept for its encrypted requests.
     */
    private String unlock(Element process) {
        // a user of the check-in's sign-in unlocks with her token (scode type 1024)
        Element scode = first(process, "scode");
        String signedIn = scode != null && "1024".equals(scode.getAttribute("type"))
                ? AuthStub.userOfAccess(text(process, "scode")) : null;
        User user = signedIn != null ? users.computeIfAbsent(signedIn, User::new) : users.get(text(process, "alias"));
        if (user == null || signedIn == null && !md5(user.pin).equalsIgnoreCase(text(process, "scode"))) {
            return error("mobile number or PIN is wrong");
        }
        if (user.uid == null) {
            user.uid = "U" + (100000000 + RANDOM.nextInt(900000000));
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                key.append((char) ('a' + RANDOM.nextInt(26)));
            }
            user.key = key.toString();
        }
        return response("<nutzerFreischalten><freischaltCode>" + user.uid + "</freischaltCode><cryptoKey>"
                + user.key + "</cryptoKey><orgId>" + tariffId() + "</orgId></nutzerFreischalten>");
    }

    /**
     * A PIN for paying by phone bill (regData: kvp, mob): the organisation must be the data file's and the number
     * one of digits; a number registered with the shop pays another way; a number of an operator that bills for
     * the organisation (its prefix among the data file's mnoBillingPrefixes) is registered and sent a PIN by SMS
     * (PIN_SENT), with which it logs in; any other number is refused as unsupported. Nothing is ever paid: its
     * purchase is refused like any other.
     */
    private String requestPin(Element process) {
        String mobile = text(process, "mob");
        String status;
        if (!String.valueOf(tariffId()).equals(text(process, "kvp"))) {
            status = "SYSTEM_ERROR";
        } else if (!mobile.matches("\\+?[0-9]{6,15}")) {
            status = "INVALID_MOBILE_NUMBER";
        } else if (users.containsKey(mobile)) {
            status = "USER_REGISTERED_NON_MNO";
        } else if (billsByPhone(mobile)) {
            User user = users.computeIfAbsent(mobile, User::new);
            user.payment = "MNO";
            SMS.put(mobile, "PIN " + user.pin);
            status = "PIN_SENT";
        } else {
            status = "UNSUPPORTED_MNO_BILLING_ORGANIZATION";
        }
        return response("<requestPINProcessResponse><status>" + status + "</status></requestPINProcessResponse>");
    }

    /** Whether the number's operator bills for the organisation: its prefix is among the data file's mnoBillingPrefixes. */
    private static boolean billsByPhone(String mobile) {
        JSONArray prefixes;
        try {
            prefixes = tariff().optJSONArray("mnoBillingPrefixes");
        } catch (IOException e) {
            return false;
        }
        for (int i = 0; prefixes != null && i < prefixes.length(); i++) {
            if (mobile.startsWith(prefixes.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private static int tariffId() {
        try {
            return tariff().optInt("id");
        } catch (IOException e) {
            return 0;
        }
    }

    private static JSONObject tariff() throws IOException {
        try {
            return new JSONObject(Exchanges.data("ticketing/htd-tariff.json"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static Element first(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : (Element) nodes.item(0);
    }

    private static Element firstElement(Element parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                return (Element) child;
            }
        }
        return null;
    }

    private static String text(Element parent, String tag) {
        Element element = first(parent, tag);
        return element == null ? "" : element.getTextContent().trim();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] rc4(String key, int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("RC4");
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.ISO_8859_1), "RC4"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String response(String processResponse) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><mserviceResponse><processes><process id=\"proc01\">"
                + processResponse + "</process></processes></mserviceResponse>";
    }

    private static String error(String message) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><mserviceResponse error=\"1\"><error>" + message
                + "</error></mserviceResponse>";
    }

    /** Answers as the request came: encrypted for an unlocked user, base64 for E-CODE 0, else plain. */
    private static void reply(HttpExchange exchange, String eCode, User sender, String xml) throws IOException {
        String body = xml;
        if (sender != null) {
            body = Base64.getEncoder().encodeToString(
                    rc4(sender.key, Cipher.ENCRYPT_MODE, xml.getBytes(StandardCharsets.ISO_8859_1)));
        } else if (eCode != null) {
            body = Base64.getEncoder().encodeToString(xml.getBytes(StandardCharsets.UTF_8));
        }
        Exchanges.send(exchange, 200, "text/plain", body);
    }
}
