/* Stand-in for the runtime's ad SDK (an ad service, not rebuilt): the interstitial ad (see StandInAd). */
package io.dcloud.ads.core.v2.interstitial

import android.app.Activity
import io.dcloud.ads.core.entry.DCloudAdSlot
import io.dcloud.ads.core.v2.StandInAd
import io.dcloud.ads.core.v2.StandInVideoAd

interface DCInterstitialAdLoadListener : StandInAd.LoadErrorListener {
    fun onInterstitialAdLoad()
}

interface DCInterstitialAdListener : StandInVideoAd.VideoAdListener

class DCInterstitialAd(activity: Activity) : StandInVideoAd<DCInterstitialAdListener>() {
    fun load(slot: DCloudAdSlot, loadListener: DCInterstitialAdLoadListener) {
        if (load(slot, loadListener as StandInAd.LoadErrorListener)) loadListener.onInterstitialAdLoad()
    }

    fun setInterstitialAdListener(listener: DCInterstitialAdListener) {
        this.listener = listener
    }
}
