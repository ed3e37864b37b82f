/* Stand-in for the runtime's built-in DCloudUniShare module, which this tree lacks: it registers its module name and no method. */
package uts.sdk.modules.DCloudUniShare

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSError
import io.dcloud.uts.toString

object UniUTSMethodRegister {
    fun registerUTSMethod() {
        UTSBridge.registerUTSMethod("DCloudUniShare") { methodId, _ ->
            throw UTSError("methodId ${methodId.toString(10)} not found in module DCloudUniShare")
        }
    }
}
