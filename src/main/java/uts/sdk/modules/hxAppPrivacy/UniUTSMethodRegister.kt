/*
 * Registers the "hx-app-privacy" bridge entry, which routes methodId 0 to setAgree and 1 to
 * isAgree and returns their values to the caller.
 */
package uts.sdk.modules.hxAppPrivacy

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSError
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

open class UniUTSMethodRegister {

  companion object {
    fun registerUTSMethod() {
      UTSBridge.registerUTSMethod("hx-app-privacy", fun(methodId: Number, arguments: Array<Any?>): Any? {
        when {
            numberEquals(methodId, 0) -> {
              // Both methods take no arguments, so any non-empty argument array throws UTSError
              // before the method runs.
              if (arguments.size != 0) {
                  throw UTSError("setAgree parameters length error, got ${arguments.size} parameters")
              }
              return setAgree()
            }
            numberEquals(methodId, 1) -> {
              if (arguments.size != 0) {
                  throw UTSError("isAgree parameters length error, got ${arguments.size} parameters")
              }
              return isAgree()
            }
            else -> {}
        }
        // Any other id, such as 2, falls through the when block to this error.
        throw UTSError("methodId ${methodId.toString(10)} not found in module hx-app-privacy")
      })
    }
  }
}
