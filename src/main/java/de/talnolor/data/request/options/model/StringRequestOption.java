package de.talnolor.data.request.options.model;

/**
 * A request option holding a text, optionally one of a list of values.
 */
public class StringRequestOption extends EnumerableRequestOption<String> {
    @Override
    public boolean checkValue(Object value) {
        return value instanceof String && super.checkValue(value);
    }
}
