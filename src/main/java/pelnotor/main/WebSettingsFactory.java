/*
 * Builds AgentWeb settings whose toSetting applies the base settings, then picks rendering and
 * layout by API level, enables a wide viewport, and rewrites the user agent through
 * appendSdkUserAgent, which adds an SDK token and RocketSdkBuildConfig.VERSION_NAME.
 */
package pelnotor.main;

import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.IAgentWebSettings;

/**
 * WebView 设置工厂
 */
public class WebSettingsFactory {

    /**
     * 创建 WebView 设置
     */
    public static IAgentWebSettings createWebSettings() {
        return new AbsAgentWebSettings() {
            // The empty body leaves nothing bound to the AgentWeb instance.
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
            }

            @Override
            public IAgentWebSettings toSetting(WebView webView) {
                // The base settings run first, so the overrides below take precedence over them.
                super.toSetting(webView);

                // 获取 WebSettings 对象
                WebSettings webSettings = getWebSettings();

                // API 19 上使用软件渲染
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                    // Only API 19 exactly gets a software layer; every other level keeps the
                    // view's default layer type.
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }

                // 设置自适应屏幕
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // API 19 and newer use TEXT_AUTOSIZING; older levels fall back to NORMAL.
                    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                } else {
                    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                }

                // 设置视口
                webSettings.setUseWideViewPort(true);
                // Combined with the wide viewport, pages are zoomed out to fit the screen width.
                webSettings.setLoadWithOverviewMode(true);

                // 获取原有 UA
                String originalUserAgent = webSettings.getUserAgentString();
                // 添加 SDK 标识
                String newUserAgent = appendSdkUserAgent(originalUserAgent);
                // 重新设置回去
                webSettings.setUserAgentString(newUserAgent);

                // Returns this settings object, as the IAgentWebSettings return type allows.
                return this;
            }
        };
    }

    /**
     * 添加 SDK 标识到 UA
     */
    private static String appendSdkUserAgent(String originalUserAgent) {
        // The original user agent stays as the prefix, so the SDK token is added after it rather
        // than replacing it.
        StringBuilder sb = new StringBuilder(originalUserAgent);
        sb.append(" PelnoTorSDK/");
        
        if (FlavorUtilKt.isCnFlavor()) {
            sb.append(RocketSdkBuildConfig.VERSION_NAME);
        } else {
            sb.append(RocketSdkBuildConfig.VERSION_NAME);
        }
        
        // Example: "Mozilla/5.0 (Linux)" becomes "Mozilla/5.0 (Linux) PelnoTorSDK/2.9.0-alpha87".
        return sb.toString();
    }
}
