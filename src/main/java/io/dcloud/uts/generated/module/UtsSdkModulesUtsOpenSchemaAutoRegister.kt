/*
 * Auto-registration entry for the utsOpenSchema module: registerMethods delegates to its method
 * register, and the component hook stays empty.
 */
package io.dcloud.uts.generated.module

import io.dcloud.uts.autoregister.UTSAutoRegisterEntry
import uts.sdk.modules.utsOpenSchema.UniUTSMethodRegister

object UtsSdkModulesUtsOpenSchemaAutoRegister: UTSAutoRegisterEntry {
    override fun registerMethods() {
        UniUTSMethodRegister.registerUTSMethod()
    }

    override fun registerComponents() {

    }
}
