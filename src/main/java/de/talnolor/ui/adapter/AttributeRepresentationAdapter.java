package de.talnolor.ui.adapter;

import de.talnolor.data.Attribute;
import de.talnolor.data.JourneyProperty;
import de.talnolor.data.JourneyPropertyList;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract Adapter for displaying Attributes.
 *
 */
public abstract class AttributeRepresentationAdapter extends CustomListAdapter {

    /**
     * This is a filtered copy. Subclass positions index this list, not the list given to the
     * constructor.
     */
    protected List<JourneyProperty<Attribute>> attributes;

    public AttributeRepresentationAdapter(
            JourneyPropertyList<Attribute> attributes,
            List<JourneyProperty<Attribute>> filterAttributes) {
        this.attributes = new ArrayList<>();

        // copy over the attributes. if we get a null reference as filterAttributes, we
        // take all the attributes, otherwise only those that are contained.
        for (int i = 0; i < attributes.size(); i++) {
            JourneyProperty<Attribute> currentAttribute = attributes.get(i);
            // The order of the source list is kept, and duplicates are kept too. Whether an
            // attribute is included depends on how JourneyProperty defines equals.
            if (filterAttributes == null || filterAttributes.contains(currentAttribute)) {
                this.attributes.add(currentAttribute);
            }
        }
    }

    @Override
    public int getCount() {
        return attributes.size();
    }

}
