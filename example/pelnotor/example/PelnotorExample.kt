/*
 * Runs the whole flow once under Robolectric. It sets the SDK core's context and installs the
 * crash catcher, then fetches the crash settings and waits for them. It then crashes a thread that
 * a fetched portrait should catch, reports module versions and applies the web settings to a
 * WebView, printing what each step gives.
 */
package pelnotor.example

import android.webkit.WebView
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import pelnotor.main.ConfigFetcherHelper
import pelnotor.main.CrashCatcher
import pelnotor.main.ModuleVersionReporter
import pelnotor.main.SdkConfig
import pelnotor.main.SettingsStore
import pelnotor.main.WebSettingsFactory
import java.util.concurrent.CountDownLatch

/** A game's level loader, whose crash the sample settings' portrait matches. */
class Game {
    /**
     * Always throws, leaving an uncaught exception with a loadLevel frame.
     */
    fun loadLevel(): Nothing = throw IllegalStateException("level data missing")
}

/**
 * The game's part, run under Robolectric, which stands in for the device. Start it as the README
 * says; Logcat goes to standard output.
 */
@RunWith(RobolectricTestRunner::class)
class PelnotorExample {

    @Test
    fun run() {
        ShadowLog.stream = System.out
        val context = RuntimeEnvironment.getApplication()
        SdkCoreData.getInstance().appContext = context
        // Installing before the settings arrive is fine, since the catcher asks the listener for
        // its portraits anew at each crash.
        CrashCatcher.install(context, ConfigFetcherHelper.CrashCatchListener())

        ConfigFetcherHelper.fetchGodzillaSettings()
        // The store runs its fetches in order: when this one calls back, the settings are saved.
        val fetched = CountDownLatch(1)
        SettingsStore(context, "none", false).fetchSettings { fetched.countDown() }
        fetched.await()
        println("portraits: ${ConfigFetcherHelper.getCrashPortraits()}")

        Thread({ Game().loadLevel() }, "level-loader").apply { start() }.join()

        ModuleVersionReporter(context).reportVersions(SdkConfig())
        // The reports are logged asynchronously, as ModuleVersionReporterTest polls for them, so
        // the pause lets them print before run returns.
        Thread.sleep(1000)

        val webView = WebView(context)
        WebSettingsFactory.createWebSettings().toSetting(webView)
        println("user agent: ${webView.settings.userAgentString}")
    }
}
