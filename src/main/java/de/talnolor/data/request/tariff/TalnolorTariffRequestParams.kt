/*
 * Carries a tariff request's origin, destination, date and tariff context between Android
 * components as a Parcelable. The parcel constructor reads the fields in the same order that
 * writeToParcel writes them.
 */
package de.talnolor.data.request.tariff

import android.os.Parcel
import android.os.Parcelable
import de.talnolor.data.DateTimeValue
import de.talnolor.data.Location

data class TalnolorTariffRequestParams(
    val origin: Location?,
    val destination: Location?,
    val date: DateTimeValue?,
    var tariffContext: String?
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them. Any stored value of -1 or below
     * becomes a null date; otherwise a new DateTimeValue is set to those millis.
     */
    constructor(parcel: Parcel) : this(
        Location.deserialize(parcel.readString()),
        Location.deserialize(parcel.readString()),
        parcel.readLong().takeIf { it > -1 }?.let { DateTimeValue().apply { setTimeMillis(it) } },
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(origin?.serialize())
        parcel.writeString(destination?.serialize())
        // -1 marks a missing date, and the parcel constructor turns it back into null.
        parcel.writeLong(date?.toEpochMillis() ?: -1L)
        parcel.writeString(tariffContext)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TalnolorTariffRequestParams> {
        override fun createFromParcel(parcel: Parcel) = TalnolorTariffRequestParams(parcel)

        override fun newArray(size: Int) = arrayOfNulls<TalnolorTariffRequestParams?>(size)
    }
}
