/*
 * Pairs an item with an optional restriction and compares properties by both.
 */
package de.talnolor.data.generic;

import de.talnolor.data.JourneyProperty;
import de.talnolor.data.Restriction;

import java.io.Serializable;

public class GenericJourneyProperty<T> implements JourneyProperty<T>, Serializable
{

    private static final long serialVersionUID = 7938704562691165417L;
    private final T item;
    private final Restriction restriction;

    public GenericJourneyProperty(T item, Restriction restriction)
    {
        this.item = item;
        this.restriction = restriction;
    }

    public GenericJourneyProperty(T item)
    {
        // Leaves the restriction null.
        this(item, null);
    }

    @Override
    public T getItem()
    {
        return item;
    }

    @Override
    public Restriction getRestriction()
    {
        return restriction;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }

        if (!(obj instanceof JourneyProperty))
        {
            return false;
        }

        // Matches any JourneyProperty implementation and compares items with equals.
        if (!(item.equals(((JourneyProperty<?>) obj).getItem())))
        {
            return false;
        }

        // Restrictions match when they are the same reference, including both null, or when this
        // one is non-null and equal to the other; a null here and a non-null there do not match.
        return restriction == ((JourneyProperty<?>) obj).getRestriction() || (restriction != null && restriction.equals(((JourneyProperty<?>) obj).getRestriction()));
    }

}
