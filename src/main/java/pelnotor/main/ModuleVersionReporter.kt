/*
 * Sends one version log event for "gsdk" and one for each registered submodule, all on a
 * background thread. Each event carries the platform, the game version from AppInfoUtil, the
 * component name and a component version.
 */
package pelnotor.main

import android.content.Context
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import org.json.JSONObject
import java.util.concurrent.Executors

/**
 * 模块版本上报器
 *
 * 功能：
 * 1. 上报 gsdk 的版本信息
 * 2. 上报所有子模块的版本信息
 */
class ModuleVersionReporter(
    private val context: Context
) {
    companion object {
        const val VERSION_UPLOAD_EVENT = "gsdk_version_upload"
        const val OPTIONAL_MODULE_EVENT = "gsdk_optional_module"
    }

    fun reportVersions(config: SdkConfig) {
        // 异步上报
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            // 上报 gsdk 数据
            reportComponent("gsdk")

            // 上报所有子模块数据
            for (mdl in ModuleManager.allSubModules) {
                reportComponent(mdl.name)
            }
        }
        // shutdown() lets the queued upload finish and then ends the thread.
        executor.shutdown()
    }

    /**
     * 上报单个组件/模块
     */
    private fun reportComponent(componentName: String) {
        // Every component, submodules included, reports RocketSdkBuildConfig.VERSION_NAME as its
        // version.
        val eventData = mapOf(
            "platform" to "android",
            "game_version" to AppInfoUtil.getGameVersion(context),
            "component_name" to componentName,
            "component_version" to RocketSdkBuildConfig.VERSION_NAME
        )

        SdkCoreData.getInstance().sendLog(VERSION_UPLOAD_EVENT, JSONObject(eventData))
    }
}
