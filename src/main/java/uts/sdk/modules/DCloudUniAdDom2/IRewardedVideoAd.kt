/*
 * Adds to rewarded video ads a way to subscribe to the verification result as a UTSJSONObject.
 */
package uts.sdk.modules.DCloudUniAdDom2

import io.dcloud.uts.UTSJSONObject

open interface IRewardedVideoAd {
	fun onVerify(callback: (res: UTSJSONObject) -> Unit)
}
