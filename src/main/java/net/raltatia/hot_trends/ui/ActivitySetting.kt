/*
 * Shows the settings screen: the activity hosts a preference fragment, handles the options menu
 * and controls what Back does, while the nested fragment keeps widget-related preferences in sync.
 * Back, and the Up button routed through the same dispatcher, restarts the app's launch task
 * unless the screen was opened with the alarm_clock extra set. The fragment builds the country
 * list from JSON held in preferences and shows or hides two items based on preference values,
 * widget presence and battery exemption. Its change listener is registered in onResume and removed
 * in onPause, so onResume re-runs the visibility checks to pick up anything changed meanwhile.
 */
package net.raltatia.hot_trends.ui

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import androidx.activity.addCallback
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.commit
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import app.ui.handlers.AboutDialogFragment
import app.ui.handlers.AboutResultListener
import app.ui.handlers.DeveloperChoiceListener
import app.ui.handlers.LifecycleScopeClickListener
import app.ui.handlers.PrefsClickListener
import app.ui.handlers.ProgressDialogFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.raltatia.hot_trends.R
import net.raltatia.hot_trends.WidgetMain
import net.raltatia.hot_trends.service.ServiceMain

import app.trends.AppPreferences
import app.trends.Result

import app.util.AppUtils

import java.util.concurrent.CancellationException

class ActivitySetting : AppCompatActivity() {	//---------- 設定画面 - Activity本体
	/** 結果を受け取るリスナー */
	private val resultListener = AboutResultListener(this)

	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_setting)

		// アラームからの起動時はリスタートを不要にする
		onBackPressedDispatcher.addCallback {
			// Unless the alarm_clock extra is true, the launch activity is started with
			// makeRestartActivityTask, which clears the existing task and starts it as the root;
			// finish runs in both cases.
			if (!intent.getBooleanExtra("alarm_clock", false)) {
				try {
					// A null launch intent skips the restart, leaving only finish.
					packageManager.getLaunchIntentForPackage(packageName)?.apply {
						this@ActivitySetting.startActivity(
							Intent.makeRestartActivityTask(
								component
							)
						)
						this@ActivitySetting.overridePendingTransition(0, 0)
					}
				} catch (e: Exception) {
					e.printStackTrace()
				}
			}
			finish()
		}

		//++++++++++ Fragment ++++++++++
		if (savedInstanceState == null) {
			// Only on first creation; after recreation the fragment manager restores the existing
			// fragment, and replacing it would drop its state.
			supportFragmentManager.commit {
				replace(R.id.FL_SETTING, SettingsFragment())
			}
		}
		//++++++++++++++++++++++++++++++

		//ActionBar
		supportActionBar?.apply {
			setDisplayHomeAsUpEnabled(true)
		}
	}

	override fun onCreateOptionsMenu(menu: Menu): Boolean {	//---------- optionsMenu作成
		menuInflater.inflate(R.menu.menu_setting, menu)
		return true
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {	//---------- optionsMenu選択
		return when (item.itemId) {

			android.R.id.home -> {
				// Up goes through the dispatcher, so it runs the same Back callback, restart
				// included.
				onBackPressedDispatcher.onBackPressed()
				true
			}

			R.id.M_DEVELOPER -> {
				MaterialAlertDialogBuilder(this,R.style.MyAlertDialogTheme_Monospace).apply {
					setTitle(R.string.menu_developer)
					setNegativeButton(android.R.string.cancel,null)
					setItems(resources.getStringArray(R.array.developer_entries),DeveloperChoiceListener(this@ActivitySetting))
				}.show()
				true
			}

			R.id.M_ABOUT -> {
				supportFragmentManager.apply {
					val dialog = AboutDialogFragment().apply {
						arguments = Bundle()
					}
					resultListener?.apply {
						// The listener is registered before the dialog is added, so it is in place
						// for the dialog's result and is bound to this activity's lifecycle.
						setFragmentResultListener(FRAGTAG_ABOUT,this@ActivitySetting,this)
					}
					commit {
						add(dialog,FRAGTAG_ABOUT)
					}
					try {
						// Forces the add to happen now; if this throws, the committed transaction
						// still runs later.
						executePendingTransactions()
					} catch (e: Exception) {
						// 即時反映の失敗は無視する
					}
				}
				true
			}

			R.id.M_FOLLOW -> {
				try {
					// The profile name is substituted into the URL format string; failures such as
					// no app able to open the URL are only printed.
					startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(String.format(getString(R.string.url_twitter_profile),"example_dev")))
						.apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK })
					overridePendingTransition(0,0)
				} catch (e: Exception) {
					e.printStackTrace()
				}
				true
			}

			R.id.M_PRIVACY -> {
				try {
					startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_privacy_policy)))
						.apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK })
					overridePendingTransition(0,0)
				} catch (e: Exception) {
					e.printStackTrace()
				}
				true
			}

			else -> super.onOptionsItemSelected(item)
		}
	}

	override fun finish() {
		super.finish()
		// Every finish, including the one from the Back callback, closes without animation.
		overridePendingTransition(0,0)
	}

	override fun onResume() {
		super.onResume()
		// Also suppresses the animation when this screen comes to the front.
		overridePendingTransition(0,0)
	}


	//---------- 設定画面 - Fragment本体
	class SettingsFragment : PreferenceFragmentCompat(),OnSharedPreferenceChangeListener {
		//---------- プロパティ
		lateinit var mActivity: FragmentActivity
		lateinit var mPrefs: AppPreferences

		/**国コードをリストインデクスから国名に変換するマップ */
		private val countryNames = LinkedHashMap<String, String>()

		private lateinit var mWidgetCountry	: ListPreference
		private lateinit var mCategoryDateChanged : PreferenceCategory
		private lateinit var mBatteryOptimizations : Preference

		/**
		 * Subclassing TypeToken keeps the List<String?> type argument at runtime so Gson can build
		 * a list.
		 */
		private class CountryListTypeToken : TypeToken<List<String?>?>()	// GsonからJSONとして受け取る。型情報が消えるので回避策を使う


		//--------------------------- override
		override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
			setPreferencesFromResource(R.xml.pref_setting, rootKey)

			//---------- Fragment固有処理
			mActivity = requireActivity()
			mPrefs = AppPreferences(mActivity)

			/**
			 * The non-null assertions require these keys to exist in pref_setting.
			 */
			mWidgetCountry = findPreference("widget_country")!!
			updateCountryList()

			/**
			 * The click listener takes the fragment itself, giving it the fragment's lifecycle
			 * scope.
			 */
			findPreference<Preference>("set_country_list")!!.onPreferenceClickListener = LifecycleScopeClickListener(this)

			mCategoryDateChanged = findPreference("category_date_changed")!!

			mBatteryOptimizations = findPreference("battery_optimizations")!!
			mBatteryOptimizations.onPreferenceClickListener = PrefsClickListener(this)
		}	//---------- onCreatePreferences

		override fun onResume() {
			super.onResume()
			updateDateChangedCategory()
			updateBatteryOptimizationPref()
			preferenceScreen.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
		}	//---------- onResume

		override fun onPause() {
			preferenceScreen.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
			super.onPause()
		}	//---------- onPause



		//---------- このPreferenceFragmentで必要になるメソッド一式
		private fun updateCountryList() {
			val gson = Gson()
			// The stored JSON is an array of country names, and each name's list position becomes
			// its value.
			val listCountryName: List<String> = gson.fromJson(mPrefs.getString("json_country_name", ""), CountryListTypeToken().type)
			mWidgetCountry.apply {
				setEntries(listCountryName.toTypedArray())

				val value = mutableListOf<String>()
				countryNames.clear()
				// Example: ["Japan","France"] gives entries Japan and France, values "0" and "1",
				// and countryNames {"0"→Japan, "1"→France}. A stored widget_country of "1" then
				// shows France as the summary.
				for (i in listCountryName.indices) {
					value.add(i.toString())
					countryNames.put(i.toString(),listCountryName[i])
				}
				entryValues = value.toTypedArray()
				setSummary(countryNames[mPrefs.getString("widget_country", "0")])
			}
		}	//---------- updateCountryList終了

		private fun updateDateChangedCategory() {
			mCategoryDateChanged.apply {
				// Visible only when the update interval is not "0" and at least one WidgetMain
				// instance is on the home screen.
				setVisible(!((mPrefs.getString("widget_interval", "1") == "0"))
						&& AppWidgetManager.getInstance(mActivity).getAppWidgetIds(ComponentName(mActivity, WidgetMain::class.java)).isNotEmpty())
			}
		}	//---------- updateDateChangedCategory終了

		private fun updateBatteryOptimizationPref() {
			mBatteryOptimizations.setVisible(
				if (mPrefs.preferences.getBoolean("use_alarm_clock",false)) {
					false
				} else {
					if (mActivity.getSystemService(PowerManager::class.java).isIgnoringBatteryOptimizations(mActivity.packageName)) {	//除外を登録した
						mBatteryOptimizations.apply {
							icon = null
							setSummary(getString(R.string.pref_battery_optimizations_summary) + "\n" + getString(R.string.str_registered))
						}
					} else {
						mBatteryOptimizations.apply {
							icon = AppCompatResources.getDrawable(context,R.mipmap.ic_denied)
							setSummary(getString(R.string.pref_battery_optimizations_summary) + "\n" + getString(R.string.str_please_register))
						}
					}
					true
				}
			)
		}	//---------- updateBatteryOptimizationPref終了

		suspend fun fetchCountryList() {
			val waitMessage = getString(R.string.msg_set_country_list_wait)
			parentFragmentManager.apply {	//プログレスダイアログ表示
				val dialog = ProgressDialogFragment().apply {
					arguments = Bundle().apply {
						putString("message",waitMessage)
						// The progress dialog cannot be dismissed by the user while the fetch
						// runs.
						putBoolean("cancelable",false)
					}
				}
				commit {
					add(dialog,"DIALOG_PROGRESS")
				}
				try {
					executePendingTransactions()
				} catch (e: Exception) {
					// 即時反映の失敗は無視する
				}
			}

			// The fetch runs on the IO dispatcher. Any exception turns result into null, and every
			// exception except cancellation is reported.
			val result: Result? = try {
				withContext(Dispatchers.IO) {
					SetCountryListLambda(this@SettingsFragment).invoke()
				}
			} catch (ex: Exception) {
				if (ex !is CancellationException) {
					AppUtils.reportException(mActivity, ex)
				}
				null
			}

			// プログレスダイアログを閉じる
			(parentFragmentManager.findFragmentByTag("DIALOG_PROGRESS") as? DialogFragment)?.apply {
				// Closes the progress dialog found by its tag; if it is not found, nothing
				// happens.
				dialog?.let { onDismiss(it) }
			}

			// A message is shown for any non-null result. Only a result without problems reselects
			// the stored country, rebuilds the list and restarts the worker.
			if (result != null) {
				Toast.makeText(mActivity, result.message, Toast.LENGTH_SHORT).show()
				if (!result.hasProblem) {
					// Reapplies the stored value to the preference before the list is rebuilt.
					mWidgetCountry.setValue(mPrefs.getString("widget_country", "0"))
					updateCountryList()
					ServiceMain.startWorker(mActivity,false)
				}
			}
		}	//---------- fetchCountryList終了


		// 設定画面設定値変更時イベント
		override fun onSharedPreferenceChanged(
			sharedPreferences: SharedPreferences,
			key: String
		) {
			when (key) {

				"use_alarm_clock" -> {
					//アラームクロック使用設定変更時処理
					AppUtils.setNextAlarmTime(mActivity)
					// Recomputes the next alarm time before resetting the alarm, then refreshes
					// the battery item, whose visibility depends on this setting.
					AppUtils.resetAlarm(mActivity)
					// 電池の最適化設定ボタンを設定
					updateBatteryOptimizationPref()
				}
				"widget_country" -> {
					//国変更時処理
					mWidgetCountry.setSummary(
						countryNames[mPrefs.getString("widget_country", "0")]
					)
					// The summary follows the new index, and the worker restarts so the widget
					// fetches data for the new country.
					ServiceMain.startWorker(mActivity,false)
				}
				"widget_interval" -> {
					//更新間隔変更時処理
					if (!(mPrefs.getString("widget_interval", "1") == "0")
						&& AppUtils.isWidgetAdded(mActivity)) {	//ウィジェット追加時限定
						AppUtils.requestBatteryOptimizationExemption(mActivity, true)
					}
					AppUtils.setNextAlarmTime(mActivity)
					// The alarm is rescheduled for every interval change, and the date-change
					// category is then shown or hidden to match.
					AppUtils.resetAlarm(mActivity)
					// 日付変更発生の設定状態変化
					updateDateChangedCategory()
				}
				"widget_color" -> {
					//ウィジェット色変更時処理
					val intent = Intent(mActivity, WidgetMain::class.java)
					// An explicit broadcast to WidgetMain asks it to redraw with the new colour.
					intent.setAction("net.raltatia.hot_trends.action.WIDGET_REDRAW")
					mActivity.sendBroadcast(intent)
				}
			}
		}


	}	//---------- SettingsFragment終了

	/**
	 * Tag used both to add the about dialog and to key its result listener.
	 */
	companion object {
		/** タグ:アバウトダイアログ */
		private const val FRAGTAG_ABOUT = "DIALOG_ABOUT"
	}
}//--------------------------- 全体終了
