/*
 * Abstract base for one row of a dialog screen. Subclasses take configuration through
 * attribute-keyed setters and build a fresh view in getView. The base holds only a plain text
 * value: drawable and int attributes are ignored, and clicks report false unless a subclass
 * overrides them.
 */
package de.talnolor.ticketing.dialogsprache.viewitems;

import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class DialogScreenItem {

    public enum Attribute {
        Label, Variable, Preset, Type, MaxLength, VarStatNo, ReqData, Earliest, Latest, SubLabel, NextKey, EndUrl, IconRight, IconLeft, Url, Background, TextColor, Gravity;
    }

    private String textValue;

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String value) {
        textValue = value;
    }

    public abstract String getStringValue(Attribute attribute);

    public abstract void setStringValue(Attribute attribute, String value);

    public void setDrawableValue(Attribute attribute, Drawable value) {

    }

    public void setIntValue(Attribute attribute, int value) {

    }

    public boolean handleClick() {
        return false;
    }

    public abstract View getView();

}
