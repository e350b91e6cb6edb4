package de.talnolor.data.request.options.model;

/**
 * A request option holding a whole number, optionally bounded by minValue and maxValue and moved in steps of step.
 */
public class IntRequestOption extends EnumerableRequestOption<Integer> {
    private Integer minValue;
    private Integer maxValue;
    private Integer step;

    public Integer getMinValue() {
        return minValue;
    }

    public Integer getMaxValue() {
        return maxValue;
    }

    public Integer getStep() {
        return step;
    }

    @Override
    public boolean checkValue(Object value) {
        if (!(value instanceof Integer) || !super.checkValue(value)) {
            return false;
        }
        int v = (Integer) value;
        return (minValue == null || v >= minValue) && (maxValue == null || v <= maxValue);
    }
}
