// Stand-in for the SDK framework's flavor helper, which can't be had here.
package com.bytedance.ttgame.framework.module.util

import pelnotor.main.RocketSdkBuildConfig

fun isCnFlavor(): Boolean = RocketSdkBuildConfig.FLAVOR == "cn"
