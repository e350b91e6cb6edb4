/*
 * Binds one request option, named by its key, to one kind of UI control, with optional
 * descriptions for its values and a flag to hide the option name. Gson fills the fields from the
 * JSON keys "option" and "gui" and from the field names.
 */
package de.talnolor.data.request.options.ui;

import com.google.gson.annotations.SerializedName;

import de.talnolor.data.request.BaseRequest;

/**
 * A simple 1 to 1 bind between a representable request option and a given element.
 */
public class OptionUiElement extends OptionUiDefinition {

    public enum UiElement {
        CHECKBOX,
        MENU,
        SLIDER,
        TIMEPICKER,
        TEXT,
        RADIO
    }
 
    @SerializedName("option")
    private String optionKey;

    @SerializedName("gui")
    private UiElement uiElement;
    private String[] valueDescriptions;

    private boolean hideOptionName;

    public String getOptionKey() {
        return optionKey;
    }

    @Override
    public Type getType() {
        return Type.OPTION;
    }

    @Override
    public boolean isActive(BaseRequest request) {
        // Active exactly when the request reports this option's key as set; OptionUiGroup.isActive
        // builds on this.
        return request.isOptionSet(optionKey);
    }

    public UiElement getUiElement() {
        return uiElement;
    }

    public String[] getValueDescriptions() {
        return valueDescriptions;
    }

    public void setOptionKey(String optionKey) {
        this.optionKey = optionKey;
    }

    public void setUiElement(UiElement uiElement) {
        this.uiElement = uiElement;
    }

    public void setValueDescriptions(String[] valueDescriptions) {
        this.valueDescriptions = valueDescriptions;
    }

    public boolean isHideOptionName() {
        return hideOptionName;
    }
}
