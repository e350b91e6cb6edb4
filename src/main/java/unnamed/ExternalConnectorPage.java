package unnamed;

/**
 * Zone selection for parameter 8 (the destination) in a purchase that a connector started. The
 * connector names only a start zone, so the destination list is shown as usual.
 */
public class ExternalConnectorPage extends ZoneSelectFragment {

    public ExternalConnectorPage() {
        super(8);
    }

    public ExternalConnectorPage(int paramId) {
        super(8);
        this.argType = paramId;
    }
}
