package de.talnolor.data.request.options.ui;

import de.talnolor.data.request.BaseRequest;

import java.util.List;

/**
 * One entry of the request options screen, read from the options UI JSON. OPTION entries are
 * {@link OptionUiElement}s, GROUP entries {@link OptionUiGroup}s; the other types (via, line
 * filter, direction, products, ...) are shown by views of their own and use this class as is.
 */
public class OptionUiDefinition {

    public enum Type {
        OPTION,
        GROUP,
        VIA,
        ANTI_VIA,
        LINE_FILTER,
        DIRECTION,
        PRODUCTS
    }

    /**
     * How the current value of the entry is summed up in text.
     */
    public enum DescriptionProviderType {
        DEFAULT,
        EMPTY,
        DURATION,
        PRODUCTS
    }

    private Type type;
    private String nameId;
    private String descriptionId;
    private String contentDescriptionId;
    private String iconId;
    private String url;
    private boolean addDividers;
    private boolean constraintDisablesOption;
    private DescriptionProviderType descriptionProvider;
    private List<OptionsTooltip> tooltips;

    public Type getType() {
        return type;
    }

    /**
     * Whether the entry applies to the given request. Entries without an option of their own always do.
     */
    public boolean isActive(BaseRequest request) {
        return true;
    }

    /**
     * An entry whose constraint disables it stays visible (and is shown disabled); any other entry
     * is shown only while it is active.
     */
    public boolean isVisible(BaseRequest request) {
        return constraintDisablesOption || isActive(request);
    }

    public String getNameId() {
        return nameId;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public String getContentDescriptionId() {
        return contentDescriptionId;
    }

    public String getIconId() {
        return iconId;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAddDividers() {
        return addDividers;
    }

    public boolean isConstraintDisablesOption() {
        return constraintDisablesOption;
    }

    public DescriptionProviderType getDescriptionProvider() {
        return descriptionProvider;
    }

    public List<OptionsTooltip> getTooltips() {
        return tooltips;
    }
}
