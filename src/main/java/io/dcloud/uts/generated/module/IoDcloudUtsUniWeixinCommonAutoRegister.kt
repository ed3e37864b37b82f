/*
 * Registers the common module's UTS methods through its UniUTSMethodRegister when
 * auto-registration runs, with no components to add.
 */
package io.dcloud.uts.generated.module

import io.dcloud.uts.autoregister.UTSAutoRegisterEntry
import uts.sdk.modules.DCloudUniWeixinCommon.UniUTSMethodRegister

object IoDcloudUtsUniWeixinCommonAutoRegister: UTSAutoRegisterEntry {
    override fun registerMethods() {
        UniUTSMethodRegister.registerUTSMethod()
    }

    override fun registerComponents() {

    }
}
