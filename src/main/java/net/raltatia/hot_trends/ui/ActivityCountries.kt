/*
 * Lets the user pick a country from the list that TrendRepository.getGeos returns, and hands it
 * back to the caller as an activity result. onCreate sets up an edge-to-edge layout, registers a
 * cancelled default result and starts loadCountries in lifecycleScope. loadCountries fills a
 * CountryAdapter, attaches its select listener and scroll callback, and scrolls to the country
 * named by the "country_id" extra. The toolbar's filter SearchView sends its queries to
 * CountryQueryListener. validateUrl checks an id off the main thread behind a non-cancelable
 * progress dialog; on success it returns the id and name with RESULT_OK and finishes.
 */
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

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.l4digital.fastscroll.FastScrollRecyclerView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.raltatia.hot_trends.R
import net.raltatia.hot_trends.model.Geos

import app.trends.TrendRepository
import app.ui.handlers.ProgressDialogFragment
import app.util.AppUtils

import unnamed.ActionClickListener
import unnamed.ScrollToTopCallback
import unnamed.CountryAdapter
import unnamed.CountryQueryListener
import unnamed.CountrySelectListener
import unnamed.SearchCloseAction

class ActivityCountries : AppCompatActivity() {
    companion object {
        /**
         * The caller receives this result if the activity closes before any country passes
         * validateUrl.
         */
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
        // Draws behind the system bars (edge to edge); root_content takes their insets as padding.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        super.onCreate(savedInstanceState)

        // レイアウトを読み込む
        setContentView(R.layout.activity_countries)

        // ツールバーを設定
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // WindowInsetsに Paddingを設定
        findViewById<View>(R.id.root_content).apply {
            // The layout's own padding is captured once, so each insets pass adds the system bars
            // to the original values instead of stacking on earlier results.
            val padding = Insets.of(
                paddingLeft,
                paddingTop,
                paddingRight,
                paddingBottom
            )

            ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
                val bars = Insets.add(padding, insets.getInsets(WindowInsetsCompat.Type.systemBars()))
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
                // The insets are returned unconsumed, so child views still receive them.
                insets
            }
        }

        // ActivityResult
        mReturnIntent = Intent().also {
            // The same Intent is later filled with the chosen country and set with RESULT_OK, so
            // backing out earlier still returns this default.
            setResult(defaultResultCode, it)
        }

        // レイアウト
        mLlProgress = findViewById(R.id.ll_progress)

        // リサイクラービュー
        mRvMain = findViewById<FastScrollRecyclerView>(R.id.rv_main).apply {
            setHasFixedSize(true)
        }

        mRvMain.setItemAnimator(DefaultItemAnimator())
        mRvMain.setLayoutManager(LinearLayoutManager(this))

        // lifecycleScope cancels the load if the activity is destroyed.
        this.lifecycleScope.launch {
            loadCountries()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        (menu as? MenuBuilder)?.apply {
            setOptionalIconsVisible(true)
        }

        menuInflater.inflate(R.menu.menu_countries, menu)
        menu.findItem(R.id.M_FILTER).also {
            // mSearchView stays null until the menu is created, so setLoading uses a safe call on
            // it.
            mSearchView = it.actionView as SearchView
            mSearchView?.queryHint = getString(R.string.menu_filter)

            mSearchView?.findViewById<ImageView>(R.id.search_close_btn)
                ?.apply {
                    // The close button's click is routed to SearchCloseAction, which receives the
                    // filter menu item.
                    setOnClickListener(
                        ActionClickListener(
                        SearchCloseAction(
                            it
                        )
                    ))
                }

            mSearchView?.setOnQueryTextListener(CountryQueryListener(this))
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> {
                // 戻る処理
                onBackPressedDispatcher.onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * If getGeos or the setup throws and AppUtils.handleError returns true, this returns with the
     * progress layout still showing. Otherwise loading ends and the list is shown, with no rows if
     * no adapter was set.
     */
    suspend fun loadCountries() {
        setLoading(true)

        try {
            val geos: Geos = withContext(Dispatchers.IO) {
                TrendRepository.getGeos(this@ActivityCountries)
            }
            mAdapter = CountryAdapter(this, geos.children).also {
                it.listener = CountrySelectListener(this)
                it.callback = ScrollToTopCallback(this)
            }

            mRvMain.setAdapter(mAdapter)
            // 指定した国が存在すればその位置までスクロールする
            intent.getStringExtra("country_id").let { countryId ->
                if (!countryId.isNullOrBlank()) {
                    // The first child whose id is a suffix of the extra wins, so list order
                    // decides between overlapping ids: an extra "ABC" matches "BC" or "ABC",
                    // whichever comes first.
                    geos.children.firstOrNull {
                        countryId.endsWith(it.id)
                    }.apply {
                        var position = -1
                        if (this != null) {
                            // The index is found again by exact id, so with duplicate ids the
                            // first occurrence is used.
                            position =
                                geos.children.indexOfFirst { g -> g.id == this.id }
                        }

                        if (position > -1) {
                            mRvMain.scrollToPosition(position)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            if (AppUtils.handleError(this, e)) {
                return
            }
        }

        setLoading(false)
    }

    /**
     * A non-cancelable progress dialog is shown while isValidUrl runs on IO. The dialog is only
     * shown when the fragment manager has not saved its state, since showing it after
     * onSaveInstanceState throws.
     */
    suspend fun validateUrl(id: String, name: String) {
        // 検証中
        val fm = supportFragmentManager
        val msg = this@ActivityCountries.getString(R.string.msg_please_wait)

        ProgressDialogFragment().apply {
            val bundle = Bundle()
            bundle.putString("message", msg)
            bundle.putBoolean("cancelable", false)

            this.arguments = bundle

            if (!fm.isStateSaved()) {
                (fm.findFragmentByTag("DIALOG_PROGRESS") as? ProgressDialogFragment)?.dismiss()

                kotlin.runCatching {
                    // Running pending transactions now makes the dismiss and show take effect at
                    // once, so later tag lookups see them; runCatching ignores any failure.
                    fm.executePendingTransactions()
                }

                this.show(fm, "DIALOG_PROGRESS")

                kotlin.runCatching {
                    fm.executePendingTransactions()
                }
            }
        }

        // An error counts as an invalid id unless handleError says to stop. The finally block
        // dismisses the dialog on every path, including that early return.
        val isValid = try {
            // ID の有効性検証
            withContext(Dispatchers.IO) {
                TrendRepository.isValidUrl(this@ActivityCountries, id)
            }
        } catch (e: Exception) {
            if (AppUtils.handleError(this, e)) {
                return
            }
            false
        } finally {
            // 進捗ダイアログを非表示
            (fm.findFragmentByTag("DIALOG_PROGRESS") as? ProgressDialogFragment)?.dismiss()

            kotlin.runCatching {
                fm.executePendingTransactions()
            }
        }

        if (isValid) {
            // URLにアクセスできたとき

            // 国情報を返してアクティビティを終える
            mReturnIntent.also {
                // The id and name go on the intent registered in onCreate, which is then returned
                // with RESULT_OK.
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
     * The progress layout and the list are shown alternately. The filter is disabled while loading
     * only if the menu already exists.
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
