package unnamed;

/** What the control note of a ticket shows: its billing reference and an optional hint. */
public interface ControlInfo {
    String getReference();

    String getHint();
}
