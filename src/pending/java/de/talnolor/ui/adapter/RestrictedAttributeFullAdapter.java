package de.talnolor.ui.adapter;

import android.content.Context;

import de.talnolor.data.Attribute;
import de.talnolor.data.JourneyProperty;
import de.talnolor.data.StopSequence;
import de.talnolor.data.generic.GenericJourneyPropertyList;
import de.talnolor.utils.StringUtils;

import java.util.List;

/**
 * show only a given set of attributes
 */
public class RestrictedAttributeFullAdapter extends AttributeFullAdapter
{
    // the attributes to be shown
    private List<JourneyProperty<Attribute>> restrictedAttributes;

    // the stop sequence providing a full set of attributes
    private StopSequence stopSequence;

    /**
     * basic constructor
     * @param justThisAttributes the set of attributes to be shown;
     *                           if the list is null, all attributes
     *                           of the stop sequence are shown
     */
    public RestrictedAttributeFullAdapter(Context context,
            List<JourneyProperty<Attribute>> justThisAttributes)
    {
        // empty now
        super(context, new GenericJourneyPropertyList<Attribute>(), justThisAttributes);
        // Starts with an empty attribute list, which stays empty until a stop sequence is set.
        this.restrictedAttributes = justThisAttributes;
    }

    /**
     * constructor with a stop sequence providing the attributes
     * @param stopSequence the stop sequence providing the full attribute set
     * @param justThisAttributes the set of attributes to be shown
     */
    public RestrictedAttributeFullAdapter(Context context,
            StopSequence stopSequence,
            List<JourneyProperty<Attribute>> justThisAttributes)
    {
        // restrictedAttributes must be assigned by the delegated constructor before
        // setStopSequence filters with it.
        this(context, justThisAttributes);
        setStopSequence(stopSequence);
    }

    /**
     * set a new stop sequence
     * @param stopSequence the stop sequence providing the full attribute set
     */
    public void setStopSequence(StopSequence stopSequence)
    {
        // A null stop sequence keeps the previous attribute list but drops the sequence used for
        // restriction texts.
        this.stopSequence = stopSequence;
        // there is a new stop present, clear all
        // and add the restricted attributes of the new stop sequence
        if ( stopSequence != null )
        {
            // Every attribute is replaced by those of the new sequence.
            attributes.clear();

            for ( int i = 0 ; i < stopSequence.getAttributes().size() ; ++i )
            {
                // A null restriction list keeps all attributes. Membership is tested with equals
                // on each JourneyProperty.
                if ( restrictedAttributes == null || restrictedAttributes.contains(
                        stopSequence.getAttributes().get(i)) )
                {
                    attributes.add(stopSequence.getAttributes().get(i));
                }
            }
        }
    }


    @Override
    protected String getAttributeText(int i) {
        JourneyProperty<Attribute> p;

            // The index refers to the filtered list, not to the stop sequence's full list.
            p = attributes.get(i); // the full attribute list
        String attributeText = super.getAttributeText(i);
            // The restriction description is appended with " (" as prefix, "; " as separator and
            // ")" as suffix.
            attributeText += StringUtils.getRestrictionDescription(context,
                    p.getRestriction(), stopSequence, " (", "; ", ")");

        return attributeText;
    }
}
