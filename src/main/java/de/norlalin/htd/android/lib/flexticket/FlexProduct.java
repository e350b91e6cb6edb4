/*
 * Maps a product XML element onto three public fields through annotated getter and setter pairs.
 * The productId, productName and productCode children are all optional, and strict = false lets
 * the parser skip any other child element.
 */
package de.norlalin.htd.android.lib.flexticket;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import unnamed.SerializableModel;

@Root(name = "product", strict = false)
public final class FlexProduct extends SerializableModel {

    public String productId;
    public String productName;
    public Integer productCode;

    /**
     * Simple XML pairs a getter and a setter that carry the same element name. Each of the three
     * names here has exactly one of each, so renaming only one side breaks the pair.
     */
    @Element(name = "productCode", required = false)
    public final Integer getProductCode() {
        return productCode;
    }

    @Element(name = "productId", required = false)
    public final String getProductId() {
        return productId;
    }

    @Element(name = "productName", required = false)
    public final String getProductName() {
        return productName;
    }

    @Element(name = "productCode", required = false)
    public final void setProductCode(Integer productCode) {
        this.productCode = productCode;
    }

    @Element(name = "productId", required = false)
    public final void setProductId(String productId) {
        this.productId = productId;
    }

    @Element(name = "productName", required = false)
    public final void setProductName(String productName) {
        this.productName = productName;
    }
}
