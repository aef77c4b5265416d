// Stand-in for the game SDK's core, which can't be had here: it holds the app context that the
// caller sets at start, and as there is no log service, sendLog writes each event to Logcat.
package com.bytedance.ttgame.sdk.module.core.internal

import android.content.Context
import android.util.Log
import org.json.JSONObject

class SdkCoreData private constructor() {

    lateinit var appContext: Context

    fun sendLog(event: String, params: JSONObject) {
        Log.i("SdkCoreData", "$event $params")
    }

    companion object {
        private val instance = SdkCoreData()

        @JvmStatic
        fun getInstance(): SdkCoreData = instance
    }
}
