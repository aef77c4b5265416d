/*
 * Replaces the default uncaught-exception handler, keeping the one already set. For each uncaught
 * throwable it describes the crash as a CrashPortrait, asks the listener for its current portraits
 * and takes the first that matches. That portrait is logged and passed to onCrashCaught, and the
 * throwable goes no further. With no match the kept handler gets the throwable, or nothing does if
 * none was set.
 */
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

    /**
     * Each call wraps whatever handler is current, so a second install chains onto the first,
     * which then sees only the crashes the second lets through.
     */
    fun install(context: Context, listener: Listener) {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            // What this crash looks like, read once; the portraits are read anew for every crash.
            val crash = CrashPortrait(
                processName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Application.getProcessName() else context.applicationInfo.processName,
                threadName = thread.name,
                appVersion = AppInfoUtil.getGameVersion(context),
                updateVersion = listener.getUpdateVersion(),
                message = throwable.message,
                throwableClassName = throwable.javaClass.name,
                osVersion = Build.VERSION.SDK_INT,
            )
            // Only the thrown throwable's own frames are searched, not those of its cause, and an
            // empty portrait list sends every crash on.
            val portrait = listener.getCrashPortraits().firstOrNull { matches(it, crash, throwable.stackTrace) }
            if (portrait != null) {
                CrashLogger.logW(TAG, "crash caught by component ${listener.getComponentVersion()} : $throwable")
                listener.onCrashCaught(portrait)
            } else {
                previous?.uncaughtException(thread, throwable)
            }
        }
    }

    private fun matches(portrait: CrashPortrait, crash: CrashPortrait, frames: Array<StackTraceElement>): Boolean {
        // A null expected value is a wildcard and anything else must be equal, so a portrait
        // message "boom" rejects "boom!" and a null crash message.
        fun <T> fits(expected: T?, actual: T?) = expected == null || expected == actual
        // className and methodName must both fit one frame of the stack trace.
        val frameFits = portrait.className == null && portrait.methodName == null ||
            frames.any { fits(portrait.className, it.className) && fits(portrait.methodName, it.methodName) }
        return frameFits &&
            fits(portrait.processName, crash.processName) &&
            fits(portrait.threadName, crash.threadName) &&
            fits(portrait.appVersion, crash.appVersion) &&
            fits(portrait.updateVersion, crash.updateVersion) &&
            fits(portrait.message, crash.message) &&
            fits(portrait.throwableClassName, crash.throwableClassName) &&
            fits(portrait.osVersion, crash.osVersion)
    }
}
