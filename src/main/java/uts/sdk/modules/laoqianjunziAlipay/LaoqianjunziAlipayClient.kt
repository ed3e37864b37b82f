package uts.sdk.modules.laoqianjunziAlipay

/**
 * 授权能力统一收口到这个接口上，
 * 平台实现类负责调用 Alipay SDK，
 * 页面层不需要感知平台差异。
 */
interface LaoqianjunziAlipayClient {

    /**
     * Returns nothing; outcomes arrive only through the callbacks on options.
     */
    fun authorize(options: LaoqianjunziAlipayAuthorizeOptions)
}
