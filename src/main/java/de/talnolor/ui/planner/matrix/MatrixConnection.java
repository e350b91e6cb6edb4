/*
 * Holds one connection for the matrix view as an origin, a destination, a summary and its list of
 * sections, and writes them to and reads them from a Parcel.
 */
package de.talnolor.ui.planner.matrix;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MatrixConnection implements Parcelable {

    public String origin = "";
    public String destination = "";
    public String summary = "";

    public ArrayList<MatrixConSection> sections;

    public MatrixConnection(ArrayList<MatrixConSection> sections) {

        this.sections = sections;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        // A marker byte records whether sections is null, because the reader must know whether a
        // list follows: 0x01 is followed by the list, 0x00 by nothing.
        if(sections == null) {
            parcel.writeByte((byte) 0x00);
        }else {
            parcel.writeByte((byte) 0x01);
            parcel.writeList(sections);
        }

        parcel.writeString(origin);
        parcel.writeString(destination);
        parcel.writeString(summary);

    }

    public static final Parcelable.Creator<MatrixConnection> CREATOR = new Parcelable.Creator<MatrixConnection>() {
        public MatrixConnection createFromParcel(Parcel in) {
            return new MatrixConnection(in);
        }

        public MatrixConnection[] newArray(int size) {
            return new MatrixConnection[size];
        }
    };

    public MatrixConnection(Parcel parcel) {

        // Reads back in write order: the marker, the optional list, then the three strings.
        if(parcel.readByte() == 0x01) {
            sections = new ArrayList<>();
            // The section class loader lets readList rebuild each MatrixConSection through its
            // CREATOR.
            parcel.readList(sections, MatrixConSection.class.getClassLoader());
        }else {
            sections = null;
        }

        // These replace the empty-string defaults with whatever was written, which may be null.
        origin = parcel.readString();
        destination = parcel.readString();
        summary = parcel.readString();

    }

}
