/*
 * Low-level ad that the public wrappers drive, reporting its events to the AdListener passed to
 * setAdListener.
 */
package uts.sdk.modules.DCloudUniAdDom2

open interface InnerVideoAd {
	val provider : String?
	fun setAdListener(impl: AdListener)
	fun load()
	fun show()
	fun destroy()
}
