/*
 * Wraps an ordered list of journey properties, accepting either ready properties or bare items,
 * and derives a default text from the first entry.
 */
package de.talnolor.data.generic;

import de.talnolor.data.JourneyProperty;
import de.talnolor.data.JourneyPropertyList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GenericJourneyPropertyList<T> implements JourneyPropertyList<T>, Serializable
{

    private static final long serialVersionUID = 2482312211077159851L;

    private List<JourneyProperty<T>> properties;

    public GenericJourneyPropertyList(Collection<JourneyProperty<T>> properties)
    {
        // Copies the given collection, so later changes to it do not reach this list.
        this.properties = new ArrayList<>(properties);
    }

    public GenericJourneyPropertyList()
    {
        this.properties = new ArrayList<>(32);
    }

    @Override
    public int size()
    {
        return this.properties.size();
    }

    @Override
    public JourneyProperty<T> get(int index)
    {
        return this.properties.get(index);
    }

    @Override
    public String getDefaultText()
    {
        if (properties.size() > 0)
        {
            // The default text is the first property's item rendered by toString; an empty list
            // gives null.
            return properties.get(0).getItem().toString();
        }

        return null;
    }

    public void add(JourneyProperty<T> journeyProperty)
    {
        this.properties.add(journeyProperty);
    }

    public void add(T item)
    {
        // Wraps the item with a null restriction.
        add(new JourneyProperty<>(item, null));
    }

    public void remove(int pos)
    {
        this.properties.remove(pos);
    }

}
