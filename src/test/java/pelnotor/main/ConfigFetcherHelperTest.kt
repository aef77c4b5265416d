/*
 * Runs the crash settings fetch against a local HttpServer whose only path serves whatever body
 * holds. setUp points the URL property at it, and tearDown stops it and clears the property. Each
 * case serves a body, waits for the fetch, and checks the portraits the helper then gives or which
 * crashes the installed catcher passes on.
 */
package pelnotor.main

import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ConfigFetcherHelperTest {

    private var body = ""
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    @Before
    fun setUp() {
        SdkCoreData.getInstance().appContext = RuntimeEnvironment.getApplication()
        server.createContext("/godzilla_crash_setting") { exchange ->
            val bytes = body.toByteArray()
            // -1 makes HttpServer send no body at all for an empty string, whereas 0 would mean a
            // chunked reply.
            exchange.sendResponseHeaders(200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        System.setProperty(SettingsStore.URL_PROPERTY, "http://127.0.0.1:${server.address.port}")
    }

    @After
    fun tearDown() {
        server.stop(0)
        System.clearProperty(SettingsStore.URL_PROPERTY)
    }

    /** The store runs its fetches in order: when the second calls back, the first is done. */
    private fun fetch(served: String): List<CrashPortrait> {
        body = served
        ConfigFetcherHelper.fetchGodzillaSettings()
        val done = CountDownLatch(1)
        // Its path, /wait, isn't served, so this fetch gets a 404 and calls back with null; only
        // its timing matters.
        SettingsStore(RuntimeEnvironment.getApplication(), "wait", false).fetchSettings { done.countDown() }
        assertTrue(done.await(10, TimeUnit.SECONDS))
        return ConfigFetcherHelper.getCrashPortraits()
    }

    @Test
    fun fetchSavesTheDocumentAndAFailedOrEmptyFetchKeepsIt() {
        val sample = fetch(File("stubs/settings/godzilla_crash_setting").readText())
        assertEquals("loadLevel", sample.single().methodName)
        assertEquals(sample, fetch(""))
        // Port 1 is expected to refuse the connection, and after the property is cleared no
        // request is made at all, so {} never arrives and the sample must stay.
        System.setProperty(SettingsStore.URL_PROPERTY, "http://127.0.0.1:1")
        assertEquals(sample, fetch("{}"))
        System.clearProperty(SettingsStore.URL_PROPERTY)
        assertEquals(sample, fetch("{}"))
    }

    @Test
    fun onlyKeysPresentOverwriteTheDefaults() {
        // The test expects os_version "new" to become 0, not null, and the empty object to give an
        // all-null portrait, which matches any crash.
        val portraits = fetch("""{"portraits":[{"thread_name":"main","os_version":"new"},{}]}""")
        assertEquals(listOf(CrashPortrait(threadName = "main", osVersion = 0), CrashPortrait()), portraits)
    }

    @Test
    fun badJsonOrNoPortraitsArrayGiveNoPortraits() {
        assertEquals(emptyList<CrashPortrait>(), fetch("not json"))
        assertEquals(emptyList<CrashPortrait>(), fetch("""{"portraits":{}}"""))
    }

    private fun crash(message: String) {
        throw IllegalStateException(message)
    }

    @Test
    fun aMatchingCrashIsCaughtAndAnyOtherReachesThePreviousHandler() {
        // os_version 35 must equal Build.VERSION.SDK_INT as Robolectric runs here, or even the
        // boom crash would pass on.
        fetch("""{"portraits":[{"class_name":"pelnotor.main.ConfigFetcherHelperTest","method_name":"crash",""" +
            """"thread_name":"worker","message":"boom","os_version":35}]}""")
        val before = Thread.getDefaultUncaughtExceptionHandler()
        val reached = mutableListOf<String?>()
        // Set before install so the catcher keeps this recorder as its previous handler; reached
        // then lists only the crashes it lets through.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> reached.add(e.message) }
        try {
            CrashCatcher.install(RuntimeEnvironment.getApplication(), ConfigFetcherHelper.CrashCatchListener())
            for (message in listOf("boom", "other")) {
                // join returns only after the uncaught handler has run on the dying thread, so
                // reached is complete when checked.
                Thread({ crash(message) }, "worker").apply { start() }.join()
            }
            // The class fits one frame and the method another: no match.
            val other = object {
                fun crash(): Nothing = throw IllegalStateException("boom")
            }
            Thread({ other.crash() }, "worker").apply { start() }.join()
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
        assertEquals(listOf("other", "boom"), reached)
        assertTrue(ShadowLog.getLogsForTag("CrashLogger").single().msg.contains("message=boom"))
    }
}
