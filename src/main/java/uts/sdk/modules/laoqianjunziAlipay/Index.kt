/*
 * Holds the module's error-code message table and the entry points that hand callers the shared
 * Android client, plus a fixed capability report.
 */
package uts.sdk.modules.laoqianjunziAlipay

import io.dcloud.uts.Map
import io.dcloud.uts._uA

val LaoqianjunziAlipayErrorSubject: String = "LaoqianjunziAlipayClient"

/**
 * LaoqianjunziAlipayAuthorizeFailImpl looks error codes up here, and a found entry's text replaces
 * any message passed to it, so these texts are what callers see.
 */
val LaoqianjunziAlipayMessages: Map<Number, String> = Map<Number, String>(_uA(
    _uA(
        101, "未检测到支付宝客户端"
    ),
    _uA(
        102, "支付宝授权返回结果无效"
    ),
    _uA(
        103, "业务类型不合法"
    ),
    _uA(
        104, "授权地址格式不正确"
    ),
    _uA(
        105, "授权请求触发过于频繁"
    ),
    _uA(
        106, "无法跳转到支付宝授权页"
    ),
    _uA(
        107, "授权参数中缺少 app_id"
    ),
    _uA(
        108, "应用回跳配置不完整"
    ),
    _uA(
        999, "授权过程发生未知错误"
    ),
    _uA(
        1000, "当前平台仅保留占位实现"
    )
))

/**
 * Always returns the same shared instance, so every caller shares its single pending request.
 */
val getLaoqianjunziAlipayClient: () -> LaoqianjunziAlipayClient = fun(): LaoqianjunziAlipayClient {
    return LaoqianjunziAlipayAndroidClient.shared
}

fun authorizeWithLaoqianjunziAlipay(options: LaoqianjunziAlipayAuthorizeOptions) {
    LaoqianjunziAlipayAndroidClient.shared.authorize(options)
}

/**
 * Every value here is a constant, and no device or SDK check is made.
 */
val getLaoqianjunziAlipayCapability: () -> LaoqianjunziAlipayCapability = fun(): LaoqianjunziAlipayCapability {
    return LaoqianjunziAlipayCapability(
        "app-android", true /* canAuthorize */, true /* supportsInvoice */, true /* supportsDeduct */, null
    )
}
