/*
 * Stand-in for the app runtime's build config (the host is not rebuilt): the base APK is the
 * runtime's own standard app, io.dcloud.uniappx, in which no ads load.
 */
package io.dcloud.uniappxv

import android.app.Activity

object APKConfig {
    fun isBase(activity: Activity): Boolean = activity.packageName == "io.dcloud.uniappx"
}
