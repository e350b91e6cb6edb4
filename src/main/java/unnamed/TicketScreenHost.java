package unnamed;

/**
 * Implemented by the activity that hosts the ticket detail screen; told when that screen is shown
 * and hidden.
 */
public interface TicketScreenHost {
    void onTicketScreenShown();

    void onTicketScreenHidden();
}
