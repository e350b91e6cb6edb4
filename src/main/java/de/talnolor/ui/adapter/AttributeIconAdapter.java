/*
 * Renders each filtered attribute as a bare icon: getView inflates a layout whose root is cast
 * straight to ImageView and fills it with the drawable that AttributeResourceProvider resolves for
 * the attribute. A new view is inflated on every call, and no empty view is offered.
 */
package de.talnolor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.talnolor.android.R;
import de.talnolor.data.Attribute;
import de.talnolor.data.JourneyProperty;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.utils.AttributeResourceProvider;

import java.util.List;

/**
 * Adapter for displaying Attributes as Icons only. For an icon
 * and text representation of the Attributes see
 * {@link AttributeFullAdapter}.
 *
 */
public class AttributeIconAdapter extends AttributeRepresentationAdapter {

    private Context context;

    public AttributeIconAdapter(Context context,
            JourneyPropertyList<Attribute> attributes,
            List<JourneyProperty<Attribute>> filterAttributes) {
        super(attributes, filterAttributes);
        this.context = context;
    }

    @Override
    public View getView(int position, ViewGroup parent) {

        // The cast requires haf_view_iconized_attribute to have an ImageView as its root element;
        // any other root throws ClassCastException here.
        ImageView view = (ImageView) LayoutInflater.from(context).inflate(
                R.layout.haf_view_iconized_attribute, parent, false);

        JourneyProperty<Attribute> attribute = attributes.get(position);

        view.setImageDrawable(new AttributeResourceProvider(context, attribute
                .getItem()).getDrawable());
        return view;
    }

    @Override
    public View getEmptyView(ViewGroup parent) {
        return null;
    }
}
