/*
 * Stand-in for the runtime's ad SDK (an ad service, not rebuilt): feed ads (see StandInAd). A load
 * answers on the main thread, after the request has gone out, with the count of ads that the slot
 * asks for, of its width: express ads, which the SDK renders, or, when expressAds is off, ads that
 * the project lays out through CustomFAOL.
 */
package io.dcloud.ads.core.v2.feed

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import io.dcloud.ads.core.entry.DCloudAdSlot
import io.dcloud.ads.core.v2.StandInAd

interface DCFeedAdLoadListener : StandInAd.LoadErrorListener {
    fun onFeedAdLoad(feedAds: List<DCFeedAd>)
}

interface DCFeedAdListener {
    fun onRenderSuccess()
    fun onRenderFail()
    fun onShow()
    fun onClick()
    fun onClosed(reason: String)
    fun onShowError()
}

class DCFeedAdLoader(private val activity: Activity) {
    companion object {
        /** Whether the SDK answers with express ads; the host's part may switch it. */
        @JvmStatic
        var expressAds = true
    }

    fun load(slot: DCloudAdSlot, listener: DCFeedAdLoadListener) {
        val lack = if (slot.adpid.isEmpty()) "adpid is empty" else if (slot.width <= 0) "width is not positive" else null
        val express = expressAds
        Handler(Looper.getMainLooper()).post {
            val ads = List(maxOf(slot.count, 1)) { DCFeedAd(slot, express) }
            if (ads.all { it.load(lack, listener) }) listener.onFeedAdLoad(ads)
        }
    }
}

class DCFeedAd(val slot: DCloudAdSlot, val isExpressAd: Boolean) : StandInAd<DCFeedAdListener>() {
    internal fun load(lack: String?, listener: DCFeedAdLoadListener): Boolean = load(slot.adpid, lack, listener)

    fun setFeedAdListener(listener: DCFeedAdListener) {
        this.listener = listener
    }

    fun render() {
        if (loaded) listener?.onRenderSuccess() else listener?.onRenderFail()
    }

    /** The SDK's rendering of an express ad: a block of the slot's width, 9:16 of it high. */
    fun getFeedAdView(activity: Activity): View? = if (isExpressAd) creative(activity, slot.width * 9 / 16) else null

    internal fun creative(activity: Activity, height: Int): View = TextView(activity).apply {
        text = "AD ${slot.adpid}"
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.DKGRAY)
        minHeight = height
        setOnClickListener { listener?.onClick() }
    }
}

/** The SDK's layout for an ad that is not express: a block 200 px high that fills its width. */
class CustomFAOL(private val feedAd: DCFeedAd, private val activity: Activity) {
    fun getFeedAOLView(): View? = if (feedAd.isLoaded) feedAd.creative(activity, 200) else null
}
