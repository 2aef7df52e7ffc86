package app.util

import com.google.gson.reflect.TypeToken

import net.raltatia.hot_trends.model.DataTrend

// Gson type of the cached trend list (.list_trend.json); the type argument is kept by subclassing.
class TrendListType : TypeToken<List<DataTrend>>()
