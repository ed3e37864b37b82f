/*
 * Options for createInterstitialAd, holding only adpid, which is annotated JsonNotNull.
 */
package uts.sdk.modules.DCloudUniAdDom2

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class CreateInterstitialAdOptions (
	@JsonNotNull
	open var adpid: String,
) : UTSObject()
