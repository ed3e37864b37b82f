/*
 * Marks the privacy policy as agreed and reads the agreed flag through UTSAndroid, turning any
 * thrown error into a failed result or false so callers never see an exception.
 */
package uts.sdk.modules.hxAppPrivacy

import io.dcloud.uts.UTSAndroid

/*
 * 隐私管理模块 Android 实现
 *
 * UTSAndroid.setPrivacyAgree - 把隐私政策是否已同意的标签告知原生
 * UTSAndroid.isPrivacyAgree - 判断隐私政策是否已同意
 */

/**
 * 设置隐私政策已同意状态
 * 调用 UTSAndroid.setPrivacyAgree(true)
 */
fun setAgree(): PrivacyResult {
    return try {
        UTSAndroid.setPrivacyAgree(true)
        // 验证是否设置成功
        val isAgree = UTSAndroid.isPrivacyAgree()
        PrivacyResult(
            success = isAgree,
            message = if (isAgree) "setPrivacyAgree(true) 成功" else "调用成功但 isPrivacyAgree 仍为 false"
        )
    } catch (e: Throwable) {
        PrivacyResult(false, e.message ?: e.toString())
    }
}

/**
 * 判断隐私政策是否已同意
 * 调用 UTSAndroid.isPrivacyAgree()
 */
fun isAgree(): Boolean {
    return try {
        UTSAndroid.isPrivacyAgree()
    } catch (e: Throwable) {
        false
    }
}
