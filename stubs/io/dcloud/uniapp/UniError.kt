/*
 * Stand-in for the app runtime's error types (the host is not rebuilt): an error with subject,
 * code, message and cause, whose message and cause the script side also sets by call.
 */
package io.dcloud.uniapp

import io.dcloud.uts.UTSError

open class UniError() : UTSError(), IUniError {
    override open var errSubject: String = ""
    override open var errCode: Number = 0
    override open var errMsg: String = ""
    private var causeError: Throwable? = null

    override val message: String
        get() = errMsg

    override val cause: Throwable?
        get() = causeError

    @JvmName("assignErrMsg")
    fun setErrMsg(errMsg: String) {
        this.errMsg = errMsg
    }

    fun setCause(cause: Throwable?) {
        causeError = cause
    }
}

/** An error of one source, with its code. */
open class SourceError(message: String) : UTSError(message) {
    var code: Number = 0

    @JvmName("assignCode")
    fun setCode(code: Number) {
        this.code = code
    }
}
