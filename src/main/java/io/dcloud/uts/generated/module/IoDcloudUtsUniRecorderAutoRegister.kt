/*
 * Auto-registration entry for the recorder module: it forwards to the module's method register and
 * leaves the component hook empty.
 */
package io.dcloud.uts.generated.module

import io.dcloud.uts.autoregister.UTSAutoRegisterEntry
import uts.sdk.modules.DCloudUniRecorder.UniUTSMethodRegister

object IoDcloudUtsUniRecorderAutoRegister: UTSAutoRegisterEntry {
    override fun registerMethods() {
        UniUTSMethodRegister.registerUTSMethod()
    }

    override fun registerComponents() {

    }
}
