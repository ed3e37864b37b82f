/*
 * Starts the app runtime for the examples. start attaches an app id and activity to UTSAndroid,
 * then runs every generated registration entry. ScriptFunction takes the place of a script
 * callback and records the arguments of each call.
 */
package examples

import android.app.Activity
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.autoregister.UTSAutoRegisterEntry
import io.dcloud.uts.generated.module.IoDcloudUniGetNetworkTypeAutoRegister
import io.dcloud.uts.generated.module.IoDcloudUtsUniAdDom2AutoRegister
import io.dcloud.uts.generated.module.IoDcloudUtsUniChooseMediaAutoRegister
import io.dcloud.uts.generated.module.IoDcloudUtsUniRecorderAutoRegister
import io.dcloud.uts.generated.module.IoDcloudUtsUniScreenBrightnessAutoRegister
import io.dcloud.uts.generated.module.IoDcloudUtsUniShareAutoRegister
import io.dcloud.uts.generated.module.IoDcloudUtsUniVideoAutoRegister
import io.dcloud.uts.generated.module.IoDcloudUtsUniWeixinCommonAutoRegister
import io.dcloud.uts.generated.module.UtsSdkModulesHxAppPrivacyAutoRegister
import io.dcloud.uts.generated.module.UtsSdkModulesLaoqianjunziAlipayAutoRegister
import io.dcloud.uts.generated.module.UtsSdkModulesUtsOpenSchemaAutoRegister

/** The app runtime's part at start: it attaches the app to its activity and runs every generated entry. */
object HostRuntime {
    /**
     * A module is callable through the bridge only when its entry is in this list; entries run in
     * list order.
     */
    val entries: List<UTSAutoRegisterEntry> = listOf(
        IoDcloudUniGetNetworkTypeAutoRegister, IoDcloudUtsUniAdDom2AutoRegister,
        IoDcloudUtsUniChooseMediaAutoRegister, IoDcloudUtsUniRecorderAutoRegister,
        IoDcloudUtsUniScreenBrightnessAutoRegister, IoDcloudUtsUniShareAutoRegister,
        IoDcloudUtsUniVideoAutoRegister, IoDcloudUtsUniWeixinCommonAutoRegister,
        UtsSdkModulesHxAppPrivacyAutoRegister, UtsSdkModulesLaoqianjunziAlipayAutoRegister,
        UtsSdkModulesUtsOpenSchemaAutoRegister,
    )

    fun start(activity: Activity?, appId: String = "__UNI__EXAMPLE") {
        // Attaching comes first, so registration and later calls see this app id and activity.
        UTSAndroid.attach(appId, activity)
        for (entry in entries) {
            // Each entry registers its components before its methods.
            entry.registerComponents()
            entry.registerMethods()
        }
    }
}

/** A script-side function as the bridge hands it over: it keeps the arguments of each call. */
class ScriptFunction : UTSCallback() {
    val calls = ArrayList<List<Any?>>()

    override fun invoke(vararg args: Any?): Any? {
        // toList copies the vararg array, so each call keeps its own list and later calls never
        // change earlier ones.
        calls.add(args.toList())
        return null
    }
}
