/*
 * Runs the main trends screen. On creation it either fetches the country list in a coroutine or,
 * if a stored country id list exists, calls setupView directly. setupView builds a toolbar spinner
 * of countries, and each selection runs loadTrends, which fetches trends on the IO dispatcher and
 * groups them into date sections of a RecyclerView. The activity also shows a finish dialog on
 * back press, runs the notification permission flow on API 33 and later, schedules widget updates
 * and loads banner and native ads. mPrefs, isWidget, lastUpdate and the ad objects are shared
 * across these methods.
 */
package net.raltatia.hot_trends.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.ThemedSpinnerAdapter
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.commit
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.ui.handlers.CountryListBlock
import app.ui.handlers.CoroutineHostActivity
import app.ui.handlers.DialogResultListener
import app.ui.handlers.FinishDialogFragment
import app.ui.handlers.AdsInitCompleteListener
import app.ui.handlers.PermissionResultHandler
import app.ui.handlers.PermissionsDialogFragment
import app.ui.handlers.ProgressDialogFragment
import app.ui.handlers.TrendListBlock
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.raltatia.hot_trends.R
import net.raltatia.hot_trends.model.DataTrend
import app.trends.AppPreferences
import app.trends.Result
import app.util.AppUtils
import java.text.DateFormat
import java.util.Date
import java.util.Locale

/**
 * The bare launch calls in this class are resolved against the CoroutineHostActivity base, so
 * every coroutine here is started in the scope that base class provides.
 */
class ActivityMain : CoroutineHostActivity() {

    companion object {
        /**
         * Passed to overridePendingTransition as both the enter and exit animation resource, where
         * 0 means no animation.
         */
        const val DEFAULT_FLAG = 0
    }

    /**
     * Subclassing TypeToken keeps the List<String> type argument at runtime, so Gson can turn the
     * stored JSON array into a list of strings.
     */
    private class CountryNameListType : TypeToken<List<String>>()

    /**
     * Spinner adapter for country names. The closed spinner uses simple_list_item_1, while
     * drop-down rows use my_spinner_item. Implementing ThemedSpinnerAdapter lets the spinner pass
     * its popup theme to the rows.
     */
    private class CountryAdapter(context: Context, objects: Array<String>) : ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, objects), ThemedSpinnerAdapter {

        private val dropDownHelper  = ThemedSpinnerAdapter.Helper(context)

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled convertView is reused as is; new rows are inflated through the helper so
            // they take the theme given to setDropDownViewTheme.
            val view: View = convertView ?: dropDownHelper.dropDownViewInflater.inflate(R.layout.my_spinner_item, parent, false)
            view.findViewById<TextView>(R.id.TV_ITEM).text = getItem(position)
            return view
        }

        override fun getDropDownViewTheme(): Resources.Theme? = dropDownHelper.dropDownViewTheme
        override fun setDropDownViewTheme(theme: Resources.Theme?) { dropDownHelper.dropDownViewTheme = theme }

    }

    /**
     * Created in onCreate before setupView, fetchCountryList or any menu action reads it.
     */
    lateinit var mPrefs: AppPreferences
    /**
     * Set from the "is_widget" launch extra. While true, the first spinner selection uses the
     * widget's country and is not saved as current_position. loadTrends clears it after its first
     * run.
     */
    @JvmField var isWidget = false

    /**
     * Taken from the first trend of the last successful load; it stays null until then.
     */
    private var lastUpdate: Date? = null

    /**
     * One listener instance receives results from both the finish dialog and the notification
     * permission dialog, keyed by their tags.
     */
    private val fragmentResultListener = DialogResultListener(this)

    private lateinit var mRvMain: RecyclerView
    private lateinit var mPbMain: ProgressBar
    /**
     * Assigned only on API 33 and later. setupView launches it only under the same version check.
     */
    lateinit var mRegisterRequestPermissionNotification: ActivityResultLauncher<Array<String>>

    private lateinit var mAdContainerView: LinearLayout
    private var adView: AdView? = null
    /**
     * Replaced only from the AdLoader callback in loadNativeAd and destroyed in onDestroy.
     */
    @JvmField var nativeAd: NativeAd? = null

    @JvmField var nativeAdLoader: AdLoader? = null

    // ------------------------
    // アクティビティライフサイクル
    // ------------------------

    override fun onDestroy() { adView?.destroy(); nativeAd?.destroy(); super.onDestroy() }
    /**
     * Pauses the banner before the activity pauses, and onResume resumes it after the activity
     * resumes.
     */
    override fun onPause() { adView?.pause(); super.onPause() }
    /**
     * Zero resources switch off the transition animation when the screen comes back.
     */
    override fun onResume() { super.onResume(); overridePendingTransition(DEFAULT_FLAG, DEFAULT_FLAG); adView?.resume() }
    /**
     * The order matters here: the content view, mPrefs, the back callback and the permission
     * launcher are all set up before setupView or fetchCountryList can use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        // ステータスバーを設定
        window.apply {
            // Below API 30 the translucent status flag is cleared. Together with
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, this is what lets statusBarColor take effect.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)  clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = ContextCompat.getColor(this@ActivityMain, R.color.colorPrimaryDark)
        }

        // デフォルト設定
        mPrefs = AppPreferences(this)

        // バックボタンコールバックを設定
        onBackPressedDispatcher.addCallback {

            // A back press shows a finish confirmation dialog instead of closing at once; its
            // result arrives at fragmentResultListener under "DIALOG_FINISH".
            val fragment = FinishDialogFragment()
            fragment.arguments = Bundle()
            supportFragmentManager.setFragmentResultListener("DIALOG_FINISH", this@ActivityMain, fragmentResultListener)
            supportFragmentManager.commit   {
                add(fragment,"DIALOG_FINISH")
            }
            // Runs the add right away so the dialog exists before the callback returns; any
            // exception from this is dropped.
            try { supportFragmentManager.executePendingTransactions() } catch (ignored: Exception) {}

        }

        // --------------------
        // 広告インスタンス初期化
        mAdContainerView = findViewById(R.id.LL_AD)

        // 広告設定初期化
        MobileAds.initialize(this@ActivityMain, AdsInitCompleteListener(this))

        // registerForActivityResult has to be called before the activity is started, which is why
        // it happens in onCreate and not when the request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            // 通知パーミッションリクエスタ定義
            mRegisterRequestPermissionNotification = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), PermissionResultHandler(this))

        }

        // ウィジェットからの起動かを取得
        intent.extras?.let     { b -> isWidget = b.getBoolean("is_widget", false) }

        // --------------------
        // 国名リストを取得していない場合
        if   (mPrefs.getString("json_country_id", "").isEmpty())
        {
            // 国名リストを取得
            launch { fetchCountryList() }
        }
        else
        {
            // それ以外の場合、選択国名処理を行う。
            setupView()
        }

    }

    // ------------------------
    // オプションメニューを処理
    // ------------------------
    @SuppressLint("RestrictedApi")
    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        // Inflates the menu; the return value of true makes it show.
        menuInflater.inflate(R.menu.menu_main, menu)

        // MenuBuilder is restricted API (hence the SuppressLint); setOptionalIconsVisible shows
        // icons on overflow items.
        if (menu is MenuBuilder)    {
            menu.setOptionalIconsVisible(true)
        }
        return true
    }

    // --------------------
    // メニュー選択
    override fun onOptionsItemSelected(item: MenuItem): Boolean  {

        return  when(item.itemId)   {

            R.id.M_SETTING -> {

                // Opens settings without animation and finishes this activity, so it does not stay
                // on the back stack.
                startActivity(Intent(this@ActivityMain, ActivitySetting::class.java))
                overridePendingTransition(0, 0)
                finish()
                true

            }
            R.id.M_REFRESH -> {

                // Reloads trends in a new coroutine; the click is consumed at once.
                launch { loadTrends() }
                true

            }
            R.id.M_LASTUPDATE -> {

                // Before any successful load lastUpdate is null, so the click is consumed with no
                // toast.
                lastUpdate?.let {

                    // Medium date and short time in the device locale, put into str_last_update
                    // with String.format.
                    val df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault())
                    Toast.makeText(this, String.format(getString(R.string.str_last_update), df.format(it)), Toast.LENGTH_LONG).show()

                }
                true

            }
            else -> super.onOptionsItemSelected(item)

        }
    }

    // --------------------
    override fun onConfigurationChanged(newConfig: Configuration) {

        super.onConfigurationChanged(newConfig)

        (supportFragmentManager.findFragmentByTag("DIALOG_PERMISSION_NOTIFICATION") as? DialogFragment)?.let {

            // While the notification permission dialog is showing, the banner is not reloaded. In
            // every other case a new banner is built for the new configuration.
            if  (it.dialog != null) return

        }

        // 広告ロード
        loadBannerAd()

    }

    // ------------------------
    // 選択国名処理を行う。
    // ------------------------
    fun setupView() {

        // ツールバーを設定
        val toolbar = findViewById<Toolbar>(R.id.toolbar).apply  {

            // setSupportActionBar has to come before supportActionBar is read. The title is hidden
            // so the spinner takes its place.
            setSupportActionBar(this)
            supportActionBar?.setDisplayShowTitleEnabled(false)

        }

        // 国名リスト生成
        findViewById<Spinner>(R.id.spinner).apply   {

            // Names come from the "json_country_name" preference. This path runs after
            // "json_country_id" was found set or after fetchCountryList succeeds.
            val listCountryName = Gson().fromJson<List<String>>(mPrefs.getString("json_country_name", ""), CountryNameListType().type)
            // The toolbar's context gives the drop-down the toolbar's theme.
            adapter = CountryAdapter(toolbar.context, listCountryName.toTypedArray() )
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {

                    // --------------------
                    // 現在選択国の位置を設定
                    if (!isWidget)  mPrefs.edit().putInt("current_position", pos).apply()

                    // Every selection, including the one made by setSelection below, starts a
                    // separate trend load.
                    launch { loadTrends() }

                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}

            }

            // widget_country is stored as a string and parsed. For example, "3" selects the fourth
            // country. Otherwise the saved current_position is used, with 0 as the default.
            setSelection(if (isWidget) Integer.parseInt(mPrefs.getString("widget_country", "0")) else mPrefs.getInt("current_position", 0))

        }

        // --------------------
        // トレンドリストビューの設定
        mPbMain = findViewById(R.id.PB_MAIN)

        mRvMain =  findViewById<RecyclerView>(R.id.RV_MAIN).apply {

            // Fixed size and a vertical linear layout. The adapter is set later by loadTrends.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@ActivityMain)
            itemAnimator = DefaultItemAnimator()

        }

        // --------------------
        if  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            // POST_NOTIFICATIONS is a runtime permission only from API 33 on, which is why older
            // versions go straight to scheduling and ads.
            val permissions = arrayOf(Manifest.permission.POST_NOTIFICATIONS)

            // 通知パーミッションの取得が許可されている場合
            if  (AppUtils.isPermissionGranted(this, *permissions) )
            {
                // ウィジェット更新をスケジュール
                scheduleWidgetUpdate()

                // 広告ロード
                loadBannerAd()

            }
            else
            {
                // ユーザーが通知パーミッション取得を許可している場合、パーミッションをリクエストする。
                if(mPrefs.getBoolean("agree_permissions_notification", false))   {
                    // The user has already agreed in the app's own dialog, so the system request
                    // is made directly; PermissionResultHandler receives the outcome.
                    mRegisterRequestPermissionNotification.launch(permissions)
                }
                else    {
                    // ユーザーにパーミッション取得の許可を求める。
                    val fragment = PermissionsDialogFragment()
                    // The dialog's text entries are passed as an array resource id under "id".
                    fragment.arguments = Bundle().apply  { putInt("id", R.array.permission_notification_entries) }
                    supportFragmentManager.setFragmentResultListener("DIALOG_PERMISSION_NOTIFICATION", this@ActivityMain, fragmentResultListener)
                    supportFragmentManager.commit {
                        add(fragment,"DIALOG_PERMISSION_NOTIFICATION")
                    }
                    // The add runs right away, and any exception is ignored, as for the finish
                    // dialog.
                    try { supportFragmentManager.executePendingTransactions() } catch (ignored: Exception) {}
                }
            }

        }
        else
        {
            // Apiレベル33より前のバージョンの場合、ウィジェットをアップデートする。
            scheduleWidgetUpdate()

            // 広告ロード
            loadBannerAd()

        }

    }

    // ------------------------
    // ウィジェット更新のスケジュール
    // ------------------------
    fun scheduleWidgetUpdate() {

        // An interval of "0" turns off widget updates. An unset value counts as "1", so scheduling
        // goes on.
        if (mPrefs.getString("widget_interval", "1") == "0") return

        // The battery optimization exemption request is made only when a widget is placed.
        if (AppUtils.isWidgetAdded(this)) {

            AppUtils.requestBatteryOptimizationExemption(this, true)

        }

    }

    /**
     * Shows the progress bar in place of the list while TrendListBlock runs on the IO dispatcher.
     * Any exception gives a null result; only non-cancellation exceptions are reported.
     */
    private suspend fun loadTrends() {

        mPbMain.visibility = View.VISIBLE
        mRvMain.visibility = View.GONE

        // トレンド取得
        val result: Result? = try {  withContext(Dispatchers.IO, TrendListBlock(this@ActivityMain)) } // リストデータを取得
                              catch (e: Exception) {

                                  if (e !is CancellationException) AppUtils.reportException(this, e)

                                  null
                              }
        // Cleared whatever the outcome, so later spinner selections are saved as current_position.
        isWidget = false

        // The list is shown again even when loading failed, keeping whatever adapter it had.
        mPbMain.visibility = View.GONE
        mRvMain.visibility = View.VISIBLE

        if (result != null) {

            // A Result with hasProblem shows its message and leaves the list unchanged.
            if (result.hasProblem) {

                Toast.makeText(this,result.message,Toast.LENGTH_SHORT).show()

            } else {

                // --------------------
                // データ表示
                with(result.value!! as List<DataTrend> ) {

                    // 最終更新日時
                    lastUpdate = get(0).lastUpdate

                    // 同じ日付のトレンドリスト
                    var trendA: ArrayList<DataTrend>? = null

                    // 日付ごとのトレンドリストをセクションとして追加
                    val adapter = SectionedRecyclerViewAdapter()
                    // "-" is the starting value, so the first trend always opens a new group.
                    // Example: dates A, A, B. At the first A, trendA is still null, so nothing is
                    // added and a new list is started. The second A joins it. At B, section A with
                    // two items is added and a new list is started. After the loop, section B with
                    // one item is added.
                    var trendDate = "-"
                    for (trend in this) {

                        if (trendDate != trend.trendDate)   {

                            // Only neighboring trends with equal dates are grouped together, so
                            // the same date appearing again later opens another section.
                            if  (trendA != null )   adapter.addSection(trendDate, trendA)

                            trendA  = arrayListOf<DataTrend>()

                        }

                        // trendA is never null at this point, because a list is always created on
                        // the first pass.
                        trendA?.add(trend)
                        trendDate   = trend.trendDate

                    }
                    // ラストをセクションとして追加
                    if  (trendA != null )   adapter.addSection(trendDate, trendA)

                    // A new adapter replaces the old one on each successful load.
                    mRvMain.adapter = adapter

                }

            }

        }
    }

    // --------------------
    // 国名リスト取得
    private suspend fun fetchCountryList() {

        // Remains null if the fetch throws.
        var result: Result? = null

        // --------------------
        // プログレスダイアログを表示
        supportFragmentManager.commit {
            val msg = getString(R.string.msg_set_country_list_wait)
            val fragment = ProgressDialogFragment()
            // A progress dialog with a wait message; "cancelable" is false.
            fragment.arguments = Bundle().apply { putString("message", msg);putBoolean("cancelable", false) }
            add(fragment, "DIALOG_PROGRESS")
        }.also { try {supportFragmentManager.executePendingTransactions()} catch (ignored: Exception){} }

        // Fetched on the IO dispatcher; only non-cancellation exceptions are reported.
        result = try {  withContext(Dispatchers.IO, CountryListBlock(this@ActivityMain)) } // 国名リストを取得
                 catch (e: Exception) {

                     if (e !is CancellationException) AppUtils.reportException(this, e)

                     null

                 }

        // --------------------
        // プログレスダイアログを閉じる
        (supportFragmentManager.findFragmentByTag("DIALOG_PROGRESS") as? DialogFragment)?.let {

            // Closes the progress dialog by passing its Dialog to onDismiss, if one exists.
            it.dialog?.let { d -> it.onDismiss(d)  }

        }

        // A null result does nothing further: setupView is not called and the activity stays open.
        result?.let {

            // --------------------
            // 取得に失敗した場合
            if (it.hasProblem) {

                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                // Failure shows the message and then closes the activity.
                finish()

            } else {

                // --------------------
                // 国名の選択を行う
                setupView()

            }

        }

    }

    // --------------------
    // トレンドリストアダプター定義
    // --------------------
    private fun SectionedRecyclerViewAdapter.addSection(title: String, item: ArrayList<DataTrend>) {

        // Each date section gets its own TrendAdapter. Its click and long-click listeners get both
        // this activity and the outer sectioned adapter.
        val section = TrendAdapter(this@ActivityMain, title, item)
        section.onItemClickListener = OpenDetailClickListener(this@ActivityMain, this)
        section.onItemLongClickListener = LongPressActionListener(this@ActivityMain, this)
        // This calls the library's addSection(Section), not this two-argument extension again,
        // because the argument types differ.
        addSection(section)

    }

    // --------------------
    // 広告ロード
    // --------------------
    fun loadBannerAd()
    {
        // Any exception while building the banner is printed and the screen goes on without it.
        try {

            // The previous banner is destroyed before it is replaced below.
            adView?.destroy()
            AdView(this@ActivityMain).apply {

                // adView is assigned first so onPause, onResume and onDestroy act on the newest
                // banner.
                adView = this

                adUnitId = "<BANNER_AD_UNIT_ID>"

                // The container is emptied so it never holds more than one banner.
                mAdContainerView.removeAllViews()
                mAdContainerView.addView(this)

                // The ad size is set before loadAd is called.
                adSize = AppUtils.getAdSize(this@ActivityMain)

                loadAd(AdRequest.Builder().build())

            }

        } catch (e : Exception) { e.printStackTrace() }

    }

    // --------------------
    // ネイティブ広告ロード
    // --------------------
    fun loadNativeAd()
    {
        try {

            // The previous native ad is released, and nativeAd stays null until the loader's
            // callback delivers a new one.
            nativeAd?.destroy()
            nativeAd = null

            // The loader is stored in nativeAdLoader, and the request is sent as soon as it is
            // built.
            nativeAdLoader =
                AdLoader.Builder(this@ActivityMain, "<NATIVE_AD_UNIT_ID>")
                    .forNativeAd { ad -> nativeAd = ad }
                    .withNativeAdOptions(NativeAdOptions.Builder().build())
                    .build().apply {  loadAd(AdRequest.Builder().build()) }

        } catch (e : Exception) { e.printStackTrace() }

    }


}
