/*
 * Mutable holder of request values whose public fields can be written directly or through the
 * setters, and which answers PositionRequestData by returning those same fields under other names.
 * Each interface getter reads one field, so writing a field changes every accessor that maps to
 * it. getPositionType and getLevel both return level, and isCoordinateMode and isEnabled both
 * return enabled. No method here checks or converts a value; whatever a caller assigns is returned
 * unchanged.
 */
package unnamed;

public class AppSettings implements PositionRequestData {

    public int rank = 0;
    /**
     * label, summary, enabled, active and visible have no setter in this class; they are set by
     * assigning the public field.
     */
    public String label = "";
    public String lastName = "";
    public String email = "";
    public String phone = "";
    public String address = "";
    public int level = 0;
    public boolean enabled = false;
    public boolean active = false;
    /**
     * version starts at -1, the only negative default here.
     */
    public int version = -1;
    public String summary = "";
    public int score = 0;
    /**
     * nickname and timezone start as null rather than an empty string like the other text fields,
     * so code reading them must handle null.
     */
    public String nickname = null;
    public boolean visible = false;
    public String prefix = "";
    public int batchSize = 0;
    public boolean locked = false;
    public String timezone = null;
    public int limit = 0;
    public int timeoutMs = 0;
    public int maxRetries = 0;

    public String getLabel() {
        return label;
    }

    public void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSummary() {
        return summary;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public int getLevel() {
        return level;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getEmail() {
        return email;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isLocked() {
        return locked;
    }

    /*
     * PositionRequestData: the inquiry screens (PsaOverviewFragment, SelectErmittelnFragment,
     * ImageCarouselFragment) put the start text into lastName and the destination text into phone,
     * the start and destination stops into email and address, the level into level, the
     * validity of config item (0, 0) into maxRetries, the active KVP into batchSize and the
     * preselected price level into limit. The fields no screen sets keep their defaults.
     */
    @Override
    public int getPositionType() {
        // Reads the same field as getLevel(), so setLevel(4) makes both return 4.
        return level;
    }

    @Override
    public boolean isCoordinateMode() {
        return enabled;
    }

    @Override
    public String getFromPosition() {
        return lastName;
    }

    @Override
    public String getToPosition() {
        // Backed by phone; setPhone changes this result.
        return phone;
    }

    @Override
    public String getFromStop() {
        return email;
    }

    @Override
    public String getToStop() {
        return address;
    }

    @Override
    public int getOriginPv() {
        // Returns the value stored through setMaxRetries; getMaxRetries reads the same field.
        return maxRetries;
    }

    @Override
    public int getOriginId() {
        // Backed by batchSize, so setBatchSize also changes this result.
        return batchSize;
    }

    @Override
    public String getFromDescription() {
        return label;
    }

    @Override
    public String getToDescription() {
        return summary;
    }

    @Override
    public boolean isSpecialOption() {
        return active;
    }

    @Override
    public boolean isExtraOption() {
        return visible;
    }

    @Override
    public int getShopUsage() {
        // Backed by limit; setLimit and getLimit use the same field.
        return limit;
    }
}
