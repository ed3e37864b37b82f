/*
 * Reports a platform client's abilities; the Android entry point returns "app-android" with all
 * three flags true and no note.
 */
package uts.sdk.modules.laoqianjunziAlipay

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class LaoqianjunziAlipayCapability(
    @JsonNotNull
    open var platform: String,
    @JsonNotNull
    open var canAuthorize: Boolean = false,
    @JsonNotNull
    open var supportsInvoice: Boolean = false,
    @JsonNotNull
    open var supportsDeduct: Boolean = false,
    open var note: String? = null,
) : UTSObject()
