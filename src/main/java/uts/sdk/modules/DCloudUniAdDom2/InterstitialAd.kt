/*
 * Public interstitial ad contract shaped like IVideoAd, except that close listeners receive Any
 * rather than VideoAdClose. load and show return promises. Error, close and load listeners have
 * on/off pairs, and clicks can only be subscribed.
 */
package uts.sdk.modules.DCloudUniAdDom2

import io.dcloud.uts.UTSPromise

open interface InterstitialAd {
  open fun load(): UTSPromise<Any>
  open fun show(): UTSPromise<Any>
  open fun onError(callback: (instance: IUniAdError) -> Unit)
  open fun onClose(callback: (instance: Any) -> Unit)
  open fun onAdClicked(callback: (instance: Any) -> Unit)
  open fun onLoad(callback: (instance: Any) -> Unit)
  open fun offError(callback: (error: IUniAdError) -> Unit)
  open fun offClose(callback: (instance: Any) -> Unit)
  open fun offLoad(callback: (unused: Any) -> Unit)
  open fun destroy()
}
