/*
 * Connects the screen-brightness module to auto-registration by calling its UniUTSMethodRegister,
 * while registering no components of its own.
 */
package io.dcloud.uts.generated.module

import io.dcloud.uts.autoregister.UTSAutoRegisterEntry
import uts.sdk.modules.DCloudUniScreenBrightness.UniUTSMethodRegister

object IoDcloudUtsUniScreenBrightnessAutoRegister: UTSAutoRegisterEntry {
    override fun registerMethods() {
        UniUTSMethodRegister.registerUTSMethod()
    }

    override fun registerComponents() {

    }
}
