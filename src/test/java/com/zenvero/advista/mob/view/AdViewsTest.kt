/*
 * Tests the splash, popup, reward video and self-render ad views, and the image cache, using a bid
 * that AdViewsCaller builds for one slot. caller shows each view, advances the main looper with
 * idle and records callbacks in order in events. Each test therefore drives time and clicks, then
 * checks that list and the view's widgets. setUp resets the Constant texts and timers, which keep
 * their values between tests.
 */
package com.zenvero.advista.mob.view

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenvero.advista.R
import com.zenvero.advista.entity.AdsTemplate
import com.zenvero.advista.entity.BidResponseEntity
import com.zenvero.advista.entity.BidResponseEntity.AdBean.CREATIVE_IMAGE
import com.zenvero.advista.mob.ad.AdDataModel
import com.zenvero.advista.mob.ad.AdDataProxy
import com.zenvero.advista.mob.ad.self.SelfRenderView
import com.zenvero.advista.sdk.AdLoadParams
import com.zenvero.advista.ut.Constant
import examples.AdViewsCaller
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * The fixed 360x640 dp xhdpi screen is 720x1280 px, and the image and dialog sizes below depend on
 * it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AdViewsTest {
    private lateinit var activity: Activity
    private lateinit var caller: AdViewsCaller
    private lateinit var image: String

    @Before
    fun start() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        caller = AdViewsCaller(activity)
        // A 400x200 px image, so scaling it to the 720 px screen width gives 720x360.
        image = caller.imageUrl("creative", 400, 200)
        // Every test starts from these defaults; some tests change them before building a view,
        // such as a 3 s countdown for the splash.
        Constant.countdownTime = 5
        Constant.showSkipTime = true
        Constant.clickText = null
        Constant.shakeOrClickText = null
    }

    /**
     * Defaults are screen area 0, no skip time, no shake and the skip time shown; each test
     * overrides only what it checks.
     */
    private fun slot(screenArea: Int = 0, skipTime: Int = 0, shake: Boolean = false, showSkipTime: Boolean = true) =
        BidResponseEntity.SlotDataBean().also {
            it.screenArea = screenArea
            it.skipTime = skipTime
            it.shake = shake
            it.showSkipTime = showSkipTime
        }

    /**
     * Bids for an image creative on the given slot and returns the proxy with its loaded model.
     */
    private fun data(slot: BidResponseEntity.SlotDataBean): Pair<AdDataProxy, AdDataModel> =
        caller.data(caller.bid(CREATIVE_IMAGE, slot, image))

    @Test
    fun theImageCacheStoresImagesScaledToTheScreenWidthAndReportsAFailure() {
        val (_, model) = data(slot())
        // 720/400 = 1.8, so the 400x200 image becomes 720x360, while the logo keeps its own
        // 400x200.
        assertEquals(listOf(720, 360), listOf(model.imageBitmap.width, model.imageBitmap.height))
        assertEquals(listOf(400, 200), listOf(model.logoBitmap.width, model.logoBitmap.height))
        val missing = caller.bid(CREATIVE_IMAGE, slot(), "file:///no/such/image.png")
        // An image that cannot be read makes load return false.
        assertFalse(caller.load(AdDataModel(activity, AdDataProxy(missing))))
    }

    @Test
    fun theSplashShowsItsImageAndTextsAndClosesWhenItsCountdownEnds() {
        // With three seconds the test sees Skip 3, then Skip 1, then the close at 3000 ms.
        Constant.countdownTime = 3
        val (proxy, model) = data(slot())
        val view = SplashAdView(activity, AdLoadParams(true, false), proxy, model, caller)
        caller.show(view)
        assertEquals("Tap to learn more", view.interactionText.text.toString())
        assertEquals(View.GONE, view.shakeLayout.visibility)
        // The image's bottom is tied to the top of the interaction text.
        assertEquals(R.id.advista_tv_interaction, (view.splashImage.layoutParams as ConstraintLayout.LayoutParams).bottomToTop)
        assertNotNull(view.backgroundImage.drawable)
        assertEquals("Skip 3", view.skipText.text.toString())
        // The click is recorded but does not stop the countdown: the close still arrives after 3
        // s.
        view.interactionText.performClick()
        // 2000 ms takes the count from 3 to 1, and 1000 ms more reaches zero and reports time
        // closed.
        caller.idle(2000)
        assertEquals("Skip 1", view.skipText.text.toString())
        caller.idle(1000)
        assertEquals(listOf("click", "time closed"), caller.events)
        assertTrue(view.released)
    }

    @Test
    fun theSplashInShakeModeShowsTwoLinesAndSkips() {
        // With the skip time hidden, the splash creates no countdown handler, so only a tap on
        // skip closes it.
        Constant.showSkipTime = false
        val (proxy, model) = data(slot(shake = true))
        val view = SplashAdView(activity, AdLoadParams(true, false), proxy, model, caller)
        caller.show(view)
        assertEquals("Shake or tap\nto learn more", view.interactionText.text.toString())
        assertEquals(View.VISIBLE, view.shakeLayout.visibility)
        assertNull(view.timeHandler)
        view.skipText.performClick()
        assertEquals(listOf("close"), caller.events)

        // A custom text replaces the first line and leaves the second line empty, hence the
        // trailing newline.
        Constant.shakeOrClickText = "Shake for more"
        val oneLine = SplashAdView(activity, AdLoadParams(true, false), proxy, model, caller)
        caller.show(oneLine)
        assertEquals("Shake for more\n", oneLine.interactionText.text.toString())
        oneLine.skipText.performClick()
        assertEquals(listOf("close", "close"), caller.events)
    }

    @Test
    fun thePopupPicksItsLayoutCountsDownAndSwitchesTheShakeHint() {
        // A half-screen slot with a 2 s skip time and shake turned on.
        val (halfProxy, halfModel) = data(slot(AdsTemplate.ScreenArea.HALF_SCREEN.value, skipTime = 2, shake = true))
        val half = PopupAdView(activity, AdLoadParams(true, false), halfProxy, halfModel, caller)
        caller.show(half)
        assertNotNull(half.findViewById(R.id.advista_ct_center))
        // The countdown starts from the slot's skipTime of 2. The full-screen slot below has
        // skipTime 0 and shows 5, the Constant countdown.
        assertEquals("2 | Close", half.closeText.text.toString())
        assertTrue(half.shakeImage.isShown)
        // At 2 s the countdown ends: time closed is reported, and the shake image gives way to the
        // shake layout.
        caller.idle(2000)
        assertEquals(View.GONE, half.shakeImage.visibility)
        assertEquals(View.VISIBLE, half.shakeLayout.visibility)
        assertEquals(listOf("time closed"), caller.events)

        val (fullProxy, fullModel) = data(slot(AdsTemplate.ScreenArea.FULL_SCREEN.value))
        val full = PopupAdView(activity, AdLoadParams(true, false), fullProxy, fullModel, caller)
        caller.show(full)
        assertNull(full.findViewById(R.id.advista_ct_center))
        assertEquals("5 | Close", full.closeText.text.toString())
        // The full-screen slot has shake off, so its shake image is not shown.
        assertFalse(full.shakeImage.isShown)
        assertNotNull(full.adImage.drawable)
        full.closeText.performClick()
        // The events list is shared across views, so the close is added after the first view's
        // time closed.
        assertEquals(listOf("time closed", "close"), caller.events)
    }

    /**
     * Builds and shows a reward view whose reward countdown lasts skipTime seconds.
     */
    private fun rewardView(skipTime: Int): RewardVideoAdView {
        val (proxy, model) = data(slot(skipTime = skipTime))
        return RewardVideoAdView(activity, AdLoadParams(true, true), proxy, model, caller).also { caller.show(it) }
    }

    /**
     * Clicks a button on the newest dialog, then idles so that the work it posted runs.
     */
    private fun dialogButton(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        caller.idle(0)
    }

    @Test
    fun theRewardViewCountsDownGrantsTheRewardOnceAndShowsTheEndCard() {
        val view = rewardView(3)
        assertEquals("Reward in 3 s", view.rewardCountText.text.toString())
        assertNotNull(view.adImage.drawable)
        caller.idle(1000)
        assertEquals("Reward in 2 s", view.rewardCountText.text.toString())
        caller.idle(2000)
        // At 3 s the reward and the completion are reported once each, and the end card appears.
        assertEquals(listOf("reward", "complete"), caller.events)
        assertEquals(View.VISIBLE, view.endLayout.visibility)
        // Running the countdown step again after it has ended adds no second reward.
        view.countDownRunnable.run()
        view.endMoreText.performClick()
        // A close right after the end card is ignored; after another 600 ms a close click is
        // accepted.
        view.closeText.performClick()
        assertEquals(listOf("reward", "complete", "click"), caller.events)
        caller.idle(600)
        view.closeText.performClick()
        assertEquals(listOf("reward", "complete", "click", "close"), caller.events)
    }

    @Test
    fun aVideoRewardCountsFromItsStartAndCompletesAtItsEnd() {
        val video = "file:///ads/video.mp4"
        // A 4000 ms video that takes 500 ms to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), ShadowMediaPlayer.MediaInfo(4000, 500))
        val bid = caller.bid(BidResponseEntity.AdBean.CREATIVE_VIDEO, slot(skipTime = 2), image, video)
        val (proxy, model) = caller.data(bid)
        val view = RewardVideoAdView(activity, AdLoadParams(true, true), proxy, model, caller)
        caller.show(view)
        // The video starts muted, and one click on the volume icon unmutes it and swaps the icon.
        assertEquals(R.drawable.advista_volume_off_grey, shadowOf(view.volumeImage.drawable).createdFromResId)
        view.volumeImage.performClick()
        assertFalse(view.isMuted)
        assertEquals(R.drawable.advista_volume_on_grey, shadowOf(view.volumeImage.drawable).createdFromResId)
        // 600 ms is past the 500 ms preparation, so playback has started and the loading image is
        // hidden.
        caller.idle(600)
        assertTrue(view.started && view.mediaPlayer.isPlaying)
        assertEquals(View.GONE, view.loadingImage.visibility)
        caller.idle(1500)
        assertEquals(listOf("reward"), caller.events)
        // complete follows only when the video plays to its end, well after the reward.
        caller.idle(2000)
        assertEquals(listOf("reward", "complete"), caller.events)
        assertEquals(View.VISIBLE, view.endLayout.visibility)
    }

    @Test
    fun anEarlyCloseAsksFirstAndTheCountdownWaitsForTheAnswer() {
        val view = rewardView(5)
        caller.idle(1000)
        // Closing before the reward asks in a dialog first, and the countdown pauses while it is
        // open.
        view.closeText.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Three seconds with the dialog open still leave the count at 4.
        caller.idle(3000)
        assertEquals("Reward in 4 s", view.rewardCountText.text.toString())
        // The positive answer resumes the countdown, so one more second brings it to 3.
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        caller.idle(1000)
        assertEquals("Reward in 3 s", view.rewardCountText.text.toString())
        caller.idle(600)
        view.closeText.performClick()
        // The negative answer closes the ad without a reward; close is the only event.
        dialogButton(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(listOf("close"), caller.events)
    }

    @Test
    fun theSelfRenderViewFillsAWideContainerAndRefusesANarrowOne() {
        val (proxy, model) = data(slot())
        val failures = ArrayList<String>()
        // 720 px holds the view; 300 px is too narrow, so render adds nothing and calls the
        // failure callback once.
        for (width in listOf(720, 300)) {
            val container = FrameLayout(activity)
            activity.setContentView(container, FrameLayout.LayoutParams(width, 400))
            // Lets layout size the container before render reads its width.
            caller.idle(0)
            val render = SelfRenderView(activity, container, proxy, model) { failures.add("render fail $width") }
            render.render()
            caller.idle(0)
            assertEquals(if (width == 720) 1 else 0, container.childCount)
        }
        assertEquals(listOf("render fail 300"), failures)
    }
}
