package net.raltatia.hot_trends.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.l4digital.fastscroll.FastScrollRecyclerView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.raltatia.hot_trends.R
import net.raltatia.hot_trends.model.Geos

import unnamed.ActionClickListener
import unnamed.ActivityCallback
import unnamed.AppUtils
import unnamed.BaseDialog
import unnamed.ContextHolder
import unnamed.CountryAdapter
import unnamed.CountrySelectListener
import unnamed.InsetsUtils
import unnamed.ListItemAnimator
import unnamed.MenuImpl
import unnamed.MessagePayloadParser
import unnamed.PaddingInsets
import unnamed.ProgressDialogFragment
import unnamed.SearchCloseAction
import unnamed.ThemeUtils
import unnamed.TrendsRepository

/**
 * Country picker. It returns the chosen id and name with RESULT_OK, and otherwise finishes with
 * defaultResultCode.
 */
class ActivityCountries : ContextHolder() {
    companion object {
        const val defaultResultCode = Activity.RESULT_CANCELED
    }

    // レイアウト
    private lateinit var mLlProgress: LinearLayout
    private lateinit var mRvMain: FastScrollRecyclerView

    // 検索ビュー
    private var mSearchView: SearchView? = null

    // アダプタ
    private var mAdapter: CountryAdapter? = null

    // ActivityResult
    private lateinit var mReturnIntent: Intent

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and before layout inflation, so any theme it applies reaches
        // the inflated views.
        ThemeUtils.applyTheme(this)

        super.onCreate(savedInstanceState)

        // レイアウトを読み込む
        setContentView(R.layout.activity_countries)

        // ツールバーを設定
        setToolbar(findViewById<Toolbar>(R.id.toolbar))

        // WindowInsetsに Paddingを設定
        findViewById<View>(R.id.root_content).apply {
            val padding = PaddingInsets(
                paddingLeft,
                true,
                paddingTop,
                true,
                paddingRight,
                true,
                paddingBottom,
                true
            )

            InsetsUtils.setInsetsListener(this, padding)
        }

        // ActivityResult
        mReturnIntent = Intent().also {
            // The result is set up front, so leaving with back reports a cancel. This same intent
            // is later filled with the chosen country and returned with RESULT_OK.
            setResult(defaultResultCode, it)
        }

        // レイアウト
        mLlProgress = findViewById(R.id.ll_progress)

        // リサイクラービュー
        mRvMain = findViewById<FastScrollRecyclerView>(R.id.rv_main).apply {
            setHasFixedSize(true)
        }

        mRvMain.setItemAnimator(ListItemAnimator())
        mRvMain.setLayoutManager(LinearLayoutManager())

        this.lifecycleScope.launch {
            loadCountries()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        (menu as? MenuImpl)?.apply {
            optionalIconsVisible = true
        }

        menuInflater.inflate(R.menu.menu_countries, menu)
        menu.findItem(R.id.M_FILTER).also {
            mSearchView = it.actionView as SearchView
            mSearchView?.queryHint = getString(R.string.menu_filter)

            mSearchView?.findViewById<ImageView>(R.id.search_close_btn)
                ?.apply {
                    setOnClickListener(
                        ActionClickListener(
                        SearchCloseAction(
                            this@ActivityCountries,
                            it,
                            0
                        )
                    ))
                }

            mSearchView?.setOnQueryTextListener(MessagePayloadParser(this, 4))
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> {
                // 戻る処理
                backDispatcher().handleBack()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    suspend fun loadCountries() {
        setLoading(true)

        try {
            val o: Geos = withContext(Dispatchers.IO) {
                TrendsRepository.getGeos(this@ActivityCountries)
            }
            mAdapter = CountryAdapter(this, this, o.children).also {
                it.listener = CountrySelectListener(this)
                it.callback = ActivityCallback(this, 7)
            }

            mRvMain.setAdapter(mAdapter)
            // 指定した国が存在すればその位置までスクロールする
            intent.getStringExtra("country_id").let { d ->
                if (!d.isNullOrBlank()) {
                    o.children.firstOrNull {
                        // Suffix match: an extra of "geo_JP" matches id "JP". The first child in
                        // list order that matches wins.
                        d.endsWith(it.id)
                    }.apply {
                        var position = -1
                        if (this != null) {
                            // The position is the index of the first child whose id equals the
                            // match.
                            position =
                                o.children.indexOfFirst { g -> g.id == this.id }
                        }

                        if (position > -1) {
                            mRvMain.X(position)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // When handleError returns true, the method returns before setLoading(false), so the
            // progress view stays shown.
            if (AppUtils.handleError(this, e)) {
                return
            }
        }

        setLoading(false)
    }

    /**
     * Shows a non-cancelable progress dialog, checks the id on the IO dispatcher, then either
     * returns the country as the result or shows a toast.
     */
    suspend fun validateUrl(id: String, name: String) {
        // 検証中
        val fm = fragmentManager()
        val msg = this@ActivityCountries.getString(R.string.msg_please_wait)

        ProgressDialogFragment().apply {
            val bundle = Bundle()
            bundle.putString("message", msg)
            bundle.putBoolean("cancelable", false)

            this.setArgs(bundle)

            // Once state is saved, no dialog is shown and validation still runs.
            if (!fm.isStateSaved()) {
                (fm.findByTag("DIALOG_PROGRESS") as? BaseDialog)?.dismissDialog()

                // Failures while flushing pending transactions are ignored.
                kotlin.runCatching {
                    fm.executePending()
                }

                this.showDialog(fm, "DIALOG_PROGRESS")

                kotlin.runCatching {
                    fm.executePending()
                }
            }
        }

        val isValid = try {
            // ID の有効性検証
            withContext(Dispatchers.IO) {
                TrendsRepository.isValidUrl(this@ActivityCountries, id)
            }
        } catch (e: Exception) {
            // When handleError returns true, no result or toast follows, but the finally block
            // still dismisses the dialog. Any other error counts as invalid.
            if (AppUtils.handleError(this, e)) {
                return
            }
            false
        } finally {
            // 進捗ダイアログを非表示
            (fm.findByTag("DIALOG_PROGRESS") as? BaseDialog)?.dismissDialog()

            kotlin.runCatching {
                fm.executePending()
            }
        }

        if (isValid) {
            // URLにアクセスできたとき

            // 国情報を返してアクティビティを終える
            mReturnIntent.also {
                val bundle = Bundle()
                bundle.putString("id", id)
                bundle.putString("name", name)
                it.putExtras(bundle)

                setResult(Activity.RESULT_OK, it)
            }

            finish()
        } else {
            // URLが有効ではないとき
            AppUtils.showToast(this,
                this.getString(R.string.msg_is_valid_url_failed),
                Toast.LENGTH_SHORT)
        }
    }

    /**
     * Progress view and list are never visible together, and search is disabled while loading.
     */
    fun setLoading(isLoading: Boolean) {
        mSearchView?.isEnabled = !isLoading

        mLlProgress.visibility =
            if (isLoading) {
                View.VISIBLE
            } else {
                View.GONE
            }

        mRvMain.visibility =
            if (!(isLoading)) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }
}
