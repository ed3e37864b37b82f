package uts.sdk.modules.laoqianjunziAlipay

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

// 独立维护授权结果类型，
// 页面层不直接依赖原生 Alipay SDK 的返回对象。

open class LaoqianjunziAlipayAuthorizeResult(
    @JsonNotNull
    open var authCode: String,
    open var state: String? = null,
) : UTSObject()
