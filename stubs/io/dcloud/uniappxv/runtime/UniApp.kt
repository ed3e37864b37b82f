/*
 * Stand-in for the app runtime's app object (the host is not rebuilt): it answers from the host's
 * one app context, app id and current activity, keeps the app's event listeners and counts how
 * often routing is paused.
 */
package io.dcloud.uniappxv.runtime

import android.app.Activity
import android.content.Context
import io.dcloud.uts.UTSAndroid

class UniApp {
    class AppConfig {
        var showSplashAd = false
    }

    class UniPage(val androidActivity: Activity)

    val appConfig = AppConfig()
    private val listeners = LinkedHashMap<String, MutableList<() -> Unit>>()

    /** Pauses not yet resumed; routing runs while it is 0. */
    var routePauses = 0
        private set

    val context: Context
        get() = UTSAndroid.getAppContext()!!

    val appIdStr: String
        get() = UTSAndroid.getAppId()

    val topPage: UniPage?
        get() = UTSAndroid.getUniActivity()?.let { UniPage(it) }

    fun addAppEventListener(name: String, callback: () -> Unit) {
        listeners.getOrPut(name) { ArrayList() }.add(callback)
    }

    /** The host's part: the app's lifecycle event (onHide, onShow) reaches its listeners. */
    fun dispatchAppEvent(name: String) {
        listeners[name]?.toList()?.forEach { it() }
    }

    fun pauseRoute() {
        routePauses++
    }

    fun resumeRoute() {
        routePauses--
    }
}
