/*
 * Value object for one place or stop: Simple XML maps encodedValue to the element text and
 * needFromTo to an optional attribute. The two value getters pass the stored text through
 * FieldCodec, one decoding and one encoding it, and needFromTo stays null unless a constructor
 * sets it.
 */
package de.norlalin.htd.android.lib.hsm.ausknft;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

import unnamed.FieldCodec;
import unnamed.SerializableModel;

public class AusknftPosition extends SerializableModel {
    @Text(required = false)
    public String encodedValue;

    @Attribute(name = "needFromTo", required = false)
    public Integer needFromTo;

    public Integer getNeedFromTo() {
        return needFromTo;
    }

    public AusknftPosition() {
    }

    public String getValueDecoded() {
        return FieldCodec.decode(encodedValue);
    }

    public String getValueEncoded() {
        return FieldCodec.encode(encodedValue);
    }

    public AusknftPosition(String encodedValue, Integer needFromTo) {

        this.encodedValue = encodedValue;
        this.needFromTo = needFromTo;
    }

    public AusknftPosition(String encodedValue) {

        this.encodedValue = encodedValue;
    }

}
