/*
 * Auto-registration entry for the hxAppPrivacy module: it calls that module's method register and
 * registers no components.
 */
package io.dcloud.uts.generated.module

import io.dcloud.uts.autoregister.UTSAutoRegisterEntry
import uts.sdk.modules.hxAppPrivacy.UniUTSMethodRegister

object UtsSdkModulesHxAppPrivacyAutoRegister: UTSAutoRegisterEntry {
    override fun registerMethods() {
        UniUTSMethodRegister.registerUTSMethod()
    }

    override fun registerComponents() {

    }
}
