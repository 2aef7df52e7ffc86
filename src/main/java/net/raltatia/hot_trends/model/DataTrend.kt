/*
 * Holds one ranked trend and its news items, with fields mapped from JSON keys through Gson
 * annotations and passed between Android components as a Parcelable. Because a Parcel has no field
 * names, writeToParcel and createFromParcel must handle the fields in the same order.
 */
package net.raltatia.hot_trends.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date

data class DataTrend (
    @SerializedName("rank") var rank: Int = 0,
    @SerializedName("title") var title: String = "",
    @SerializedName("approx_traffic") var approxTraffic: Int = 0,
    @SerializedName("link") var link: String = "",
    @SerializedName("news") var news: List<News> = emptyList(),
    @SerializedName("trend_date") var trendDate: String = "",
    @SerializedName("last_update") var lastUpdate: Date? = null
):
    Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Fields go out as rank, title, traffic, link, news, trend date, last update, and
        // createFromParcel reads them back in that order.
        parcel.writeInt(rank)
        parcel.writeString(title)
        parcel.writeInt(approxTraffic)
        parcel.writeString(link)
        // News items are written as a count followed by each item's own parcel data
        parcel.writeInt(news.size)
        for (item in news) {
            item.writeToParcel(parcel, flags)
        }
        parcel.writeString(trendDate)
        // A null lastUpdate is written as a null serializable and read back as null.
        parcel.writeSerializable(lastUpdate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DataTrend> {
        override fun createFromParcel(parcel: Parcel): DataTrend {
            val rank = parcel.readInt()
            // title, link and trendDate are non-null types, so writeToParcel always writes a
            // string for each; if readString returns null, !! throws.
            val title = parcel.readString()!!
            val approxTraffic = parcel.readInt()
            val link = parcel.readString()!!
            val size = parcel.readInt()
            val news = ArrayList<News>(size)
            for (i in 0 until size) {
                news.add(News.CREATOR.createFromParcel(parcel))
            }
            val trendDate = parcel.readString()!!
            val lastUpdate = parcel.readSerializable() as Date?
            return DataTrend(rank, title, approxTraffic, link, news, trendDate, lastUpdate)
        }

        override fun newArray(size: Int): Array<DataTrend?> {
            return arrayOfNulls(size)
        }
    }
}
