/*
 * Declares this module's error object, which carries a numeric code and a message.
 */
package uts.sdk.modules.laoqianjunziAlipay

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class LaoqianjunziAlipayNativeError (
    @JsonNotNull
    var code: Number,
    @JsonNotNull
    var message: String,
): UTSObject()
