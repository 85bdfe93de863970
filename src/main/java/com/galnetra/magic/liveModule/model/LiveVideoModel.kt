package com.galnetra.magic.liveModule.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The recording the player opens: its play url and media id, handed over as an intent extra.
 */
data class LiveVideoModel(val url: String?, val mediaId: String?) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(mediaId)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LiveVideoModel> {
            override fun createFromParcel(parcel: Parcel) = LiveVideoModel(parcel.readString(), parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<LiveVideoModel>(size)
        }
    }
}
