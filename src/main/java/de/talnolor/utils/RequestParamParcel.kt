/*
 * Carries a BaseRequest through a Parcel as its serialize2 string and rebuilds it with
 * BaseRequest.parse. A null request writes a null string and reads back as null.
 */
package de.talnolor.utils

import android.os.Parcel
import android.os.Parcelable

import de.talnolor.data.request.BaseRequest

class RequestParamParcel(val params: BaseRequest?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(params?.serialize2())
    }

    companion object CREATOR : Parcelable.Creator<RequestParamParcel> {
        override fun createFromParcel(parcel: Parcel): RequestParamParcel {
            val param = parcel.readString()
            return RequestParamParcel(param?.let { BaseRequest.parse(param) })
        }

        override fun newArray(size: Int): Array<RequestParamParcel?> {
            return arrayOfNulls(size)
        }
    }
}
