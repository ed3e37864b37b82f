/*
 * Adds rewarded-video hooks to the inherited video ad, passing each listener to onCallback or
 * offCallback under an event-name key.
 */
package uts.sdk.modules.DCloudUniAdDom2

import io.dcloud.uts.UTSJSONObject

/** 激励视频 */
class RewardVideoAdImpl(ad: InnerVideoAd) : VideoAdImpl(ad), RewardedVideoAd {
	override fun onVerify(callback: (result: UTSJSONObject) -> Unit) {
		this.onCallback("onVerify", callback);
	}
	override fun offClose(callback: (result: VideoAdClose) -> Unit): Unit {
		// Uses the same "onClose" key as onClose, so removal matches registration.
		this.offCallback("onClose", callback);
	}
	override fun onClose(callback: (result: VideoAdClose) -> Unit): Unit {
		this.onCallback("onClose", callback);
	}
}
