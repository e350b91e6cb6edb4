package de.talnolor.data.request.options.model;

import java.util.List;

/**
 * One request option as defined in the options resource: its key, its default value, an optional
 * constraint (another option that must hold a given value for this one to apply) and optional
 * triggers (values of this option that set other options).
 *
 * @param <T> type of the option's value
 */
public abstract class RequestOption<T> {
    private String key;
    private T defaultValue;
    private RequestOptionConstraint constraint;
    private List<RequestOptionTrigger> trigger;
    private boolean persistDefault;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    public RequestOptionConstraint getConstraint() {
        return constraint;
    }

    public List<RequestOptionTrigger> getTrigger() {
        return trigger;
    }

    /**
     * Whether the default value is written when a request is serialized, even though it is not stored.
     */
    public boolean isPersistDefault() {
        return persistDefault;
    }

    /**
     * Whether the option offers a fixed list of values.
     */
    public boolean isEnum() {
        return false;
    }

    /**
     * Whether the given value may be set for this option.
     */
    public abstract boolean checkValue(Object value);
}
