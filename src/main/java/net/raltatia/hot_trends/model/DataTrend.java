/*
 * Holds one ranked trend record (rank, title, traffic estimate, link, picture and one news item)
 * that Gson fills from JSON and that Android passes between components in a Parcel. Gson matches
 * each @SerializedName key to its field. writeToParcel and the nested Creator must handle the
 * fields in the same order so that a record reads back equal to the one written. getNews gathers
 * the news fields and the picture into a single News.
 */
package net.raltatia.hot_trends.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public final class DataTrend implements Parcelable {
    /**
     * Android finds a Parcelable's factory through this public static field named CREATOR, so
     * renaming it stops the class from being read back out of a Parcel.
     */
    public static final Parcelable.Creator<DataTrend> CREATOR = new DataTrend.Creator();

    /**
     * Gson matches JSON keys against these annotation strings rather than the field names, so
     * editing a string stops that field from being filled.
     */
    @SerializedName("rank")
    private int rank;
    @SerializedName("title")
    private String title;
    @SerializedName("approx_traffic")
    private int approxTraffic;
    @SerializedName("link")
    private String link;
    @SerializedName("picture")
    private String picture;
    @SerializedName("picture_source")
    private String pictureSource;
    @SerializedName("news_title")
    private String newsTitle;
    @SerializedName("news_snippet")
    private String newsSnippet;
    @SerializedName("news_url")
    private String newsUrl;
    @SerializedName("news_source")
    private String newsSource;
    @SerializedName("trend_date")
    private String trendDate;
    /**
     * Only lastUpdate is left null by the shorter constructors, and it is parcelled as a
     * Serializable rather than as a string.
     */
    @SerializedName("last_update")
    private Date lastUpdate;

    /**
     * Gson calls a no-argument constructor when one exists, so any key missing from the JSON keeps
     * the default set through this chain.
     */
    public DataTrend() {
        this(0);
    }

    /**
     * Defaults every string to empty, both counts to zero and lastUpdate to null.
     */
    public DataTrend(int rank) {
        this(rank, "", 0, "", "", "", "", "", "", "", "", null);
    }

    /**
     * The parameter order matches the read order in Creator.createFromParcel, and values,
     * including nulls, are stored as given.
     */
    public DataTrend(int rank, String title, int approxTraffic, String link, String picture, String pictureSource, String newsTitle, String newsSnippet, String newsUrl, String newsSource, String trendDate, Date lastUpdate) {
        this.rank = rank;
        this.title = title;
        this.approxTraffic = approxTraffic;
        this.link = link;
        this.picture = picture;
        this.pictureSource = pictureSource;
        this.newsTitle = newsTitle;
        this.newsSnippet = newsSnippet;
        this.newsUrl = newsUrl;
        this.newsSource = newsSource;
        this.trendDate = trendDate;
        this.lastUpdate = lastUpdate;
    }

    public final int getApproxTraffic() {
        return this.approxTraffic;
    }

    public final Date getLastUpdate() {
        return this.lastUpdate;
    }

    public final String getLink() {
        return this.link;
    }

    public final String getNewsSnippet() {
        return this.newsSnippet;
    }

    public final String getNewsSource() {
        return this.newsSource;
    }

    public final String getNewsTitle() {
        return this.newsTitle;
    }

    public final String getNewsUrl() {
        return this.newsUrl;
    }

    /**
     * The one news item this trend holds, as the list that its readers take.
     */
    public final List<News> getNews() {
        // A new News is built on each call from the current fields, so setter changes show up in
        // later calls. The picture doubles as the item's image, and the singleton list cannot be
        // resized or altered.
        return Collections.singletonList(new News(newsTitle, newsSnippet, newsUrl, picture, newsSource));
    }

    public final String getPicture() {
        return this.picture;
    }

    public final String getPictureSource() {
        return this.pictureSource;
    }

    public final int getRank() {
        return this.rank;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getTrendDate() {
        return this.trendDate;
    }

    public final void setApproxTraffic(int approxTraffic) {
        this.approxTraffic = approxTraffic;
    }

    public final void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public final void setLink(String str) {
        this.link = str;
    }

    public final void setNewsSnippet(String str) {
        this.newsSnippet = str;
    }

    public final void setNewsSource(String str) {
        this.newsSource = str;
    }

    public final void setNewsTitle(String str) {
        this.newsTitle = str;
    }

    public final void setNewsUrl(String str) {
        this.newsUrl = str;
    }

    public final void setPicture(String str) {
        this.picture = str;
    }

    public final void setPictureSource(String str) {
        this.pictureSource = str;
    }

    public final void setRank(int n) {
        this.rank = n;
    }

    public final void setTitle(String str) {
        this.title = str;
    }

    public final void setTrendDate(String str) {
        this.trendDate = str;
    }

    @Override
    public final int describeContents() {
        // Zero declares that the parcelled data holds no file descriptors.
        return 0;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The class is final, so instanceof admits only DataTrend itself and equality stays
        // symmetric.
        if (!(o instanceof DataTrend)) {
            return false;
        }
        DataTrend trend = (DataTrend) o;
        if (rank != trend.rank) {
            return false;
        }
        // Objects.equals treats two nulls as equal, so null strings compare without throwing.
        if (!Objects.equals(title, trend.title)) {
            return false;
        }
        if (approxTraffic != trend.approxTraffic) {
            return false;
        }
        if (!Objects.equals(link, trend.link)) {
            return false;
        }
        if (!Objects.equals(picture, trend.picture)) {
            return false;
        }
        if (!Objects.equals(pictureSource, trend.pictureSource)) {
            return false;
        }
        if (!Objects.equals(newsTitle, trend.newsTitle)) {
            return false;
        }
        if (!Objects.equals(newsSnippet, trend.newsSnippet)) {
            return false;
        }
        if (!Objects.equals(newsUrl, trend.newsUrl)) {
            return false;
        }
        if (!Objects.equals(newsSource, trend.newsSource)) {
            return false;
        }
        if (!Objects.equals(trendDate, trend.trendDate)) {
            return false;
        }
        // Date equality compares the millisecond instant.
        if (!Objects.equals(lastUpdate, trend.lastUpdate)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each step adds the next field's hash to the running total and multiplies by 31, using
        // the fields in the order that equals checks them. lastUpdate is added last with no
        // multiply, and null counts as 0.
        int result = Integer.hashCode(rank) * 31;
        result = (title.hashCode() + result) * 31;
        result = (Integer.hashCode(approxTraffic) + result) * 31;
        result = (link.hashCode() + result) * 31;
        result = (picture.hashCode() + result) * 31;
        result = (pictureSource.hashCode() + result) * 31;
        result = (newsTitle.hashCode() + result) * 31;
        result = (newsSnippet.hashCode() + result) * 31;
        result = (newsUrl.hashCode() + result) * 31;
        result = (newsSource.hashCode() + result) * 31;
        result = (trendDate.hashCode() + result) * 31;
        return result + (lastUpdate == null ? 0 : lastUpdate.hashCode());
    }

    @Override
    public final String toString() {
        // Lists all twelve fields in declaration order, and null values print as "null".
        return "DataTrend(rank=" + rank + ", title=" + title + ", approxTraffic=" + approxTraffic + ", link=" + link
                + ", picture=" + picture + ", pictureSource=" + pictureSource + ", newsTitle=" + newsTitle
                + ", newsSnippet=" + newsSnippet + ", newsUrl=" + newsUrl + ", newsSource=" + newsSource
                + ", trendDate=" + trendDate + ", lastUpdate=" + lastUpdate + ")";
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // This write order is the parcel format and must match the argument order read in
        // createFromParcel. The flags are not consulted.
        out.writeInt(rank);
        out.writeString(title);
        out.writeInt(approxTraffic);
        out.writeString(link);
        out.writeString(picture);
        out.writeString(pictureSource);
        out.writeString(newsTitle);
        out.writeString(newsSnippet);
        out.writeString(newsUrl);
        out.writeString(newsSource);
        out.writeString(trendDate);
        // The Date goes through Java serialization and comes back with readSerializable plus a
        // cast.
        out.writeSerializable(lastUpdate);
    }

    public static final class Creator
            implements Parcelable.Creator {

        @Override
        public final Object createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so these reads consume the parcel in exactly
            // the order writeToParcel wrote it.
            return new DataTrend(parcel.readInt(), parcel.readString(), parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), (Date) parcel.readSerializable());
        }

        @Override
        public final Object[] newArray(int n) {
            // Used when unparcelling arrays of DataTrend and returns n slots that are all null.
            return new DataTrend[n];
        }
    }
}
