/*
 * Interstitial ad built on VideoAdImpl. It overrides subject with the interstitial error string.
 * It adds and removes close listeners through the inherited onCallback and offCallback under the
 * key onClose.
 */
package uts.sdk.modules.DCloudUniAdDom2

open class InterstitialAdimpl : VideoAdImpl, InterstitialAd {
	override var subject: String = UniError_CreateInterstitialAd
	constructor(ad: InnerVideoAd) : super(ad) {
	}
	override fun offClose(callback: (instance: Any) -> Unit) {
		this.offCallback("onClose", callback)
	}
	override fun onClose(callback: (instance: Any) -> Unit) {
		this.onCallback("onClose", callback)
	}
}
