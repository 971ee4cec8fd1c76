/*
 * Makes a list of float values and its matching labels Parcelable: writeToParcel writes a count,
 * then the floats, then the labels, and the Parcel constructor reads them back in that same order.
 */
package com.evveno.android.model.stats

import android.os.Parcel
import android.os.Parcelable

data class CombinedPercentageStat(
    val values: List<Float>,
    val labels: List<String>
) : Parcelable {

    @Suppress("Unused")
    constructor(parcel: Parcel) : this(
        mutableListOf<Float>().apply {
            // The count written first says how many floats follow, so an empty list round-trips as
            // a single zero.
            repeat(parcel.readInt()) {
                add(parcel.readFloat())
            }
        },
        parcel.createStringArrayList()!!
    )

    @Suppress("Unused")
    val size get() = values.size

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(values.size)
        for (f in values) parcel.writeFloat(f)
        parcel.writeStringList(labels)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CombinedPercentageStat> {
        override fun createFromParcel(parcel: Parcel): CombinedPercentageStat {
            return CombinedPercentageStat(parcel)
        }

        override fun newArray(size: Int): Array<CombinedPercentageStat?> {
            return arrayOfNulls(size)
        }
    }
}
