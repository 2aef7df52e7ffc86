/*
 * Holds one news item of a trend, with fields mapped from JSON keys by Gson, and is parcelable so
 * it can be nested in DataTrend's parcel. DataTrend relies on createFromParcel reading exactly the
 * five strings written here, so its later fields stay aligned.
 */
package net.raltatia.hot_trends.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class News (
    @SerializedName("title") var title: String = "",
    @SerializedName("snippet") var snippet: String = "",
    @SerializedName("url") var url: String = "",
    @SerializedName("picture") var picture: String = "",
    @SerializedName("source") var source: String = ""
):
    Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(snippet)
        parcel.writeString(url)
        parcel.writeString(picture)
        parcel.writeString(source)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<News> {
        override fun createFromParcel(parcel: Parcel): News {
            // The arguments are positional, so they must follow writeToParcel's order: title,
            // snippet, url, picture, source.
            return News(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<News?> {
            return arrayOfNulls(size)
        }
    }
}
