/* Stand-in for the runtime's ad SDK (an ad service, not rebuilt): the rewarded video ad (see StandInAd). */
package io.dcloud.ads.core.v2.reward

import android.app.Activity
import io.dcloud.ads.core.entry.DCloudAdSlot
import io.dcloud.ads.core.v2.StandInAd
import io.dcloud.ads.core.v2.StandInVideoAd
import org.json.JSONObject

interface DCRewardAdLoadListener : StandInAd.LoadErrorListener {
    fun onRewardAdLoad()
}

interface DCRewardAdListener : StandInVideoAd.VideoAdListener {
    fun onReward(reward: JSONObject)
}

class DCRewardAd(activity: Activity) : StandInVideoAd<DCRewardAdListener>() {
    fun load(slot: DCloudAdSlot, loadListener: DCRewardAdLoadListener) {
        if (load(slot, loadListener as StandInAd.LoadErrorListener)) loadListener.onRewardAdLoad()
    }

    fun setRewardAdListener(listener: DCRewardAdListener) {
        this.listener = listener
    }
}
