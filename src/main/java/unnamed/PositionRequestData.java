package unnamed;

/**
 * The values of a price-level inquiry between two positions
 * (AuskunftResponseHandler.buildPositionRequestString). The inquiry screens fill an
 * {@link AppSettings} and pass it on; AppSettings answers these getters from its fields.
 */
public interface PositionRequestData {

    /** needFromTo of both positions: the level the screens set. */
    int getPositionType();

    /** True when the positions are coordinates rather than place and stop texts. */
    boolean isCoordinateMode();

    String getFromPosition();

    String getToPosition();

    String getFromStop();

    String getToStop();

    int getOriginPv();

    int getOriginId();

    String getFromDescription();

    String getToDescription();

    boolean isSpecialOption();

    boolean isExtraOption();

    /** The preselected price level, or -1 for none. */
    int getShopUsage();
}
