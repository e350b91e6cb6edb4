package stubserver.ticketing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the sign-in service of the check-in tickets (an OpenID login with PKCE; res/values/config.xml's
 * auth_base_url and auth_authorization_url, filled for runs and tests from stubs/servers.properties). It knows
 * the users of stubs/data/ticketing/auth-users.properties (user=password) and refuses everyone else.
 * <ul>
 * <li>GET {base}/authorize?client_id&redirect_uri&code_challenge…: the login form;</li>
 * <li>POST {base}/authorize (the form: username, password and the query's parameters): a known user with her
 * password is sent on to redirect_uri?code=…, anyone else sees the form again with the refusal;</li>
 * <li>POST {base}/token (form): grant_type authorization_code (the code with the verifier whose S256 hash
 * is the challenge) or refresh_token gives a token (access_token, refresh_token, session_state); else 400;</li>
 * <li>POST {base}/logout (form refresh_token): the session ends.</li>
 * </ul>
 * Kept in memory. {@link #userOfAccess} and {@link #userOfSession} let the check-in services check who asks.
 */
public final class AuthStub implements HttpHandler {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** A token's lifetime, in seconds. */
    private static final int EXPIRES_IN = 3600;

    /** An issued login: its user and, before the token exchange, the code's PKCE challenge. */
    private static final class Grant {
        final String user;
        final String challenge;

        Grant(String user, String challenge) {
            this.user = user;
            this.challenge = challenge;
        }
    }

    private static final Map<String, Grant> CODES = new ConcurrentHashMap<>();
    private static final Map<String, String> REFRESH = new ConcurrentHashMap<>();
    private static final Map<String, String> ACCESS = new ConcurrentHashMap<>();
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();

    /** The user of an access token ("Bearer …" or the bare token), or null. */
    public static String userOfAccess(String authorization) {
        if (authorization == null) {
            return null;
        }
        return ACCESS.get(authorization.startsWith("Bearer ") ? authorization.substring(7) : authorization);
    }

    /** The user of a login's session state, or null. */
    public static String userOfSession(String session) {
        return session == null ? null : SESSIONS.get(session);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = Exchanges.subPath(exchange);
        boolean post = "POST".equals(exchange.getRequestMethod());
        Map<String, String> params = Exchanges.params(exchange.getRequestURI().getRawQuery());
        if (post) {
            params.putAll(Exchanges.params(Exchanges.body(exchange)));
        }
        switch (path) {
            case "/authorize":
                authorize(exchange, params, post);
                break;
            case "/token":
                token(exchange, params);
                break;
            case "/logout":
                String user = REFRESH.remove(params.getOrDefault("refresh_token", ""));
                if (user != null) {
                    ACCESS.values().removeIf(user::equals);
                    SESSIONS.values().removeIf(user::equals);
                }
                Exchanges.send(exchange, user == null ? 400 : 204, null, null);
                break;
            default:
                Exchanges.send(exchange, 404, "application/json", "{\"error\":\"not_found\"}");
        }
    }

    private static void authorize(HttpExchange exchange, Map<String, String> params, boolean post)
            throws IOException {
        String redirect = params.get("redirect_uri");
        if (redirect == null || params.get("code_challenge") == null) {
            Exchanges.send(exchange, 400, "text/plain", "redirect_uri and code_challenge are needed");
            return;
        }
        String refusal = "";
        if (post) {
            String user = params.getOrDefault("username", "");
            String password = users().getProperty(user);
            if (password != null && password.equals(params.get("password"))) {
                String code = random();
                CODES.put(code, new Grant(user, params.get("code_challenge")));
                exchange.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?")
                        + "code=" + code);
                Exchanges.send(exchange, 302, null, null);
                return;
            }
            refusal = "<p>Unknown user or wrong password.</p>";
        }
        StringBuilder hidden = new StringBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (!p.getKey().equals("username") && !p.getKey().equals("password")) {
                hidden.append("<input type=\"hidden\" name=\"").append(escape(p.getKey())).append("\" value=\"")
                        .append(escape(p.getValue())).append("\">");
            }
        }
        Exchanges.send(exchange, 200, "text/html", "<html><body><form method=\"post\">" + refusal
                + "<input name=\"username\"><input name=\"password\" type=\"password\">" + hidden
                + "<button type=\"submit\">Login</button></form></body></html>");
    }

    private static void token(HttpExchange exchange, Map<String, String> params) throws IOException {
        String user = null;
        if ("authorization_code".equals(params.get("grant_type"))) {
            Grant grant = CODES.remove(params.getOrDefault("code", ""));
            if (grant != null && grant.challenge.equals(s256(params.getOrDefault("code_verifier", "")))) {
                user = grant.user;
            }
        } else if ("refresh_token".equals(params.get("grant_type"))) {
            user = REFRESH.remove(params.getOrDefault("refresh_token", ""));
        }
        if (user == null) {
            Exchanges.send(exchange, 400, "application/json",
                    "{\"error\":\"invalid_grant\",\"error_description\":\"unknown code or token\"}");
            return;
        }
        // an access token as long as a signed one (the shop's library tells it from a PIN by its length)
        String access = random() + random() + random();
        String refresh = random();
        String session = random();
        ACCESS.put(access, user);
        REFRESH.put(refresh, user);
        SESSIONS.put(session, user);
        Exchanges.send(exchange, 200, "application/json", "{\"access_token\":\"" + access
                + "\",\"token_type\":\"Bearer\",\"refresh_token\":\"" + refresh + "\",\"expires_in\":" + EXPIRES_IN
                + ",\"scope\":\"openid\",\"session_state\":\"" + session + "\"}");
    }

    private static Properties users() throws IOException {
        Properties users = new Properties();
        users.load(new StringReader(Exchanges.data("ticketing/auth-users.properties")));
        return users;
    }

    private static String s256(String verifier) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String random() {
        byte[] bytes = new byte[18];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
