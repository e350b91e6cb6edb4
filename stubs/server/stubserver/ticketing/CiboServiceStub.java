package stubserver.ticketing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's check-in product service (res/values/config.xml's cibo_service_url, filled for runs
 * and tests from stubs/servers.properties), a sales and payment service:
 * <ul>
 * <li>POST {base}/token (Authorization: the sign-in's "Bearer …" token): takes note of the user's login; 204,
 * or 401 for a token that the sign-in stand-in ({@link AuthStub}) did not issue;</li>
 * <li>POST {base}/limitedToken (Authorization: the login's session state): a check-in token for the check-in
 * backend ({@link CheckInStub}), valid for a day; 401 for an unknown session;</li>
 * <li>POST {base}/checkIn (Authorization: the sign-in's token; body: the check-in's payload and the chosen
 * payment method): the payment of a check-in. A payload without a stop or without an adult or a child is
 * refused (400 with a code and a message); a valid one is never paid: the answer is 402, so no payment
 * address and no check-in follow.</li>
 * </ul>
 * Kept in memory.
 */
public final class CiboServiceStub implements HttpHandler {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** A check-in token's lifetime, in seconds. */
    private static final int LIMITED_EXPIRES_IN = 24 * 3600;

    private static final Map<String, String> LIMITED = new ConcurrentHashMap<>();

    /** The user of a check-in token ("Bearer …" or the bare token), or null. */
    public static String userOfLimited(String authorization) {
        if (authorization == null) {
            return null;
        }
        return LIMITED.get(authorization.startsWith("Bearer ") ? authorization.substring(7) : authorization);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = Exchanges.body(exchange);
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (!"POST".equals(exchange.getRequestMethod())) {
            Exchanges.send(exchange, 405, null, null);
            return;
        }
        switch (Exchanges.subPath(exchange)) {
            case "/token":
                Exchanges.send(exchange, AuthStub.userOfAccess(authorization) == null ? 401 : 204, null, null);
                break;
            case "/limitedToken":
                String user = AuthStub.userOfSession(authorization);
                if (user == null) {
                    Exchanges.send(exchange, 401, "application/json", "{\"message\":\"unknown session\"}");
                    return;
                }
                byte[] bytes = new byte[18];
                RANDOM.nextBytes(bytes);
                String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
                LIMITED.put(token, user);
                Exchanges.send(exchange, 200, "application/json", "{\"accessToken\":\"" + token
                        + "\",\"expiresIn\":" + LIMITED_EXPIRES_IN + "}");
                break;
            case "/checkIn":
                checkIn(exchange, authorization, body);
                break;
            default:
                Exchanges.send(exchange, 404, "application/json", "{\"message\":\"unknown service\"}");
        }
    }

    private static void checkIn(HttpExchange exchange, String authorization, String body) throws IOException {
        if (AuthStub.userOfAccess(authorization) == null) {
            Exchanges.send(exchange, 401, "application/json", "{\"message\":\"not signed in\"}");
            return;
        }
        String refusal;
        try {
            JSONObject payload = new JSONObject(body).getJSONObject("checkInPayload");
            if (payload.optString("StopId").isEmpty()) {
                refusal = "{\"code\":\"checkin.no.stop\",\"message\":\"No start stop chosen.\"}";
            } else if (payload.optInt("NumAdults") + payload.optInt("NumChildren") <= 0) {
                refusal = "{\"code\":\"checkin.no.passenger\",\"message\":\"No passenger chosen.\"}";
            } else {
                // the payment is never made
                Exchanges.send(exchange, 402, "application/json", "{\"code\":\"payment.not.made\"}");
                return;
            }
        } catch (JSONException e) {
            refusal = "{\"code\":\"request.unreadable\",\"message\":\"The request could not be read.\"}";
        }
        Exchanges.send(exchange, 400, "application/json", refusal);
    }
}
