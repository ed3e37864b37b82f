package uts.sdk.modules.hxAppPrivacy

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * What setAgree answers: success is the read-back flag, message says what happened.
 */
open class PrivacyResult(
    @JsonNotNull
    open var success: Boolean,
    @JsonNotNull
    open var message: String,
) : UTSObject()
