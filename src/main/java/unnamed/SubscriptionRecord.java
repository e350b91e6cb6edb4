/*
 * Value holder for one subscription entry with five text fields and an expiry date, plus a copy
 * constructor and field-wise equality. Text fields start as empty strings and the date as null.
 * equals compares all six values through their getters, and hashCode passes the same six to
 * HashUtils.hash.
 */
package unnamed;

import androidx.core.util.ObjectsCompat;

import java.util.Date;

public final class SubscriptionRecord {

    public String title = "";
    public String subtitle = "";
    public String code = "";
    public Date expiryDate = null;
    public String status = "";
    public String reference = "";

    public SubscriptionRecord() {
    }

    /**
     * Null or empty strings become "" in the copy. Example: an original with a null title yields a
     * copy with title "", and equals between them is false. A null copyOrigin throws.
     */
    public SubscriptionRecord(final SubscriptionRecord copyOrigin) {
        title = StringUtils2.isEmpty(copyOrigin.getTitle()) ? "" : String.copyValueOf(copyOrigin.getTitle().toCharArray());
        subtitle = StringUtils2.isEmpty(copyOrigin.getSubtitle()) ? "" : String.copyValueOf(copyOrigin.getSubtitle().toCharArray());
        code = StringUtils2.isEmpty(copyOrigin.getCode()) ? "" : String.copyValueOf(copyOrigin.getCode().toCharArray());

        // The date is copied into a new Date, so changing one record's date object leaves the
        // other unchanged.
        expiryDate = copyOrigin.getExpiryDate() != null ?
            new Date(copyOrigin.getExpiryDate().getTime()) : null;

        status = StringUtils2.isEmpty(copyOrigin.getStatus()) ?
            "" : String.copyValueOf(copyOrigin.getStatus().toCharArray());

        reference = StringUtils2.isEmpty(copyOrigin.getReference()) ?
            "" : String.copyValueOf(copyOrigin.getReference().toCharArray());

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getReference() {
        return reference;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Exact class comparison; ObjectsCompat.equals treats two nulls as equal.
        if (obj == null || getClass() != obj.getClass())
            return false;

        SubscriptionRecord other = (SubscriptionRecord) obj;
        boolean result = false;
        // The negated OR is true only when every pair matches; evaluation stops at the first
        // mismatch.
        result = !(!ObjectsCompat.equals(this.getTitle(), other.getTitle()) ||
            !ObjectsCompat.equals(this.getSubtitle(), other.getSubtitle()) ||
            !ObjectsCompat.equals(this.getCode(), other.getCode()) ||
            !ObjectsCompat.equals(this.getExpiryDate(), other.getExpiryDate()) ||
            !ObjectsCompat.equals(this.getReference(), other.getReference()) ||
            !ObjectsCompat.equals(this.getStatus(), other.getStatus()));
        return result;
    }

    @Override
    public int hashCode() {
        return HashUtils.hash(getTitle(), getSubtitle(), getCode(), getExpiryDate(),
            getStatus(), getReference());
    }

}
