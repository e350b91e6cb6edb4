/*
 * Shows one tariff info box: an icon, a header with message icons, a description, a from/to
 * section and a subline. The texts it shows are joined into one content description for
 * accessibility. initViews runs from every constructor and only looks up the child views;
 * setTariffInfoBox has to be called to fill them. Each call replaces descriptionBuilder, so
 * getDescriptionBuilder returns null before the first call and afterwards holds the texts of the
 * most recent box.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import de.talnolor.android.R;
import de.talnolor.app.config.messages.MessageMapping;
import de.talnolor.ui.adapter.MessageListAdapter;
import de.talnolor.ui.view.TextViewWithIcons;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.TariffUtils;
import de.talnolor.utils.ViewUtils;

/**
 * View which shows the content of a tariff info box.
 */
public class TariffInfoBoxContentView extends ConstraintLayout {

    public ImageView iconView;

    public TextViewWithIcons headerView;

    public TextView descriptionView;

    public TextView fromView;
    public TextView toView;

    public TextView sublineView;

    /**
     * StringBuilder containing all descriptions of the tariff caption
     */
    public StringBuilder descriptionBuilder;

    public TariffInfoBoxContentView(Context context) {
        super(context);
        initViews();
    }

    public TariffInfoBoxContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TariffInfoBoxContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public StringBuilder getDescriptionBuilder() {
        return descriptionBuilder;
    }

    public final void initViews() {
        // The two-argument inflate with a non-null root attaches the layout to this view, so the
        // lookups below find its children.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_tariff_info_content, this);

        iconView = findViewById(R.id.image_tariff_info_icon);
        headerView = findViewById(R.id.header_box_text_with_icons);
        descriptionView = findViewById(R.id.text_tariff_info_desc);
        fromView = findViewById(R.id.text_tariff_info_from);
        toView = findViewById(R.id.text_tariff_info_to);
        sublineView = findViewById(R.id.text_tariff_info_subline);
    }

    /**
     * Function which sets up the whole view with the given object and accompanied with the messageid.
     *
     * @param infoBoxDefinition TariffInfoBoxDefinition to set up the whole view
     * @param messageId          messageid to get the stored messages
     */
    public void setTariffInfoBox(TariffInfoBoxDefinition infoBoxDefinition, String messageId) {
        // Defaults to the multi-line form.
        setTariffInfoBox(infoBoxDefinition, messageId, false);
    }

    /**
     * Function which sets up the whole view with the given object and accompanied with the messageid.
     *
     * @param infoBoxDefinition TariffInfoBoxDefinition to set up the whole view
     * @param messageId          messageid to get the stored messages
     */
    public void setTariffInfoBox(TariffInfoBoxDefinition infoBoxDefinition, String messageId, boolean singleLine) {
        // Integer.MAX_VALUE removes the line limit when singleLine is false.
        headerView.setMaxLines(singleLine ? 1 : Integer.MAX_VALUE);

        MessageListAdapter<TariffInfoBoxDefinition> msgAdapter = new MessageListAdapter<>(getContext(), MessageMapping.getInstance(getContext()).getContainer(messageId), infoBoxDefinition);
        headerView.setIconsByResIds(msgAdapter.getIconIds());
        if (singleLine) {
            // The header style is applied only in single-line mode. A later call with false on the
            // same view does not undo it.
            headerView.setTextAppearance(R.style.HaCon_Text_Tariff_Header);
        }

        boolean isIconSet = infoBoxDefinition.getIcon() != null;
        if (isIconSet) {
            // The icon name is used as given, for example "bus" gives "haf_bus", and
            // haf_tariff_generic is passed as the fallback resource.
            String drawableName = "haf_" + infoBoxDefinition.getIcon();

            int lineIcon = GraphicUtils.getIconResIdByName(getContext(), drawableName, R.drawable.haf_tariff_generic);
            iconView.setImageResource(lineIcon);
        }
        ViewUtils.setVisible(iconView, isIconSet);

        // A fresh builder for each call keeps descriptions from a previously bound box from piling
        // up.
        descriptionBuilder = new StringBuilder();

        boolean isTextSet = infoBoxDefinition.getName() != null;
        if (isTextSet) {
            descriptionBuilder.append(infoBoxDefinition.getName()).append(TariffUtils.getContentDescEndSymbol(descriptionBuilder));
        }

        if (headerView != null) {
            headerView.setText(infoBoxDefinition.getName());
        }
        // The header is shown when there is a name or at least one message icon; otherwise it is
        // GONE. Example: a null name with two icons shows the header with icons only.
        ViewUtils.setVisible(headerView, isTextSet || msgAdapter.getIconIds().size() > 0, View.GONE);

        String desc = infoBoxDefinition.getDescription();
        // Only null hides the description. An empty string keeps the view visible and still
        // appends an end symbol.
        boolean isDescriptionSet = desc != null;
        if (isDescriptionSet) {
            descriptionView.setText(desc);
            descriptionBuilder.append(desc).append(TariffUtils.getContentDescEndSymbol(descriptionBuilder));
        }
        ViewUtils.setVisible(descriptionView, isDescriptionSet);

        descriptionView.setSingleLine(singleLine);

        // Both sections must be non-null. If either is missing, the whole from/to group is GONE
        // and nothing is added to the description.
        boolean hasFromToText = infoBoxDefinition.getFromSection() != null && infoBoxDefinition.getToSection() != null;
        if (hasFromToText) {
            fromView.setText(infoBoxDefinition.getFromSection());
            toView.setText(infoBoxDefinition.getToSection());

            descriptionBuilder.append(getContext().getString(R.string.haf_descr_from_to, infoBoxDefinition.getFromSection(), infoBoxDefinition.getToSection())).append(TariffUtils.getContentDescEndSymbol(descriptionBuilder));

            findViewById(R.id.group_from_to).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.group_from_to).setVisibility(View.GONE);
        }

        String subLineText = infoBoxDefinition.getSubline();
        ViewUtils.setTextAndVisibility(sublineView, subLineText);

        // Visibility is decided by setTextAndVisibility, so the subline enters the description
        // exactly when it is shown.
        if (ViewUtils.isVisible(sublineView)) {
            descriptionBuilder.append(subLineText).append(TariffUtils.getContentDescEndSymbol(descriptionBuilder));
        }

        // The collected texts become the content description of the whole box, read as one unit.
        setContentDescription(descriptionBuilder.toString());
    }
}
