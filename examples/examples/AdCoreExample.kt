/*
 * Runs one test that builds a Robolectric activity, makes one AdCore on it and walks a list of
 * slot types through that core. For each type it clears the events and loads a 720x1280 slot
 * asking for two ads. For the splash, full-screen and rewarded types it also shows the ad and acts
 * as the user by calling the listener methods the loader implements. It then prints the loader's
 * class, the events collected and the classes of the loaded ads.
 */
package examples

import android.app.Activity
import android.os.Looper
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.TTSplashAd
import io.dcloud.openapi.core.entry.DCloudAOLSlot
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The ad core's part: it starts the ad-network adapter, then loads and shows one ad of each slot
 * type that it supports, and prints what reaches its listeners.
 */
@RunWith(RobolectricTestRunner::class)
class AdCoreExample {
    @Test
    fun oneAdOfEachSlotType() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val core = AdCore(activity, "5001121")
        println("adapter supported here: ${core.supported}, network SDK ${core.adapter.sdkVersion}")
        val slots = listOf(1 to "splash", 4 to "feed", 5 to "feed", 7 to "full-screen video", 9 to "rewarded video",
            10 to "draw feed", 11 to "drama page", 15 to "full-screen video")
        for ((type, name) in slots) {
            // One core serves every slot, so events are cleared to print only this slot's
            // callbacks.
            core.events.clear()
            val loader = core.load(DCloudAOLSlot(type, "gm", "slot-$type").size(720, 1280).count(2))
            if (loader == null) {
                println("slot type $type ($name): no loader")
                continue
            }
            // Feed ads show through their entries; the core shows the others, and the user watches them to the end.
            if (type in setOf(1, 7, 9, 15)) {
                loader.show(activity)
                shadowOf(Looper.getMainLooper()).idle()
                // Only the first matching branch runs, and a loader matching none gets no user
                // actions; a rewarded loader hears the reward before the close.
                when (loader) {
                    is TTRewardVideoAd.RewardAdInteractionListener -> loader.run { onVideoComplete(); onRewardArrived(true, 0, null); onAdClose() }
                    is TTFullScreenVideoAd.FullScreenVideoAdInteractionListener -> loader.run { onVideoComplete(); onAdClose() }
                    is TTSplashAd.SplashInteractionListener -> loader.onAdTimeOver()
                }
            }
            println("slot type $type ($name): ${loader.javaClass.simpleName} -> ${core.events}, ads ${core.ads.map { it.javaClass.simpleName }}")
        }
    }
}
