/*
 * Keeps a mutable snapshot of a Product's naming, line, category and statistics data. The
 * constructor takes it field by field, and setters can adjust it afterwards. Identity rests on
 * product class and name only: equals accepts both GenericProduct and any Product, and hashCode
 * mixes the same two values, so equal objects hash alike. The list of HIM message ids is never
 * null, because it starts as an empty list and its setter rejects null. It reports no messages of
 * its own and returns a count of 0.
 */
package de.talnolor.data.generic;

import androidx.annotation.NonNull;

import de.talnolor.data.Message;
import de.talnolor.data.Product;
import de.talnolor.data.ProductStatistics;
import de.talnolor.data.StyledProductIcon;

import unnamed.MessageContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GenericProduct implements MessageContainer, Serializable {

    private static final long serialVersionUID = 3457732098314354725L;

    private String name;
    private String id;
    private String shortName;
    private String lineId;
    private String lineNumber;
    private String journeyNumber;
    private String category;
    private int productClass;
    private ProductStatistics statistics;
    private StyledProductIcon icon;
    private String adminCode;
    private String operator;
    /**
     * Starts empty; the constructor replaces it with the source's list.
     */
    private List<String> himMessageIds = new ArrayList<>();

    /**
     * Stores the values returned by the source getters as they are, so objects such as icon and
     * statistics are shared rather than duplicated. A product has no short name or admin code, so
     * these stay unset; the operator is kept by its name.
     */
    public GenericProduct(@NonNull Product source) {
        this.name = source.getName();
        this.id = source.getId();
        this.lineId = source.getLineId();
        this.lineNumber = source.getLineNumber();
        this.journeyNumber = source.getJourneyNumber();
        this.category = source.getCategory();
        this.productClass = source.getProductClass();
        this.icon = source.getIcon();
        this.operator = source.getOperator() != null ? source.getOperator().getName() : null;
        this.statistics = source.getStatistics();

        // Goes through the setter, so a source that returns null ids fails here with
        // IllegalArgumentException.
        setHimMessageIds(source.getHimMessageIds());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShortName() {
        return shortName;
    }

    @NonNull
    public StyledProductIcon getIcon() {
        return icon;
    }

    public String getLineId() {
        return lineId;
    }

    public String getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(String lineNumber) {
        this.lineNumber = lineNumber;
    }

    public String getJourneyNumber() {
        return journeyNumber;
    }

    public void setJourneyNumber(String journeyNumber) {
        this.journeyNumber = journeyNumber;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getProductClass() {
        return productClass;
    }

    public void setProductClass(int productClass) {
        this.productClass = productClass;
    }

    public String getAdminCode() {
        return adminCode;
    }

    public void setAdminCode(String adminCode) {
        this.adminCode = adminCode;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public ProductStatistics getStatistics() {
        return statistics;
    }

    public void setStatistics(ProductStatistics statistics) {
        this.statistics = statistics;
    }

    public int getHimMessageCount() {
        return this.himMessageIds.size();
    }

    public List<String> getHimMessageIds() {
        return himMessageIds;
    }

    /**
     * Keeps the given list itself, not a copy, so later changes to that list show up in
     * getHimMessageCount.
     */
    public void setHimMessageIds(List<String> himMessageIds) {
        if (himMessageIds == null) {
            throw new IllegalArgumentException("HIM Message ID list must not be null!");
        }
        this.himMessageIds = himMessageIds;
    }

    /**
     * Matches any Product or GenericProduct with the same product class and name, null name matching only null; ids,
     * line and journey numbers are not compared.
     */
    @Override
    public boolean equals(Object o) {

        if (o instanceof GenericProduct) {
            GenericProduct g = (GenericProduct) o;
            return getProductClass() == g.getProductClass()
                    && (getName() == null ? g.getName() == null : getName().equals(g.getName()));
        }

        if (!(o instanceof Product)) {
            return false;
        }

        Product p = (Product) o;

        if (getProductClass() != p.getProductClass()) {
            return false;
        }

        if (getName() == null) {
            if (p.getName() != null) {
                return false;
            }
        } else {
            if (!getName().equals(p.getName())) {
                return false;
            }
        }

        return true;

    }

    /**
     * Weights the product class by 17 and the name hash by 1109 and adds them, letting int
     * overflow wrap. Example: class 4 with a null name gives 68. Equal names add the same term, so
     * objects that equals treats as equal get one hash.
     */
    @Override
    public int hashCode() {

        int hc = 0;

        hc += getProductClass() * 17;
        if (getName() != null) {
            hc += getName().hashCode() * 1109;
        }

        return hc;

    }

    /**
     * Falls back to Object's identity text when there is no name.
     */
    @Override
    public String toString() {
        if (this.getName() != null) {
            return this.getName();
        }

        return super.toString();
    }

    /**
     * No messages are held: the index is ignored and null is returned, consistent with a count of
     * 0.
     */
    @Override
    public Message getMessage(int i) {
        return null;
    }

    @Override
    public int getMessageCount() {
        return 0;
    }

}
