/*
 * Connects the laoqianjunziAlipay module to auto-registration by calling its UniUTSMethodRegister,
 * while registerComponents adds nothing.
 */
package io.dcloud.uts.generated.module

import io.dcloud.uts.autoregister.UTSAutoRegisterEntry
import uts.sdk.modules.laoqianjunziAlipay.UniUTSMethodRegister

object UtsSdkModulesLaoqianjunziAlipayAutoRegister: UTSAutoRegisterEntry {
    override fun registerMethods() {
        UniUTSMethodRegister.registerUTSMethod()
    }

    override fun registerComponents() {

    }
}
