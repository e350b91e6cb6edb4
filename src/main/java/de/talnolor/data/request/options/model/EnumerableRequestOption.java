package de.talnolor.data.request.options.model;

/**
 * A request option that may list the values it accepts. Without a list, any value of its type is accepted.
 *
 * @param <T> type of the option's value
 */
public abstract class EnumerableRequestOption<T> extends RequestOption<T> {
    private T[] values;

    public T[] getValues() {
        return values;
    }

    @Override
    public boolean isEnum() {
        return values != null && values.length > 0;
    }

    /**
     * Index of the given value in the value list, or -1 if it isn't listed.
     */
    public int getValueOrdinal(Object value) {
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (values[i].equals(value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public boolean checkValue(Object value) {
        return !isEnum() || getValueOrdinal(value) >= 0;
    }
}
