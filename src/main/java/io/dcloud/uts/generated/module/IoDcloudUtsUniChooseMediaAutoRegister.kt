/*
 * Registers the media-choosing module's UTS methods through its UniUTSMethodRegister when
 * auto-registration runs; no components are registered.
 */
package io.dcloud.uts.generated.module

import io.dcloud.uts.autoregister.UTSAutoRegisterEntry
import uts.sdk.modules.DCloudUniChooseMedia.UniUTSMethodRegister

object IoDcloudUtsUniChooseMediaAutoRegister: UTSAutoRegisterEntry {
    override fun registerMethods() {
        UniUTSMethodRegister.registerUTSMethod()
    }

    override fun registerComponents() {

    }
}
