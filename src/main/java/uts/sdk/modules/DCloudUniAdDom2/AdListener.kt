/*
 * Callbacks that an InnerVideoAd delivers through setAdListener: load and show, their failures
 * with code, message and optional detail, clicks, close with an ended flag, and verification.
 */
package uts.sdk.modules.DCloudUniAdDom2

import io.dcloud.uniapp.UniAggregateError
import io.dcloud.uts.UTSJSONObject

open interface AdListener {
	fun _onClick()
	fun _onClose(isEnded: Boolean)
	fun _onLoad()
	fun _onLoadError(code: Number, message: String, detail: UniAggregateError?)
	fun _onShow()
	fun _onShowError(code: Number, message: String, detail: UniAggregateError?)
	fun _onVerify(res: UTSJSONObject)
}
