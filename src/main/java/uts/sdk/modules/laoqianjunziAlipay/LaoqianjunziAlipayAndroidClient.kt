/*
 * Runs authorization through OpenAuthTask and reports each outcome to the stored options'
 * callbacks. authorize saves the options in currentRequest, picks the biz type and the parameter
 * key from businessKind, and starts the task. The task's callback passes the reply to
 * consumeAuthorizeReply, which turns result codes into a result or a fail object. dispatchSuccess
 * and dispatchFailure then clear currentRequest and invoke the callbacks, so a request receives at
 * most one outcome.
 */
package uts.sdk.modules.laoqianjunziAlipay

import android.app.Activity
import android.os.Bundle
import com.alipay.sdk.app.OpenAuthTask
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.numberEquals
import java.lang.ref.WeakReference

/**
 * Android 端授权实现：
 * 通过 Alipay SDK 的 OpenAuthTask 发起授权，
 * 再把结果转换为统一的错误码和 success/fail/complete 回调。
 */
open class LaoqianjunziAlipayAndroidClient : LaoqianjunziAlipayClient {

    companion object {
        var shared: LaoqianjunziAlipayAndroidClient = LaoqianjunziAlipayAndroidClient()
    }

    /**
     * Set by authorize and cleared by the first dispatch; calling authorize again before a reply
     * arrives overwrites it.
     */
    private var currentRequest: LaoqianjunziAlipayAuthorizeOptions? = null

    override fun authorize(options: LaoqianjunziAlipayAuthorizeOptions) {
        currentRequest = options

        val activity = UTSAndroid.getUniActivity()
        // With no activity the task cannot start, so the request fails at once with code 102.
        if (activity == null) {
            dispatchFailure(LaoqianjunziAlipayAuthorizeFailImpl(102, "当前页面上下文不可用"))
            return
        }

        val bizType = pickBizType(options.businessKind)
        // 入参有两种：
        // 1. 授权地址 url
        // 2. 已签名串 sign_params（businessKind 为 2 时使用）
        val params = HashMap<String, String>()
        // A businessKind of 2 sends payload as sign_params. Null, 0, 1 or any other value sends it
        // as url.
        if (numberEquals(options.businessKind ?: 1, 2)) {
            params.put("sign_params", options.payload)
        } else {
            params.put("url", options.payload)
        }

        val weakActivity = WeakReference<Activity>(activity)

        OpenAuthTask(activity).execute(
            options.scheme,
            bizType,
            params,
            { resultCode, resultMessage, resultBundle ->
                // 页面已销毁时忽略授权结果
                if (weakActivity.get() == null) {
                    return@execute
                }
                consumeAuthorizeReply(resultCode, resultMessage, resultBundle)
            },
            true
        )
    }

    /**
     * Null defaults to 1. For example, 0 gives Invoice and 2 gives Deduct, while 1 or an unknown
     * value such as 7 gives AccountAuth.
     */
    private fun pickBizType(kind: Number?): OpenAuthTask.BizType {
        val resolvedKind = kind ?: 1
        return when {
            numberEquals(resolvedKind, 0) -> OpenAuthTask.BizType.Invoice
            numberEquals(resolvedKind, 2) -> OpenAuthTask.BizType.Deduct
            numberEquals(resolvedKind, 1) -> OpenAuthTask.BizType.AccountAuth
            else -> OpenAuthTask.BizType.AccountAuth
        }
    }

    /**
     * Only code 9000 can succeed, and only when the bundle holds a non-empty auth_code; state is
     * passed through as is and may be null.
     */
    private fun consumeAuthorizeReply(resultCode: Number, resultMessage: String?, resultBundle: Bundle?): Unit {
        when {
            numberEquals(resultCode, 9000) -> {
                if (resultBundle == null) {
                    dispatchFailure(LaoqianjunziAlipayAuthorizeFailImpl(102))
                    return
                }
                // An absent key becomes an empty string, so the single length check covers both
                // missing and empty codes.
                val authCode = resultBundle.getString("auth_code") ?: ""
                if (authCode.length == 0) {
                    dispatchFailure(LaoqianjunziAlipayAuthorizeFailImpl(102, "支付宝未返回 auth_code"))
                    return
                }
                dispatchSuccess(
                    LaoqianjunziAlipayAuthorizeResult(
                        authCode,
                        resultBundle.getString("state")
                    )
                )
            }
            // 5000 maps to module code 105 and 4001 to 101, while every other code, 4000 included,
            // becomes 999.
            numberEquals(resultCode, 5000) -> {
                dispatchFailure(LaoqianjunziAlipayAuthorizeFailImpl(105))
            }
            numberEquals(resultCode, 4001) -> {
                dispatchFailure(LaoqianjunziAlipayAuthorizeFailImpl(101))
            }
            numberEquals(resultCode, 4000) -> {
                dispatchFailure(LaoqianjunziAlipayAuthorizeFailImpl(999, "Android 授权异常: ${resultMessage}"))
            }
            else -> {
                dispatchFailure(LaoqianjunziAlipayAuthorizeFailImpl(999, "Android 授权异常: ${resultMessage}"))
            }
        }
    }

    private fun dispatchSuccess(result: LaoqianjunziAlipayAuthorizeResult) {
        val request = currentRequest
        if (request == null) {
            return
        }
        // Cleared before the callbacks run, so a callback that calls authorize again keeps its new
        // request; complete then receives the same object as success.
        currentRequest = null
        request.success?.invoke(result)
        request.complete?.invoke(result)
    }

    private fun dispatchFailure(result: LaoqianjunziAlipayAuthorizeFail) {
        val request = currentRequest
        if (request == null) {
            return
        }
        // Uses the same order as success: it clears the request, then calls fail, then calls
        // complete with the same fail object.
        currentRequest = null
        request.fail?.invoke(result)
        request.complete?.invoke(result)
    }
}
