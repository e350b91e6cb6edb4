package unnamed;

/**
 * Implemented by the activity that shows a ticket: it turns the screen brightness up while a
 * ticket is visible (so the ticket can be checked) and back when it is hidden.
 */
public interface TicketCallback {
    void setBrightness(boolean maxBright);
}
