/*
 * Plain UTS object that bundles an adpid, a width and a cacheKey, each of them annotated
 * JsonNotNull.
 */
package uts.sdk.modules.DCloudUniAdDom2

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class FeedCacheRequest (
	@JsonNotNull
	open var adpid: String,
	@JsonNotNull
	open var width: Number,
	@JsonNotNull
	open var cacheKey: String,
) : UTSObject()
