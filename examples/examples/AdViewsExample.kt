/*
 * Runs one test that shows four of the SDK's views in turn with the same ad. AdViewsCaller builds
 * that ad from a 400x200 local image, which serves as both creative and logo. Each view gets the
 * caller as its listener. The test shows the view, idles or clicks as a user would, and prints its
 * texts and the events, which it clears before each view. Self-render runs last, in a container
 * that is laid out before it renders.
 */
package examples

import android.app.Activity
import android.widget.FrameLayout
import com.zenvero.advista.entity.AdsTemplate
import com.zenvero.advista.entity.BidResponseEntity
import com.zenvero.advista.mob.ad.self.SelfRenderView
import com.zenvero.advista.mob.view.PopupAdView
import com.zenvero.advista.mob.view.RewardVideoAdView
import com.zenvero.advista.mob.view.SplashAdView
import com.zenvero.advista.sdk.AdLoadParams
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The caller's part of the ad SDK's views: it shows each view with an ad whose creative is a local
 * image file, lets the ads run, and prints their texts and what they report.
 */
@RunWith(RobolectricTestRunner::class)
class AdViewsExample {
    @Test
    fun eachView() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val caller = AdViewsCaller(activity)
        val image = caller.imageUrl("example", 400, 200)
        val slot = BidResponseEntity.SlotDataBean().apply {
            // The slot asks for half screen and a visible skip countdown of 3 seconds.
            screenArea = AdsTemplate.ScreenArea.HALF_SCREEN.value
            showSkipTime = true
            skipTime = 3
        }
        val (proxy, model) = caller.data(caller.bid(BidResponseEntity.AdBean.CREATIVE_IMAGE, slot, image))
        println("image cache: creative ${model.imageBitmap.width}x${model.imageBitmap.height}, logo ${model.logoBitmap.width}x${model.logoBitmap.height}")
        val params = AdLoadParams(true, true)

        val splash = SplashAdView(activity, params, proxy, model, caller)
        caller.show(splash)
        println("splash: '${splash.interactionText.text}', '${splash.skipText.text}'")
        // Five seconds is longer than the slot's skipTime of 3, so the countdown has time to run
        // out before events are printed.
        caller.idle(5000)
        println("  after 5 s: ${caller.events}")

        caller.events.clear()
        val popup = PopupAdView(activity, params, proxy, model, caller)
        caller.show(popup)
        println("popup (half screen ${popup.isHalfScreen}): '${popup.titleText.text}', '${popup.moreText.text}', '${popup.closeText.text}'")
        popup.moreText.performClick()
        caller.idle(3000)
        println("  the user clicks, then after 3 s: ${caller.events}")

        caller.events.clear()
        val reward = RewardVideoAdView(activity, params, proxy, model, caller)
        caller.show(reward)
        println("reward: '${reward.rewardCountText.text}', '${reward.titleText.text}'")
        caller.idle(3000)
        println("  after 3 s: '${reward.rewardCountText.text}', end card shown ${reward.endLayout.isShown}, ${caller.events}")
        reward.closeText.performClick()
        println("  the user closes it: ${caller.events}")

        val container = FrameLayout(activity)
        // The container is shown and idled first, so the posted render task finds its laid-out
        // width.
        activity.setContentView(container)
        caller.idle(0)
        SelfRenderView(activity, container, proxy, model) { println("self-render: render failed") }.render()
        // render only posts its task, so the looper must run once more before the container's
        // child count is read.
        caller.idle(0)
        println("self-render: the container holds ${container.childCount} ad view")
    }
}
