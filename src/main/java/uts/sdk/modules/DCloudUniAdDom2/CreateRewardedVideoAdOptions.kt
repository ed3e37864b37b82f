/*
 * Options for createRewardedVideoAd: an adpid annotated JsonNotNull and an optional urlCallback
 * that defaults to null.
 */
package uts.sdk.modules.DCloudUniAdDom2

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class CreateRewardedVideoAdOptions (
	@JsonNotNull
	open var adpid: String,
	open var urlCallback: UrlCallbackOptions? = null,
) : UTSObject()
