/*
 * Hooks the network-type module into auto-registration: registerMethods forwards to that module's
 * UniUTSMethodRegister, and registerComponents adds nothing.
 */
package io.dcloud.uts.generated.module

import io.dcloud.uts.autoregister.UTSAutoRegisterEntry
import uts.sdk.modules.DCloudUniGetNetworkType.UniUTSMethodRegister

object IoDcloudUniGetNetworkTypeAutoRegister: UTSAutoRegisterEntry {
    override fun registerMethods() {
        UniUTSMethodRegister.registerUTSMethod()
    }

    override fun registerComponents() {

    }
}
