/*
 * Applies the factory's settings to a fresh WebView. The test expects text autosizing with wide
 * viewport and overview mode on, replacing the stub base setup of NORMAL layout with both flags
 * off. It also expects the SDK tag to follow the WebView's original user agent after one space.
 */
package pelnotor.main

import android.webkit.WebSettings
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WebSettingsFactoryTest {

    @Test
    fun setsTheViewportAndAppendsTheSdkToTheUserAgent() {
        val webView = WebView(RuntimeEnvironment.getApplication())
        val userAgent = webView.settings.userAgentString

        val settings = WebSettingsFactory.createWebSettings().toSetting(webView).webSettings

        assertEquals(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING, settings.layoutAlgorithm)
        assertTrue(settings.useWideViewPort && settings.loadWithOverviewMode)
        assertEquals("$userAgent PelnoTorSDK/2.9.0-alpha87", webView.settings.userAgentString)
    }
}
