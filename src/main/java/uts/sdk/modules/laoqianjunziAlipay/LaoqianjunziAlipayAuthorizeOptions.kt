/*
 * Input to authorize: scheme is passed to OpenAuthTask unchanged, payload becomes url or
 * sign_params, and complete receives either the result or the fail object.
 */
package uts.sdk.modules.laoqianjunziAlipay

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class LaoqianjunziAlipayAuthorizeOptions(
    @JsonNotNull
    open var scheme: String,
    @JsonNotNull
    open var payload: String,
    open var businessKind: Number? = null,
    open var success: ((result: LaoqianjunziAlipayAuthorizeResult) -> Unit)? = null,
    open var fail: ((error: LaoqianjunziAlipayAuthorizeFail) -> Unit)? = null,
    open var complete: ((payload: Any) -> Unit)? = null,
) : UTSObject()
