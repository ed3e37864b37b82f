/*
 * Auto-registration entry for the video module that registers both a component through
 * UniVideoElementRegister and the module's UTS methods, unlike the method-only entries beside it.
 */
package io.dcloud.uts.generated.module

import io.dcloud.uts.autoregister.UTSAutoRegisterEntry
import uts.sdk.modules.DCloudUniVideo.UniUTSMethodRegister
import uts.sdk.modules.DCloudUniVideo.UniVideoElementRegister

object IoDcloudUtsUniVideoAutoRegister: UTSAutoRegisterEntry {

    override fun registerComponents() {
        UniVideoElementRegister.registerComponent()
    }

    override fun registerMethods() {
        UniUTSMethodRegister.registerUTSMethod()
    }


}
