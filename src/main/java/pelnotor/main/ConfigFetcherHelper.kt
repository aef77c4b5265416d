/*
 * Downloads a crash-settings JSON through SettingsStore, caches it in SharedPreferences, and turns
 * its "portraits" array into CrashPortrait objects when asked. getCrashPortraits only sees data
 * after a fetchGodzillaSettings callback has saved a non-empty config; before that it reads the
 * empty default and returns an empty list. Both prefs and settingsStore use the same storage name
 * and take the app context from SdkCoreData. The nested CrashCatchListener gives those portraits
 * to CrashCatcher and passes each caught crash on to CrashLogger.
 */
package pelnotor.main

import android.content.Context
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import org.json.JSONObject

// ============================================================
//  模块内部数据访问类 - 使用 SharedPreferences
// ============================================================

object ConfigFetcherHelper {

    private const val TAG = "ConfigFetcherHelper"

    private const val PREFS_NAME = "godzilla_crash_setting"
    private const val KEY_CRASH_SETTINGS = "key_godzilla_crash_settings"

    /**
     * Lazy, so the preferences file is opened on the first save or read, not when the object is
     * initialised.
     */
    private val prefs by lazy {
        val context = SdkCoreData.getInstance().appContext
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Built eagerly when the object is first touched, so SdkCoreData must already hold an app
     * context at that point.
     */
    private val settingsStore = SettingsStore(
        context = SdkCoreData.getInstance().appContext,
        storageName = PREFS_NAME,
        encryptEnable = true,
    )

    fun fetchGodzillaSettings() {
        CrashLogger.logD(TAG, "fetchGodzillaSettings")
        settingsStore.fetchSettings { configJson: String? ->
            CrashLogger.logD(TAG, "fetchGodzillaSettings -> fetch settings succeed, config json : ${configJson}")
            // A null or empty result is skipped, so the last saved settings stay in place.
            if (!configJson.isNullOrEmpty()) {
                saveSettings(configJson)
            }
        }
    }

    fun getCrashPortraits(): List<CrashPortrait> {
        CrashLogger.logD(TAG, "getCrashPortraits")
        val portraitList = mutableListOf<CrashPortrait>()

        try {
            val jsonStr = getSavedSettings()
            // With nothing saved, the default "" makes JSONObject throw, which the catch turns
            // into an empty list.
            val jsonObject = JSONObject(jsonStr ?: "")
            // A missing "portraits" key, or one that is not an array, returns the empty list.
            val portraits = jsonObject.optJSONArray("portraits") ?: return portraitList

            for (i in 0 until portraits.length()) {
                val jObject = portraits.optJSONObject(i)
                val portrait = CrashPortrait().apply {
                    // Each field is set only when its key exists; otherwise it keeps whatever
                    // CrashPortrait() gave it.
                    if (jObject.has("process_name")) processName = jObject.optString("process_name")
                    if (jObject.has("class_name")) className = jObject.optString("class_name")
                    if (jObject.has("method_name")) methodName = jObject.optString("method_name")
                    if (jObject.has("thread_name")) threadName = jObject.optString("thread_name")
                    if (jObject.has("app_version")) appVersion = jObject.optString("app_version")
                    // optInt accepts numbers or numeric strings; any other value becomes 0.
                    if (jObject.has("update_version")) updateVersion = jObject.optInt("update_version")
                    if (jObject.has("message")) message = jObject.optString("message")
                    if (jObject.has("throwable_class_name")) throwableClassName = jObject.optString("throwable_class_name")
                    if (jObject.has("os_version")) osVersion = jObject.optInt("os_version")
                }
                portraitList.add(portrait)
            }
        } catch (e: Exception) {
            // The list is not cleared here, so portraits parsed before the failing entry are still
            // returned.
            CrashLogger.logW(TAG, "getCrashPortraits -> error when convert to crashPortrait : ${e.localizedMessage}")
        }

        CrashLogger.logD(TAG, "getCrashPortraits -> return portraits list : $portraitList")
        return portraitList
    }

    private fun saveSettings(configJson: String) {
        // apply() writes in the background and replaces any earlier config.
        prefs.edit().putString(KEY_CRASH_SETTINGS, configJson).apply()
    }

    private fun getSavedSettings(): String? {
        return prefs.getString(KEY_CRASH_SETTINGS, "")
    }

    class CrashCatchListener : CrashCatcher.Listener {
        override fun onCrashCaught(crashPortrait: CrashPortrait?) {
            CrashLogger.logD(TAG, "onCrashCatchSucceed -> crash portrait : $crashPortrait")
            CrashLogger.recordCrashPortrait(crashPortrait)
        }

        override fun getUpdateVersion(): Int = -1

        override fun getComponentVersion(): String {
            return if (isCnFlavor()) RocketSdkBuildConfig.VERSION_NAME else RocketSdkBuildConfig.VERSION_NAME
        }

        override fun getCrashPortraits(): List<CrashPortrait> {
            // Re-reads and re-parses the stored JSON on every call.
            return ConfigFetcherHelper.getCrashPortraits()
        }
    }
}
