/*
 * Error type that the Android client passes to fail and complete.
 */
package uts.sdk.modules.laoqianjunziAlipay

import io.dcloud.uniapp.IUniError

interface LaoqianjunziAlipayAuthorizeFail : IUniError {
    var nativeError: LaoqianjunziAlipayNativeError?
}
