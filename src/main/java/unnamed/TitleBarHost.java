package unnamed;

/**
 * Implemented by the activity whose title bar the ticket fragments set.
 */
public interface TitleBarHost {
    /** Shows the title; null or empty shows the default title. */
    void updateTitle(String title);

    /** Redraws the header (back button or menu) for the current screen. */
    void updateHeader();
}
