/*
 * Stand-in for the runtime's ad SDK (an ad service, not rebuilt): the launch splash ad and the
 * back-to-foreground splash ad (see StandInAd). It loads when its config has a size, answering on
 * the main thread once the ad server has (after serverDelayMillis), and hands the server's splash
 * config to the listener's getConfig(JSONObject) when it has one; it shows a creative of that size
 * in the container that it is given. The server's answers are the host's part to set.
 */
package io.dcloud.ads.core.v2.splash

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import io.dcloud.ads.core.entry.SplashConfig
import io.dcloud.ads.core.v2.StandInAd
import org.json.JSONArray
import org.json.JSONObject

interface DCSplashAdLoadListener : StandInAd.LoadErrorListener {
    fun onSplashAdLoad()
    override fun onError(code: Int, message: String?, errors: JSONArray?)
}

interface DCSplashAdListener {
    fun redBag(setting: View?, params: FrameLayout.LayoutParams?)
    fun onVideoPlayEnd()
    fun onSkip()
    fun onClose()
    fun onShowError(code: Int, message: String?)
    fun onClick()
    fun onShow()
}

open class DCSplashAd(private val activity: Activity) : StandInAd<DCSplashAdListener>() {
    companion object {
        /** The splash config (fs, fr, frt) that the ad server answers with; none unless set. */
        @JvmStatic
        var serverConfig: JSONObject? = null

        /** How long the ad server takes to answer. */
        @JvmStatic
        var serverDelayMillis = 0L
    }

    var config: SplashConfig? = null
        private set

    fun load(config: SplashConfig, loadListener: DCSplashAdLoadListener) {
        this.config = config
        val lack = if (config.width <= 0 || config.height <= 0) "splash size is not positive" else null
        val answer = serverConfig
        Handler(Looper.getMainLooper()).postDelayed({
            if (load("", lack, loadListener)) {
                if (answer != null) {
                    loadListener.javaClass.getMethod("getConfig", JSONObject::class.java).invoke(loadListener, answer)
                }
                loadListener.onSplashAdLoad()
            }
        }, serverDelayMillis)
    }

    fun setSplashAdListener(listener: DCSplashAdListener) {
        this.listener = listener
    }

    fun show(container: ViewGroup) {
        val size = config
        if (!loaded || size == null) {
            listener?.onShowError(ERROR_NOT_LOADED, "ad not loaded")
            return
        }
        loaded = false
        val creative = TextView(activity).apply {
            text = "AD"
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.DKGRAY)
            setOnClickListener { listener?.onClick() }
        }
        container.addView(creative, ViewGroup.LayoutParams(size.width, size.height))
        listener?.onShow()
    }
}

class DCBFSplashAd(activity: Activity) : DCSplashAd(activity)
