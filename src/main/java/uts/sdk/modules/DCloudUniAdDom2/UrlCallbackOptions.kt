package uts.sdk.modules.DCloudUniAdDom2

import io.dcloud.uts.UTSObject

/**
 * Server-side reward callback data for createRewardedVideoAd; an absent userId or extra is left
 * off the ad slot.
 */
open class UrlCallbackOptions (
	open var userId: String? = null,
	open var extra: String? = null,
) : UTSObject()
