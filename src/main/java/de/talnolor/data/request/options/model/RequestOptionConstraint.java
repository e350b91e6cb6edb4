package de.talnolor.data.request.options.model;

/**
 * The condition under which a request option applies: the option with the key option must hold value.
 */
public class RequestOptionConstraint {
    private String option;
    private Object value;

    public String getOption() {
        return option;
    }

    public Object getValue() {
        return value;
    }
}
