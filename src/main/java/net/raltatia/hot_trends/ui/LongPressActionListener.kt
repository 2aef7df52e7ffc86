package net.raltatia.hot_trends.ui

import android.view.View
import app.util.AppUtils
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

/** A long press on a trend of the main list copies its title, as the detail's title does. */
class LongPressActionListener(private val activity: ActivityMain, private val adapter: SectionedRecyclerViewAdapter) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        val trend = adapter.trendAt(view) ?: return false
        AppUtils.vibrate(activity)
        AppUtils.copyToClipboard(activity, "Title", trend.title)
        return true
    }
}
