/*
 * Builds an ad error with a numeric code, a message and an optional aggregate of per-source errors
 * as its cause.
 */
package uts.sdk.modules.DCloudUniAdDom2

import io.dcloud.uniapp.UniAggregateError
import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSError

open class UniAdErrorImpl : UniError, IUniAdError {
	override lateinit var errCode : Number

	constructor(errCode : Number, errorMsg : String, causeError : UniAggregateError?) : super() {
		this.errCode = errCode
		this.setErrMsg(errorMsg)
		this.setCause(causeError)
	}
}
