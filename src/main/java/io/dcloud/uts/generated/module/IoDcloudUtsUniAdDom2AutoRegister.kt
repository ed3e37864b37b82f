/*
 * Auto-registration entry for the ad module: registerMethods calls the module's
 * UniUTSMethodRegister, and registerComponents does nothing.
 */
package io.dcloud.uts.generated.module

import io.dcloud.uts.autoregister.UTSAutoRegisterEntry
import uts.sdk.modules.DCloudUniAdDom2.UniUTSMethodRegister

object IoDcloudUtsUniAdDom2AutoRegister: UTSAutoRegisterEntry {
    override fun registerMethods() {
        UniUTSMethodRegister.registerUTSMethod()
    }

    override fun registerComponents() {

    }
}
