/*
 * Holds a postal address as six string fields that all start as empty strings, and writes it as an
 * XML fragment through XmlUtils.wrapTag. Field values can be copied three ways: the copy
 * constructor makes new String instances, clone gives a shallow field-by-field copy, and equals
 * with hashCode compares the same six fields. isEmpty and isComplete test the fields in different
 * ways, so an address can be neither empty nor complete.
 */
package unnamed;

import java.io.Serializable;

public class Address2 implements Serializable, Cloneable {

    public String city = "";
    public String zipCode = "";
    public String street = "";
    public String houseNumber = "";
    public String country = "";
    public String supplement = "";

    public Address2() {
        super();
    }

    public Address2(Address2 address) {

        // The source must be non-null. Any field that StringUtils2.isEmpty reports as empty
        // becomes "", and every other field is copied into a new String through copyValueOf.
        this.city = StringUtils2.isEmpty(address.city) ? "" : String.copyValueOf(address.city.toCharArray());
        this.zipCode = StringUtils2.isEmpty(address.zipCode) ? "" : String.copyValueOf(address.zipCode.toCharArray());
        this.street = StringUtils2.isEmpty(address.street) ? "" : String.copyValueOf(address.street.toCharArray());
        this.houseNumber = StringUtils2.isEmpty(address.houseNumber) ? "" : String.copyValueOf(address.houseNumber.toCharArray());
        this.country = StringUtils2.isEmpty(address.country) ? "" : String.copyValueOf(address.country.toCharArray());
        this.supplement = StringUtils2.isEmpty(address.supplement) ? "" : String.copyValueOf(address.supplement.toCharArray());

    }

    /** True when no part of the address is filled in. */
    public boolean isEmpty() {
        // Works by joining the fields, so a null field adds the text "null" and makes the address
        // count as non-empty.
        return (city + zipCode + street + houseNumber + country + supplement).isEmpty();
    }

    public String toXml(boolean withModule) {
        StringBuilder builder = new StringBuilder();

        // Writes plz, ort, strasse, hausNr and land in this order inside an adresse element;
        // supplement is not written and withModule has no effect.
        builder.append(XmlUtils.wrapTag("plz", zipCode))
            .append(XmlUtils.wrapTag("ort", city))
            .append(XmlUtils.wrapTag("strasse", street))
            .append(XmlUtils.wrapTag("hausNr", houseNumber))
            .append(XmlUtils.wrapTag("land", country));

        return XmlUtils.wrapTag("adresse", builder.toString());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies the field references, which works because the class implements
        // Cloneable; Strings are immutable, so sharing them is harmless.
        return super.clone();
    }

    public boolean isComplete() {
        // Needs zip code, city, street, house number and supplement to be non-empty; country is
        // not checked.
        return !StringUtils2.isEmpty(zipCode) && !StringUtils2.isEmpty(city) && !StringUtils2.isEmpty(street)
                && !StringUtils2.isEmpty(houseNumber) && !StringUtils2.isEmpty(supplement);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() means an instance of a subclass never equals an Address2.
        if (o == null || getClass() != o.getClass()) return false;

        Address2 address = (Address2) o;

        if (city != null ? !city.equals(address.city) : address.city != null) return false;
        if (zipCode != null ? !zipCode.equals(address.zipCode) : address.zipCode != null)
            return false;
        if (street != null ? !street.equals(address.street) : address.street != null) return false;
        if (houseNumber != null ? !houseNumber.equals(address.houseNumber) : address.houseNumber != null)
            return false;
        if (country != null ? !country.equals(address.country) : address.country != null)
            return false;
        return supplement != null ? supplement.equals(address.supplement) : address.supplement == null;
    }

    @Override
    public int hashCode() {
        // Uses the same fields and null handling as equals, so equal addresses hash alike; with
        // all six fields "" the result is 0.
        int result = city != null ? city.hashCode() : 0;
        result = 31 * result + (zipCode != null ? zipCode.hashCode() : 0);
        result = 31 * result + (street != null ? street.hashCode() : 0);
        result = 31 * result + (houseNumber != null ? houseNumber.hashCode() : 0);
        result = 31 * result + (country != null ? country.hashCode() : 0);
        result = 31 * result + (supplement != null ? supplement.hashCode() : 0);
        return result;
    }
}
