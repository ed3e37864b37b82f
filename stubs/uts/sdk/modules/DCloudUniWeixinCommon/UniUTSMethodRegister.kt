/* Stand-in for the runtime's built-in DCloudUniWeixinCommon module, which this tree lacks: it registers its module name and no method. */
package uts.sdk.modules.DCloudUniWeixinCommon

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSError
import io.dcloud.uts.toString

object UniUTSMethodRegister {
    fun registerUTSMethod() {
        UTSBridge.registerUTSMethod("DCloudUniWeixinCommon") { methodId, _ ->
            throw UTSError("methodId ${methodId.toString(10)} not found in module DCloudUniWeixinCommon")
        }
    }
}
