/*
 * Copies an HCI external content record into plain fields. The main content and each alternative
 * become HciContent objects, the two texts are copied, and the icon index is unboxed. A null
 * record leaves every field at its default, so the getters return null and 0. Provider and
 * provider name are always null.
 */
package de.talnolor.data.hci;

import androidx.annotation.Nullable;

import de.talnolor.data.ContentObject;
import de.talnolor.data.ExternalContentObject;
import de.talnolor.hci.model.HCIContent;
import de.talnolor.hci.model.HCIExternalContent;

import java.util.ArrayList;
import java.util.List;

public class HciExternalContent implements ExternalContentObject {

    private ContentObject content;
    private List<ContentObject> contentAlt;
    private String text;
    private String shortText;
    private int iconIndex;

    public HciExternalContent(HCIExternalContent extContent) {
        // Returning early also leaves contentAlt null rather than empty.
        if (extContent == null)
            return;

        if (extContent.getContent() != null)
            content = new HciContent(extContent.getContent().getType(), extContent.getContent().getContent());

        text = extContent.getText();
        shortText = extContent.getTextS();

        // Without an iconX, the index stays 0, which looks the same as icon 0.
        if (extContent.getIconX() != null)
            iconIndex = extContent.getIconX();

        List<ContentObject> tmplist = new ArrayList<ContentObject>();
        // Alternatives are wrapped in list order, and an empty list gives an empty contentAlt, not
        // null.
        for (HCIContent item : extContent.getContentAlt()) {
            tmplist.add(new HciContent(item.getType(), item.getContent()));
        }
        contentAlt = tmplist;
    }

    @Override
    @Nullable
    public ContentObject getContent() {
        return this.content;
    }

    @Override
    @Nullable
    public List<ContentObject> getContentAlt() {
        return this.contentAlt;
    }

    @Override
    @Nullable
    public String getText() {
        return this.text;
    }

    @Override
    @Nullable
    public String getTextS() {
        return this.shortText;
    }

    @Override
    public int getIconX() {
        return this.iconIndex;
    }

    @Override
    @Nullable
    public String getProvider() {
        return null;
    }

    @Override
    @Nullable
    public String getProviderName() {
        return null;
    }

}
