/*
 * Expects reportVersions to send one gsdk_version_upload event for the game, then one per
 * sub-module, each carrying the version name set on the package. It also expects the sending
 * thread to end afterwards. The SdkCoreData stub turns events into Logcat lines, so the test polls
 * ShadowLog for up to ten seconds.
 */
package pelnotor.main

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.OutputStream
import java.io.PrintStream

@RunWith(RobolectricTestRunner::class)
class ModuleVersionReporterTest {

    @Test
    fun reportsGsdkThenEachSubModule() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).versionName = "1.4.2"
        var worker: Thread? = null
        val stream = ShadowLog.stream
        // This stream only notes which thread logged last, the sending thread, so that thread can
        // be joined; the saved stream is put back before the check.
        ShadowLog.stream = object : PrintStream(OutputStream.nullOutputStream()) {
            override fun println(x: String?) { worker = Thread.currentThread() }
        }
        ModuleVersionReporter(context).reportVersions(SdkConfig())

        val deadline = System.currentTimeMillis() + 10_000
        while (ShadowLog.getLogsForTag("SdkCoreData").size < 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        val expected = listOf("gsdk", "com.example.webview_api", "com.example.webview_impl").map {
            """gsdk_version_upload {"platform":"android","game_version":"1.4.2","component_name":"$it","component_version":"2.9.0-alpha87"}"""
        }
        assertEquals(expected, ShadowLog.getLogsForTag("SdkCoreData").map { it.msg })
        worker!!.join(5_000)
        ShadowLog.stream = stream
        assertFalse("the reporting thread outlives its work", worker!!.isAlive)
    }
}
