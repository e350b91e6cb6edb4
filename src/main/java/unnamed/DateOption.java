package unnamed;

import java.util.Date;

/**
 * A start date offered for a subscription: the date and its shown text.
 */
public class DateOption extends NamedValue {
    private final String label;
    private final Date date;

    public DateOption(String label, Date date) {
        this.label = label;
        this.date = date;
    }

    @Override
    public String getHint() {
        return label;
    }

    public Date getDate() {
        return date;
    }
}
