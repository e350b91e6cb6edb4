/*
 * Turns a connection into a list of UI items in two phases. The constructor copies the visible
 * sections. buildItems then calls the subclass's addItem once for each visible section index, in
 * order, and the subclass appends to the shared items list.
 */
package de.talnolor.planner.connectionslicer;

import android.content.Context;

import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.planner.FormatterFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Slicer that iterates over a {@link Connection} and creates a {@link List} of T for the UI
 *
 * @param <T> The list type
 */
public abstract class ConnectionSlicer<T> {

    public final List<ConSection> sections = new ArrayList<>();

    public final Context context;

    public FormatterFactory formatters;
    /**
     * Stays null until buildItems runs, so addItem and the helpers that append to it are valid
     * only during buildItems.
     */
    public List<T> items;

    public ConnectionSlicer(Context context, Connection connection) {
        this.context = context;

        formatters = new FormatterFactory(context);

        addSections(connection);
    }


    public void addSections(Connection connection) {
        for (final ConSection section : connection.getSections()) {
            if (section.isHidden()) {
                continue;
            }
            sections.add(section);
        }
    }

    public abstract void addItem(int sectionNum);

    /**
     * Returns null for indexes outside the visible range, so subclasses can look at sectionNum + 1
     * without a bounds check.
     */
    public ConSection getSection(int sectionNum) {
        return sectionNum >= 0 && sectionNum < sections.size() ? sections.get(sectionNum) : null;
    }

    public int getSectionCount() {
        return sections.size();
    }

    public List<T> buildItems() {
        // A new list on each call, so building twice does not append to the earlier result.
        items = new ArrayList<>();
        for (int si = 0; si < sections.size(); si++) {
            addItem(si);
        }
        return items;
    }
}
