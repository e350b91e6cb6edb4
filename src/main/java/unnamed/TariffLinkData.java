package unnamed;

/**
 * The link of a tariff, product, ticket or info box; the link info is null when the server sent none.
 */
public class TariffLinkData {

    private LinkInfo linkInfo;

    public LinkInfo getLinkInfo() {
        return linkInfo;
    }
}
