/*
 * Holds one section of a connection drawn in the matrix view: start time, label, colour, a lighter
 * variant and an optional icon with its size. The section can be written to and rebuilt from a
 * Parcel.
 */
package de.talnolor.ui.planner.matrix;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import de.talnolor.utils.GraphicUtils;

public class MatrixConSection implements Parcelable {

    public long startTime;
    public String label;
    public int color;
    public int lighterColor;
    public Bitmap icon;
    public float iconHeight;
    public float iconWidth;
    public long sectionId;

    public MatrixConSection(long sectionId, long startTime, String label, int color, Bitmap icon) {

        this.sectionId = sectionId;
        this.startTime = startTime;
        this.label = label;
        this.color = color;
        // The lighter colour is computed once here and then carried through the parcel, not
        // recomputed on read.
        lighterColor = GraphicUtils.makeColorLighter(color);

        this.icon = icon;
        // A null icon gives a size of 0 by 0.
        iconHeight = icon != null ? icon.getHeight() : 0;
        iconWidth = icon != null ? icon.getWidth() : 0;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        // Fields are written in a fixed order, and the Parcel constructor reads them back in that
        // same order; adding or moving a field means changing both.
        parcel.writeLong(sectionId);
        parcel.writeLong(startTime);
        parcel.writeString(label);
        parcel.writeInt(color);
        parcel.writeInt(lighterColor);
        // writeValue records the value's type, so a null icon is written and read back as null.
        parcel.writeValue(icon);
        parcel.writeFloat(iconHeight);
        parcel.writeFloat(iconWidth);

    }

    public static final Parcelable.Creator<MatrixConSection> CREATOR = new Parcelable.Creator<MatrixConSection>() {
        public MatrixConSection createFromParcel(Parcel in) {
            return new MatrixConSection(in);
        }

        public MatrixConSection[] newArray(int size) {
            return new MatrixConSection[size];
        }
    };

    public MatrixConSection(Parcel parcel) {

        sectionId = parcel.readLong();
        startTime = parcel.readLong();
        label = parcel.readString();
        color = parcel.readInt();
        lighterColor = parcel.readInt();
        // Bitmap's class loader is passed so readValue can rebuild the bitmap.
        icon = (Bitmap) parcel.readValue(Bitmap.class.getClassLoader());
        iconHeight = parcel.readFloat();
        iconWidth = parcel.readFloat();

    }

}
