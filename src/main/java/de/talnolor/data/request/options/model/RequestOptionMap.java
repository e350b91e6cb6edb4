package de.talnolor.data.request.options.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The request options of one request type by their keys, with the lists of keys that requests
 * check when they are serialized.
 */
@SuppressWarnings("rawtypes")
public class RequestOptionMap extends HashMap<String, RequestOption> {
    private List<String> constrainedOptions;
    private List<String> persistDefaultOptions;

    @Override
    public RequestOption put(String key, RequestOption value) {
        constrainedOptions = null;
        persistDefaultOptions = null;
        return super.put(key, value);
    }

    @Override
    public void putAll(Map<? extends String, ? extends RequestOption> m) {
        constrainedOptions = null;
        persistDefaultOptions = null;
        super.putAll(m);
    }

    @Override
    public RequestOption remove(Object key) {
        constrainedOptions = null;
        persistDefaultOptions = null;
        return super.remove(key);
    }

    /**
     * Builds the key lists once all options are in.
     */
    public void optimize() {
        constrainedOptions = new ArrayList<>();
        persistDefaultOptions = new ArrayList<>();
        for (Map.Entry<String, RequestOption> entry : entrySet()) {
            if (entry.getValue().getConstraint() != null) {
                constrainedOptions.add(entry.getKey());
            }
            if (entry.getValue().isPersistDefault() && entry.getValue().getDefaultValue() != null) {
                persistDefaultOptions.add(entry.getKey());
            }
        }
    }

    /**
     * Keys of the options that apply only under a constraint.
     */
    public List<String> getConstrainedOptions() {
        if (constrainedOptions == null) {
            optimize();
        }
        return constrainedOptions;
    }

    /**
     * Keys of the options whose default value is written with a request.
     */
    public List<String> getPersistDefaultOptions() {
        if (persistDefaultOptions == null) {
            optimize();
        }
        return persistDefaultOptions;
    }
}
