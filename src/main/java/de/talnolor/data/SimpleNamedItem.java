/*
 * Implements Alert over public fields and exposes them under Alert's names: label backs
 * getDescription and is written by setId, url backs getSubtitle and is written by
 * setDescriptionText, and flag backs isEnabled. The getters for entries and targets return fresh
 * copies, so callers cannot change the stored lists through them.
 */
package de.talnolor.data;

import java.util.ArrayList;
import java.util.List;

public class SimpleNamedItem implements Alert {

    /**
     * This field is final, so setEntries refills the list in place; the list given to the
     * constructor must therefore be mutable.
     */
    public final List<Entry> entries;
    public final String id;
    public final Platform type;
    public List<Category> items;
    public String label;
    public String name;
    public String url;
    public boolean flag;

    public SimpleNamedItem(String id, String name, String label, boolean isEnabled, Platform type, List<Category> items, String url, List<Entry> entries) {
        this.id = id;
        this.name = name;
        this.label = label;
        this.flag = isEnabled;
        this.type = type;
        this.items = items;
        this.url = url;
        this.entries = entries;
    }

    @Override
    public boolean isEnabled() {
        return flag;
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        this.flag = isEnabled;
    }

    @Override
    public void setId(String id) {
        label = id;
    }

    @Override
    public List<Entry> getEntries() {
        return new ArrayList<>(entries);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Platform getType() {
        return type;
    }

    @Override
    public void setEntries(List<Entry> entries) {
        this.entries.clear();
        this.entries.addAll(entries);
    }

    @Override
    public String getDescription() {
        return label;
    }

    @Override
    public String getSubtitle() {
        return url;
    }

    @Override
    public List<Category> getTargets() {
        // A null items list makes this copy throw NullPointerException.
        return new ArrayList<>(items);
    }

    @Override
    public void setDescriptionText(String descriptionText) {
        url = descriptionText;
    }

    @Override
    public void setTargets(List<Category> targets) {
        // Unlike the constructor, which keeps the caller's list, this stores a copy of the
        // targets.
        items = new ArrayList<>(targets);
    }

    @Override
    public void setName(String newName) {
        name = newName;
    }
}
