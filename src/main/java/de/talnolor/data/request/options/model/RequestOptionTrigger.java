package de.talnolor.data.request.options.model;

/**
 * A rule of a request option: when the option takes triggerValue, the option with the key option is set to value.
 */
public class RequestOptionTrigger {
    private Object triggerValue;
    private String option;
    private Object value;

    public Object getTriggerValue() {
        return triggerValue;
    }

    public String getOption() {
        return option;
    }

    public Object getValue() {
        return value;
    }
}
