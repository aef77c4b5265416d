/*
 * Thin Logcat wrappers. recordCrashPortrait writes the portrait's data-class text, such as
 * message=boom, as a warning under the CrashLogger tag.
 */
package pelnotor.main

import android.util.Log

object CrashLogger {

    private const val TAG = "CrashLogger"

    fun logD(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun logW(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    /**
     * 记录被拦截的崩溃
     */
    fun recordCrashPortrait(crashPortrait: CrashPortrait?) {
        logW(TAG, "recordCrashPortrait -> crash caught : $crashPortrait")
    }
}
