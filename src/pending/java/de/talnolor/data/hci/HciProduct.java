/*
 * Wraps one HCI product record together with the shared common block, so that the record's index
 * references to icons, operators and messages can be resolved. The icon and the message list are
 * resolved once in the constructor. Statistics are built on first request and then cached. Most
 * getters read the product context first and fall back to other product fields, giving an empty
 * string or null when nothing is set.
 */
package de.talnolor.data.hci;

import androidx.annotation.NonNull;

import de.talnolor.data.Message;
import de.talnolor.data.Product;
import de.talnolor.data.ProductStatistics;
import de.talnolor.data.StyledProductIcon;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCIOperator;
import de.talnolor.hci.model.HCIProduct;

import java.util.ArrayList;
import java.util.List;

public class HciProduct implements Product {

    @NonNull
    private final HCIProduct product;
    /**
     * Shared lookup tables: the icon, the operator and the statistics icons are all found by index
     * in it.
     */
    protected final HCICommon common;
    /**
     * The tag getters below treat a null icon as absent and fall back to product names.
     */
    protected final HCIIcon icon;
    private HciProductStatistics statistics;
    private List<Message> messages;

    public HciProduct(@NonNull HCIProduct product, HCICommon common) {
        this.product = product;
        this.common = common;
        // common is dereferenced here, so it must not be null.
        this.icon = HciUtils.getListItem(common.getIcoL(), product.getIcoX());
        this.messages = new ArrayList<>();
        HciUtils.addMessages(messages, product.getMsgL(), common, false, null);
    }

    @Override
    public String getName() {
        return product.getName();
    }

    @Override
    public String getId() {
        return product.getPid();
    }

    @Override
    public String getShortName() {
        if (product.getNameS() != null) {
            return product.getNameS();
        } else {
            return getName();
        }
    }

    @NonNull
    @Override
    public StyledProductIcon getIcon() {
        // A new styled icon is built on each call, with its texts taken from the fallback chains
        // of getShortIconTag and getIconTag.
        HciStyledIcon hciStyledIcon = new HciStyledIcon(icon);
        hciStyledIcon.setShortText(getShortIconTag());
        hciStyledIcon.setLongText(getIconTag());
        return hciStyledIcon;
    }

    @Override
    public String getCategory() {
        if (product.getProdCtx() != null && product.getProdCtx().getCatOut() != null) {
            // Only the category is trimmed; the other context strings are returned as stored.
            return product.getProdCtx().getCatOut().trim();
        } else {
            return "";
        }
    }

    @Override
    public String getJourneyNumber() {
        // The context number wins over the product's own number, and with neither set the result
        // is an empty string, not null.
        if (product.getProdCtx() != null && product.getProdCtx().getNum() != null) {
            return product.getProdCtx().getNum();
        } else if (product.getNumber() != null) {
            return product.getNumber();
        }
        return  "";
    }

    public String getLineNumberFromContext() {
        return (product.getProdCtx() != null) ? product.getProdCtx().getLine() : null;
    }

    @Override
    public String getLineNumber() {
        return getLineNumberFromContext();
    }

    @Override
    public String getOperator() {
        // The operator index is looked up in common, and the name is null when no operator comes
        // back.
        HCIOperator operator = HciUtils.getListItem(common.getOpL(), product.getOprX());
        return (operator != null) ? operator.getName() : null;
    }

    @Override
    public int getProductClass() {
        return product.getCls();
    }

    /**
     * Long tag: the icon text if present, else the product name.
     */
    protected String getIconTag() {
        if (icon != null && icon.getTxt() != null) {
            return icon.getTxt();
        }
        return product.getName();
    }

    /**
     * Short tag chain: icon short text, then product short name, then the long tag; an icon with
     * only the long text "ICE" and no short name gives "ICE" for both tags.
     */
    protected String getShortIconTag() {
        if (icon != null && icon.getTxtS() != null) {
            return icon.getTxtS();
        } else if (product.getNameS() != null) {
            return product.getNameS();
        }
        return getIconTag();
    }

    @Override
    public String getLineId() {
        return (product.getProdCtx() != null) ? product.getProdCtx().getLineId() : null;
    }

    @Override
    public ProductStatistics getStatistics() {
        // Even a null status record yields a statistics object, whose counts then report -1.
        if (statistics == null) {
            statistics = new HciProductStatistics(product.getStat(), common);
        }
        return statistics;
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }

    @Override
    public Message getMessage(int position) {
        return messages.get(position);
    }

	@Override
	public String getAdminCode() {
		return null;
	}

}
