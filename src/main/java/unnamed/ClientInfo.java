package unnamed;

/**
 * The customer's credentials for requests to the ticket server: the stored PIN, else the access
 * token of the login; the user id (uid) and account reference of an unlocked account are kept in
 * the ticket database's configuration.
 */
public final class ClientInfo {

    private ClientInfo() {
    }

    /** The access token of the login, or "". */
    public static String getToken() {
        Token token = AppPrefs.getToken();
        return token == null || token.getAccessToken() == null ? "" : token.getAccessToken();
    }

    /** The credential sent with a request: the stored PIN, else the access token; "" without either. */
    public static String get() {
        String pin = AppPrefs.getPrefs().getString("STORED_PIN", "");
        return StringUtils2.isNullOrEmpty(pin) ? getToken() : pin;
    }

    public static String getInfo() { return get(); }
    public static String info() { return get(); }
    public static String getCredential() { return get(); }
    public static String getClientId() { return get(); }
    public static String getInstance() { return get(); }
    public static String getText() { return get(); }
    public static String getClientInfo() { return get(); }
    public static String getClientToken() { return get(); }

    /** Remembers the unlocked account; a non-null PIN is stored too. */
    public static void setUser(String userId, String pin) {
        TicketDatabase.getInstance(AppContext.getContext()).setConfigItem("uid", userId);
        if (pin != null) {
            AppPrefs.storePin(pin);
        }
    }

    /** Remembers the account unlocked with a credit card: its number as uid and its reference. */
    public static void storeClientToken(String number, String accountRef) {
        TicketDatabase db = TicketDatabase.getInstance(AppContext.getContext());
        db.setConfigItem("uid", number);
        db.setConfigItem("accountRef", accountRef);
    }
}
