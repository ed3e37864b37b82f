/*
 * Stand-in for the runtime's ad SDK (an ad service, not rebuilt): the launch splash ad and the
 * back-to-foreground splash ad (see StandInAd). It loads when its config has a size, and shows a
 * creative of that size in the container that it is given.
 */
package io.dcloud.ads.core.v2.splash

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import io.dcloud.ads.core.entry.SplashConfig
import io.dcloud.ads.core.v2.StandInAd
import org.json.JSONArray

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
    var config: SplashConfig? = null
        private set

    fun load(config: SplashConfig, loadListener: DCSplashAdLoadListener) {
        this.config = config
        val lack = if (config.width <= 0 || config.height <= 0) "splash size is not positive" else null
        if (load("", lack, loadListener)) loadListener.onSplashAdLoad()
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
