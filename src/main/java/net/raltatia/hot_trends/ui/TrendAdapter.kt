/*
 * Binds one date's trends in a sectioned RecyclerView. The section's title string is parsed as a
 * date for the header, and each row shows one DataTrend, with its picture loaded through Glide.
 * The click and long-click listeners are set on the section from outside and attached to each row
 * as it is bound. trendAt maps a tapped row view back to its section and item, so those shared
 * listeners know which trend was hit.
 */
package net.raltatia.hot_trends.ui

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import com.bumptech.glide.Glide
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import net.raltatia.hot_trends.R
import net.raltatia.hot_trends.model.DataTrend
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * One date of the main list: a date header, then a row per trend.
 */
class TrendAdapter(private val activity: ActivityMain, private val title: String, val items: ArrayList<DataTrend>) :
    Section(SectionParameters.builder().itemResourceId(R.layout.row_trend_item).headerResourceId(R.layout.row_header).build()) {

    /**
     * Both listeners are read at bind time, so one set later reaches only rows bound after that.
     */
    var onItemClickListener: View.OnClickListener? = null
    var onItemLongClickListener: View.OnLongClickListener? = null

    private class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        val date: TextView = view.findViewById(R.id.TV_DATE)
    }

    private class TrendHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.IV_PICTURE)
        val title: TextView = view.findViewById(R.id.TV_TITLE)
        val traffic: TextView = view.findViewById(R.id.TV_APPROX_TRAFFIC)
        val newsTitle: TextView = view.findViewById(R.id.TV_NEWS_TITLE)
        val newsSource: TextView = view.findViewById(R.id.TV_NEWS_SOURCE)
    }

    override fun getContentItemsTotal(): Int = items.size

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder = HeaderHolder(view)

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        // The title is the yyyyMMdd date of the section; Japanese gets its own pattern.
        val sdf = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        // An unparsable title returns early and leaves the header's text unchanged.
        val date = try { sdf.parse(title) } catch (e: Exception) { null } ?: return
        (holder as HeaderHolder).date.text = if (Locale.getDefault().language == Locale.JAPANESE.language) {
            // The same formatter gets the Japanese year-month-day-weekday pattern; other languages
            // use the locale's full date style.
            sdf.applyPattern("yyyy年M月d日 E曜日"); sdf.format(date)
        } else DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault()).format(date)
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder = TrendHolder(view)

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val trend = items[position]
        with(holder as TrendHolder) {
            title.text = trend.title
            traffic.text = AppUtils.fromHtml2(AppUtils.formatTraffic(activity, trend.approxTraffic, false))
            // Setting the placeholder for an empty picture replaces any image the recycled row
            // showed before.
            if (TextUtils.isEmpty(trend.picture)) image.setImageResource(R.drawable.ic_picture_none)
            else Glide.with(activity).load(trend.picture).override(300, 300).into(image)
            newsTitle.text = AppUtils.fromHtml2(trend.newsTitle)
            newsSource.text = trend.newsSource
            itemView.setOnClickListener(onItemClickListener)
            itemView.setOnLongClickListener(onItemLongClickListener)
        }
    }
}

/** The trend of a row view in a list of TrendAdapter sections. */
fun SectionedRecyclerViewAdapter.trendAt(view: View): DataTrend? {
    // A view that is not attached to a RecyclerView gives null.
    val position = (view.parent as? RecyclerView)?.getChildAdapterPosition(view) ?: return null
    if (position == RecyclerView.NO_POSITION) return null
    // A position that belongs to a section of another type gives null.
    val section = getSectionForPosition(position) as? TrendAdapter ?: return null
    // getOrNull turns an out-of-range position within the section into null rather than an
    // exception.
    return section.items.getOrNull(getPositionInSection(position))
}
