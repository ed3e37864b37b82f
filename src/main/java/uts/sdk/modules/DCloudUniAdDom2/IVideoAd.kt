/*
 * Contract for a video ad. load and show return promises. Listeners for errors, close and load are
 * added with on and removed with off, while clicks can only be subscribed. Close listeners receive
 * a VideoAdClose, and destroy ends the ad.
 */
package uts.sdk.modules.DCloudUniAdDom2

import io.dcloud.uts.UTSPromise

open interface IVideoAd {
  open fun load(): UTSPromise<Any>
  open fun show(): UTSPromise<Any>
  open fun onError(callback: (error: IUniAdError) -> Unit)
  open fun onClose(callback: (instance: VideoAdClose) -> Unit)
  open fun onAdClicked(callback: (instance: Any) -> Unit)
  open fun onLoad(callback: (instance: Any) -> Unit)
  open fun offError(callback: (error: IUniAdError) -> Unit)
  open fun offClose(callback: (instance: VideoAdClose) -> Unit)
  open fun offLoad(callback: (unused: Any) -> Unit)
  open fun destroy()
}
