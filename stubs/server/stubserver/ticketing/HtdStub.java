package stubserver.ticketing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the handy-ticket library's XML backend (res/values/config.xml's htd_servers + htd_path_xml,
 * filled for runs and tests from stubs/servers.properties). The library POSTs an mserviceRequest whose
 * process element names the process (act) and carries its data; before login the body is
 * {@code <length><library version>#<base64 of the XML>} with header E-CODE 0, and this stand-in answers such
 * requests base64-encoded as well. Each answer is an mserviceResponse with one process element holding the
 * process's response element, as ProcessDataHandler reads it.
 * <p>
 * Offered: web.RegisterProzess (the mobile number is registered with a reference number, kept in memory). Any other process answers the library's error form
 * (error="1") naming the process.
 */
public final class HtdStub implements HttpHandler {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** The registration reference of each registered mobile number. */
    private final Map<String, String> references = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = Exchanges.body(exchange);
        String eCode = exchange.getRequestHeaders().getFirst("E-CODE");
        boolean base64 = "0".equals(eCode);
        if (!"/xml".equals(Exchanges.subPath(exchange)) || "1".equals(eCode)) {
            // logged-in requests go out encrypted with the user's key; no logged-in process is offered here
            reply(exchange, base64, error("this request is not offered"));
            return;
        }
        String xml = base64 ? new String(Base64.getMimeDecoder().decode(body.substring(body.indexOf('#') + 1)),
                StandardCharsets.UTF_8) : body;
        Element process;
        try {
            Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            process = (Element) request.getElementsByTagName("process").item(0);
        } catch (Exception e) {
            reply(exchange, base64, error("unreadable request"));
            return;
        }
        String act = process == null ? "" : process.getAttribute("act");
        String answer;
        if ("web.RegisterProzess".equals(act)) {
            answer = register(process);
        } else {
            answer = error("process " + act + " is not offered");
        }
        reply(exchange, base64, answer);
    }

    /** Registers the request's mobile number (regData/mob): mode 10 with the registration's reference. */
    private String register(Element process) {
        String mobile = text(process, "mob");
        if (mobile.isEmpty()) {
            return error("no mobile number");
        }
        String reference = references.computeIfAbsent(mobile, m -> String.valueOf(100000 + RANDOM.nextInt(900000)));
        return response("<registerProzessResponse><mode>10</mode><procref>" + reference
                + "</procref><bezTyp/></registerProzessResponse>");
    }

    private static String text(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    private static String response(String processResponse) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><mserviceResponse><processes><process id=\"proc01\">"
                + processResponse + "</process></processes></mserviceResponse>";
    }

    private static String error(String message) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><mserviceResponse error=\"1\"><error>" + message
                + "</error></mserviceResponse>";
    }

    private static void reply(HttpExchange exchange, boolean base64, String xml) throws IOException {
        String body = base64 ? Base64.getEncoder().encodeToString(xml.getBytes(StandardCharsets.UTF_8)) : xml;
        Exchanges.send(exchange, 200, "text/plain", body);
    }
}
