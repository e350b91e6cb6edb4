/*
 * Turns each attribute kept by the base class filter into a freshly inflated row with an icon and
 * HTML-formatted text, both resolved through AttributeResourceProvider from the stored context.
 * getView asks the protected getAttributeText hook for the row text, so a subclass can change the
 * wording without touching the layout code. A flag set beforehand decides whether attributes with
 * no id lose their icon slot, and no empty view is offered.
 */
package de.talnolor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.Attribute;
import de.talnolor.data.JourneyProperty;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.utils.AttributeResourceProvider;
import de.talnolor.utils.ViewUtils;

import java.util.List;

public class AttributeFullAdapter extends AttributeRepresentationAdapter {

    protected Context context;
    /**
     * Defaults to false; while false, every attribute gets a drawable from the resource provider,
     * even one with an empty id.
     */
    private boolean noEmptyIconsFallback;

    public AttributeFullAdapter(Context context,
            JourneyPropertyList<Attribute> attributes,
            List<JourneyProperty<Attribute>> filterAttributes) {
        super(attributes, filterAttributes);
        this.context = context;
    }

    /**
     * Provide Text from Attribute
     */
    protected String getAttributeText(int position) {
        // position indexes the filtered list built in the base constructor, not the original
        // JourneyPropertyList.
        Attribute attribut = attributes.get(position).getItem();
        return new AttributeResourceProvider(context, attribut).getText();
    }

    public void setNoEmptyIconsFallback(boolean use) {
        noEmptyIconsFallback = use;
    }

    @Override
    public View getView(int position, ViewGroup parent) {

        View view = LayoutInflater.from(context).inflate(
                R.layout.haf_view_complete_attribute, parent, false);

        JourneyProperty<Attribute> attribute = attributes.get(position);

        ImageView iconView = (ImageView) view
                .findViewById(de.talnolor.common.R.id.attribute_icon);

        // TextUtils.isEmpty treats both a null and an empty id as empty; such a row then collapses
        // its icon with GONE so the text takes the space.
        if (noEmptyIconsFallback && TextUtils.isEmpty(attribute.getItem().getId())) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageDrawable(new AttributeResourceProvider(context,
                    attribute.getItem()).getDrawable());
        }

        TextView textView = (TextView) view
                .findViewById(de.talnolor.common.R.id.attribute_text);
        ViewUtils.setHtmlText(textView, getAttributeText(position));

        return view;
    }

    @Override
    public View getEmptyView(ViewGroup parent) {
        return null;
    }

}
