/* Stand-in for the runtime's built-in utsOpenSchema module, which this tree lacks: it registers its module name and no method. */
package uts.sdk.modules.utsOpenSchema

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSError
import io.dcloud.uts.toString

object UniUTSMethodRegister {
    fun registerUTSMethod() {
        UTSBridge.registerUTSMethod("utsOpenSchema") { methodId, _ ->
            throw UTSError("methodId ${methodId.toString(10)} not found in module utsOpenSchema")
        }
    }
}
