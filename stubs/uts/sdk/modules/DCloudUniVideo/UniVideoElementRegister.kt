/* Stand-in for the runtime's built-in video element, which this tree lacks: it registers the element's name with the host. */
package uts.sdk.modules.DCloudUniVideo

import io.dcloud.uts.UTSBridge

object UniVideoElementRegister {
    fun registerComponent() {
        UTSBridge.registerComponent("video")
    }
}
