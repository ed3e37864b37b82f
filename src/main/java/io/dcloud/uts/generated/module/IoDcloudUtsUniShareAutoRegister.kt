/*
 * Auto-registration entry for the share module: registerMethods delegates to its
 * UniUTSMethodRegister, and registerComponents is empty.
 */
package io.dcloud.uts.generated.module

import io.dcloud.uts.autoregister.UTSAutoRegisterEntry
import uts.sdk.modules.DCloudUniShare.UniUTSMethodRegister

object IoDcloudUtsUniShareAutoRegister: UTSAutoRegisterEntry {
    override fun registerMethods() {
        UniUTSMethodRegister.registerUTSMethod()
    }

    override fun registerComponents() {

    }
}
