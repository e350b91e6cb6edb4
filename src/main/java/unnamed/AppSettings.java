package unnamed;

/**
 * Holder with public fields, many without any accessor, so callers read and write them directly.
 * Setters store values unchecked, e.g. setTimeoutMs(-1) keeps -1.
 */
public class AppSettings {

    /**
     * Strings default to "" except nickname and timezone, which start null. version starts at -1,
     * the other numbers at 0 and the booleans at false.
     */
    public int rank = 0;
    public String label = "";
    public String lastName = "";
    public String email = "";
    public String phone = "";
    public String address = "";
    public int level = 0;
    public boolean enabled = false;
    public boolean active = false;
    public int version = -1;
    public String summary = "";
    public int score = 0;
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

    /**
     * enabled, visible and locked have getters only; they change by assigning the public fields.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isLocked() {
        return locked;
    }
}
