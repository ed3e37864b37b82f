/*
 * Builds the fail object for the Android client, filling subject, code and message from the
 * module's constants.
 */
package uts.sdk.modules.laoqianjunziAlipay

import io.dcloud.uniapp.UniError

open class LaoqianjunziAlipayAuthorizeFailImpl : UniError, LaoqianjunziAlipayAuthorizeFail {
    override var nativeError: LaoqianjunziAlipayNativeError? = null

    constructor(
        errCode: Number,
        errMsg: String? = null,
        nativeError: LaoqianjunziAlipayNativeError? = null,
    ) : super() {
        val builtin = LaoqianjunziAlipayMessages[errCode]
        this.errSubject = LaoqianjunziAlipayErrorSubject
        this.errCode = errCode
        // Table text takes priority: code 105 always shows its entry, errMsg appears only for
        // codes missing from the table, and otherwise the message is empty.
        this.errMsg = builtin ?: errMsg ?: ""
        this.nativeError = nativeError
    }
}
