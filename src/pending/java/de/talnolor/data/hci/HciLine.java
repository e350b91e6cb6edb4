package de.talnolor.data.hci;

import de.talnolor.data.Line;
import de.talnolor.data.Product;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCILine;
import de.talnolor.hci.model.HCIProduct;

/**
 * HciLine<br/>
 * Implementation of Line for HciBackend<br/>
 * Datawrapper de.talnolor.hci.model.HCILine
 */
public class HciLine implements Line {

    private final HCILine line;
    protected final HCICommon common;
    private Product product;

    /**
     * Constructor
     *
     * @param line   Datawrapper
     * @param common Data objects common to all responses
     */
    public HciLine(HCILine line, HCICommon common) {
        this.line = line;
        this.common = common;
        this.product = null;
    }


    /**
     * Built lazily and cached. When no product matches prodX, null is returned and the lookup is
     * repeated on the next call.
     */
    @Override
    public Product getProduct() {
        if (product == null) {
            HCIProduct prod = HciUtils.getListItem(common.getProdL(), line.getProdX());
            product = prod != null ? new HciProduct(prod, common) : null;
        }
        return product;
    }


}
