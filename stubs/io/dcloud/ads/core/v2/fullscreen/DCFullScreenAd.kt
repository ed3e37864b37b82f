/* Stand-in for the runtime's ad SDK (an ad service, not rebuilt): the full-screen video ad (see StandInAd). */
package io.dcloud.ads.core.v2.fullscreen

import android.app.Activity
import io.dcloud.ads.core.entry.DCloudAdSlot
import io.dcloud.ads.core.v2.StandInAd
import io.dcloud.ads.core.v2.StandInVideoAd

interface DCFullScreenAdLoadListener : StandInAd.LoadErrorListener {
    fun onFullScreenAdLoad()
}

interface DCFullScreenAdListener : StandInVideoAd.VideoAdListener

class DCFullScreenAd(activity: Activity) : StandInVideoAd<DCFullScreenAdListener>() {
    fun load(slot: DCloudAdSlot, loadListener: DCFullScreenAdLoadListener) {
        if (load(slot, loadListener as StandInAd.LoadErrorListener)) loadListener.onFullScreenAdLoad()
    }

    fun setFullScreenAdListener(listener: DCFullScreenAdListener) {
        this.listener = listener
    }
}
