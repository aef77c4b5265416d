// Stand-in for the SDK framework's module registry, which can't be had here: it lists the
// sub-modules that this build packs.
package com.bytedance.ttgame.framework.module.spi

import pelnotor.main.WebviewApiBuildConfig
import pelnotor.main.WebviewImplBuildConfig

object ModuleManager {

    class SubModule(val name: String)

    val allSubModules = listOf(
        SubModule(WebviewApiBuildConfig.APPLICATION_ID),
        SubModule(WebviewImplBuildConfig.APPLICATION_ID),
    )
}
