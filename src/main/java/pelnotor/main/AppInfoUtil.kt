/*
 * Reads the installed package's version name, which the crash catcher compares with a portrait's
 * appVersion.
 */
package pelnotor.main

import android.content.Context

object AppInfoUtil {

    /**
     * The game's version name, as the PackageManager has it.
     */
    fun getGameVersion(context: Context): String? {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }
}
