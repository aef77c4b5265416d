package pelnotor.main

/**
 * 崩溃画像: what a crash must look like to be caught. A field left null matches any crash.
 */
data class CrashPortrait(
    var processName: String? = null,
    var className: String? = null,
    var methodName: String? = null,
    var threadName: String? = null,
    var appVersion: String? = null,
    var updateVersion: Int? = null,
    var message: String? = null,
    var throwableClassName: String? = null,
    var osVersion: Int? = null,
)
