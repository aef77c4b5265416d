package pelnotor.main

import android.app.Application
import android.content.Context
import android.os.Build

/**
 * 崩溃拦截: an uncaught throwable that matches one of the listener's portraits is caught; any
 * other goes on to the handler that was installed before.
 */
object CrashCatcher {

    private const val TAG = "CrashCatcher"

    interface Listener {
        fun onCrashCaught(crashPortrait: CrashPortrait?)

        fun getUpdateVersion(): Int

        fun getComponentVersion(): String

        fun getCrashPortraits(): List<CrashPortrait>
    }

    fun install(context: Context, listener: Listener) {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            // The portraits are read anew for every crash.
            val portrait = listener.getCrashPortraits().firstOrNull { matches(it, context, listener, thread, throwable) }
            if (portrait != null) {
                CrashLogger.logW(TAG, "crash caught by component ${listener.getComponentVersion()} : $throwable")
                listener.onCrashCaught(portrait)
            } else {
                previous?.uncaughtException(thread, throwable)
            }
        }
    }

    private fun matches(portrait: CrashPortrait, context: Context, listener: Listener, thread: Thread, throwable: Throwable): Boolean {
        fun <T> fits(expected: T?, actual: T?) = expected == null || expected == actual
        val processName = if (Build.VERSION.SDK_INT >= 28) Application.getProcessName() else context.applicationInfo.processName
        // className and methodName must both fit one frame of the stack trace.
        val frameFits = portrait.className == null && portrait.methodName == null ||
            throwable.stackTrace.any { fits(portrait.className, it.className) && fits(portrait.methodName, it.methodName) }
        return frameFits &&
            fits(portrait.processName, processName) &&
            fits(portrait.threadName, thread.name) &&
            fits(portrait.appVersion, AppInfoUtil.getGameVersion(context)) &&
            fits(portrait.updateVersion, listener.getUpdateVersion()) &&
            fits(portrait.message, throwable.message) &&
            fits(portrait.throwableClassName, throwable.javaClass.name) &&
            fits(portrait.osVersion, Build.VERSION.SDK_INT)
    }
}
