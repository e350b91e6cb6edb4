/*
 * Holds an attribute as an id, display text, priority and optional parameter strings, and compares
 * attributes by id and text only. The copy constructor reads those four values from any Attribute.
 * Both equals and hashCode use just id and text, so two attributes that differ only in priority or
 * params are equal and hash alike.
 */
package de.talnolor.data.generic;

import de.talnolor.data.Attribute;

import java.io.Serializable;

public class GenericAttribute implements Attribute, Serializable
{

    private static final long serialVersionUID = 6321664462755803519L;
    private final String id;
    private final String text;
    private final int priority;
    private String[] params;

    public GenericAttribute(String id, String text, int priority, String... params)
    {
        this.id = id;
        this.text = text;
        this.priority = priority;
        // The array is stored as passed, not copied; calling with no trailing arguments gives an
        // empty array.
        this.params = params;
    }

    public GenericAttribute(Attribute attr)
    {
        this(attr.getId(), attr.getText(), attr.getPriority(), attr.getParams());
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public String getText()
    {
        return text;
    }

    @Override
    public String[] getParams()
    {
        return params;
    }

    @Override
    public int getPriority()
    {
        return priority;
    }

    static boolean isSameAttribute(Attribute attribute1, Attribute attribute2)
    {
        if (attribute1 == attribute2)
        {
            return true;
        }
        if (attribute1 == null || attribute2 == null)
        {
            return false;
        }
        // Compares ids without failing on null: two null ids match, but a null and a non-null id
        // do not.
        if (attribute1.getId() == null ? attribute2.getId() != null : !attribute1.getId().equals(attribute2.getId()))
        {
            return false;
        }
        if ((attribute1.getId() != null || attribute2.getId() != null) && !attribute1.getId().equals(attribute2.getId()))
        {
            return false;
        }
        // Texts follow the same rule: ids "a" and "a" with texts null and null are equal, but
        // texts null and "x" are not.
        if (attribute1.getText() == null && attribute2.getText() == null)
        {
            return true;
        }
        return attribute1.getText() != null && attribute2.getText() != null && attribute1.getText().equals(
                attribute2.getText());
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof Attribute))
        {
            return false;
        }
        Attribute attribute = (Attribute) o;
        return isSameAttribute(this, attribute);
    }

    @Override
    public int hashCode()
    {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (text != null ? text.hashCode() : 0);
        return result;
    }

}
