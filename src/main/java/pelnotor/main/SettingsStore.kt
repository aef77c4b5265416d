/*
 * Each fetchSettings call reads the URL property, then queues a GET of that base, a slash and the
 * storage name on one daemon thread shared by every instance. Fetches therefore run one after
 * another, and a later callback means earlier ones are done. The callback runs on that thread with
 * the body of a 200 reply, or with null for any other status or an IOException.
 */
package pelnotor.main

import android.content.Context
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Fetches the settings document named [storageName] from the settings service, whose URL is the
 * system property [URL_PROPERTY].
 */
class SettingsStore(
    context: Context,
    private val storageName: String,
    encryptEnable: Boolean,
) {
    companion object {
        private const val TAG = "SettingsStore"
        const val URL_PROPERTY = "pelnotor.settings.url"

        // One worker runs the fetches in the order they were asked for.
        private val executor = Executors.newSingleThreadExecutor { Thread(it, TAG).apply { isDaemon = true } }
    }

    /**
     * Calls [callback] off the calling thread with the document's body, or with null when no URL
     * is set or the request fails.
     */
    fun fetchSettings(callback: (String?) -> Unit) {
        // Read at call time, before queuing, so clearing the property later doesn't stop a fetch
        // already asked for.
        val baseUrl = System.getProperty(URL_PROPERTY)
        executor.execute {
            callback(baseUrl?.let { fetch("$it/$storageName") })
        }
    }

    private fun fetch(url: String): String? {
        return try {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                if (connection.responseCode != HttpURLConnection.HTTP_OK) null
                else connection.inputStream.bufferedReader().use { it.readText() }
            } finally {
                connection.disconnect()
            }
        } catch (e: IOException) {
            CrashLogger.logW(TAG, "fetchSettings -> request failed : $e")
            null
        }
    }
}
