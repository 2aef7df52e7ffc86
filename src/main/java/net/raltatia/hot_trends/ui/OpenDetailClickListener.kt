package net.raltatia.hot_trends.ui

import android.content.Intent
import android.view.View
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

/** A tap on a trend of the main list opens its detail. */
class OpenDetailClickListener(private val activity: ActivityMain, private val adapter: SectionedRecyclerViewAdapter) : View.OnClickListener {

    override fun onClick(view: View) {
        val trend = adapter.trendAt(view) ?: return
        activity.startActivity(Intent(activity, ActivityDetail::class.java).putExtra("data_trend", trend))
    }
}
