/*
 * Describes one ad source's failure, adding its code, platform and slot id to the base message.
 */
package uts.sdk.modules.DCloudUniAdDom2

import io.dcloud.uniapp.SourceError

open class UniAdSourceError(
	code : Number,
	message : String,
	platform : String,
	slotId : String
) : SourceError(message) {
	lateinit var platform : String
	lateinit var slotId : String

	init {
		this.platform = platform
		this.slotId = slotId
		this.setCode(code)
	}
}
