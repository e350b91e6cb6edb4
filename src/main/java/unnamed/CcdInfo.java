package unnamed;

import java.io.Serializable;

/**
 * A credit-card purchase that waits for the login: currency, price, the ticket request and the
 * PIN, passed on to the payment screen after login.
 */
public class CcdInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String currency;
    private final String price;
    private final String ticket;
    private final String pin;

    public CcdInfo(String currency, String price, String ticket, String pin) {
        this.currency = currency;
        this.price = price;
        this.ticket = ticket;
        this.pin = pin;
    }

    public String getCurrency() { return currency; }
    public String getPrice() { return price; }
    public String getTicket() { return ticket; }
    public String getPin() { return pin; }
}
