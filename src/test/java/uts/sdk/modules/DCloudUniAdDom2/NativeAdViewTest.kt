/*
 * Drives the feed-ad view through the module bridge under Robolectric on a 360 by 640 dp screen at
 * xhdpi, where density is 2, so a device width of 720 px shows in the element's style as 360px.
 * Each test wraps one UniNativeViewElement in a NativeAdView, starts loads by ad key and lets the
 * main looper run. It then reads three things: the SDK ads still listed in StandInAd.LIVE, the
 * events the element received, and its style. The shown ad is the one whose listener is set, and
 * tests fire its click and close callbacks by hand to see what reaches the element.
 */
package uts.sdk.modules.DCloudUniAdDom2

import android.app.Activity
import android.os.Looper
import android.view.ViewTreeObserver
import examples.HostRuntime
import io.dcloud.ads.core.v2.StandInAd
import io.dcloud.ads.core.v2.feed.DCFeedAd
import io.dcloud.ads.core.v2.feed.DCFeedAdLoader
import io.dcloud.uniapp.UniAggregateError
import io.dcloud.uniappxv.runtime.UniNativeViewElement
import io.dcloud.uts.UTSBridge
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class NativeAdViewTest {
    private lateinit var activity: Activity
    private lateinit var element: UniNativeViewElement

    @Before
    fun startHost() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        HostRuntime.start(activity)
        // LIVE is static, so it is emptied here; otherwise ads left by an earlier test would be
        // counted.
        StandInAd.LIVE.clear()
        // Also static, and reset because one test turns express ads off.
        DCFeedAdLoader.expressAds = true
        element = UniNativeViewElement(activity)
    }

    /**
     * The tests show that id 8 wraps an element in a NativeAdView and id 9 starts a load for an ad
     * key.
     */
    private fun call(id: Int, vararg args: Any?) = UTSBridge.call("_uni-ad-dom2", id, *args)

    /**
     * Loaded ads and their events appear only after this runs the main looper's tasks due within
     * the next 100 ms.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun feedAds() = StandInAd.LIVE.filterIsInstance<DCFeedAd>()

    /**
     * single() fails the test when no ad, or more than one, has a listener, so it also checks that
     * exactly one ad of the batch is displayed.
     */
    private fun shown() = feedAds().single { it.listener != null }

    private fun events(type: String) = element.events.filter { it.type == type }

    @Test
    fun anExpressAdLoadsIntoTheElementAndReportsItsEvents() {
        val view = call(8, element) as NativeAdView
        call(9, view, "feed-1")
        idle()
        assertEquals(1, events("load").size)
        // A batch of three is requested, and 720 is the 360 dp screen width at density 2.
        assertEquals(listOf(3, 720), listOf(shown().slot.count, shown().slot.width))
        assertEquals(1, view.containerView!!.childCount)
        // The element takes the shown ad's height, and closing the ad below drops it to 0px.
        assertEquals("202.5px", element.style.properties["height"])
        shown().listener.onClick()
        shown().listener.onClosed("dislike")
        assertEquals(1, events("clicked").size)
        assertEquals("dislike", events("close").single().detail["reason"])
        assertEquals("0px", element.style.properties["height"])
        // Id 18 takes every ad of the batch out of LIVE, spares included, and afterward id 4
        // returns null.
        call(18, view)
        assertTrue(feedAds().isEmpty())
        assertNull(call(4, view))
    }

    @Test
    fun sparesServeTheSameKeyAndAnotherKeyReplacesTheBatch() {
        val view = call(8, element) as NativeAdView
        call(9, view, "feed-1")
        idle()
        // Each later load with the same key shows a spare from this batch, so one of its ads
        // leaves LIVE each time: 3, then 2, then 1.
        val batch = feedAds()
        for (remaining in listOf(2, 1)) {
            call(9, view, "feed-1")
            idle()
            assertEquals(remaining, feedAds().size)
            assertTrue(batch.containsAll(feedAds()))
        }
        // With no spare left, the fourth load fetches a fresh batch of three that shares no ad
        // with the first.
        call(9, view, "feed-1")
        idle()
        assertEquals(3, feedAds().size)
        assertTrue(feedAds().none { it in batch })
        // A new view on the same element, now 300px wide, asks for 300 times 2 = 600 device
        // pixels.
        element.style.setProperty("width", "300px")
        call(9, UTSBridge.call("_uni-ad-dom2", 8, element), "feed-2")
        idle()
        assertEquals(600, feedAds().last().slot.width)
    }

    @Test
    fun aLoadWithAnotherKeyWaitsForTheRunningOneAndThenReplacesIt() {
        val view = call(8, element) as NativeAdView
        call(9, view, "feed-1")
        call(10, view)
        call(9, view, "feed-1")
        call(10, view)
        call(9, view, "feed-2")
        idle()
        // feed-1 was still running when feed-2 arrived, so feed-2 waited and then replaced it;
        // only feed-2's three ads remain, and a single load event was reported.
        assertEquals(listOf("feed-2", "feed-2", "feed-2"), feedAds().map { it.slot.adpid })
        assertEquals(1, events("load").size)

        // Asking again for the running key drops the waiting request.
        StandInAd.LIVE.clear()
        call(10, view)
        call(9, view, "feed-3")
        call(10, view)
        call(9, view, "feed-4")
        call(10, view)
        call(9, view, "feed-3")
        idle()
        // LIVE was emptied above, so only the feed-3 batch is listed; feed-4 left no ad, and the
        // element's load count rises from 1 to 2.
        assertEquals(listOf("feed-3", "feed-3", "feed-3"), feedAds().map { it.slot.adpid })
        assertEquals(2, events("load").size)
    }

    @Test
    fun anExpressAdClosedWhileBeingMeasuredStaysClosed() {
        val view = call(8, element) as NativeAdView
        // The listener runs on every layout pass of the decor view's tree. It returns early until
        // an ad has a listener, then removes itself before closing, so it closes only once.
        val layouts = activity.window.decorView.viewTreeObserver
        // The SDK closes the ad once it is laid out, before its height is read.
        layouts.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val ad = feedAds().singleOrNull { it.listener != null } ?: return
                layouts.removeOnGlobalLayoutListener(this)
                ad.listener.onClosed("dislike")
            }
        })
        call(9, view, "feed-1")
        idle()
        // Measuring does not put the closed ad back: the container stays empty, and the element
        // saw close but never load.
        assertEquals(0, view.containerView!!.childCount)
        assertEquals(listOf("close"), element.events.map { it.type })
    }

    @Test
    fun aNonExpressAdIsMeasuredThenFollowsTheContainer() {
        // Set before the load, so this view gets a non-express ad.
        DCFeedAdLoader.expressAds = false
        val view = call(8, element) as NativeAdView
        call(9, view, "feed-1")
        idle()
        assertEquals(1, events("load").size)
        // The measured ad shows in the style at half its device size: a width of 720 device pixels
        // reads 360px.
        assertEquals(listOf("360px", "100px"), listOf(element.style.properties["width"], element.style.properties["height"]))
        // A new container height flows both ways: the style reads 300 / 2 = 150px, and the ad's
        // own view is resized to 300.
        view.containerView!!.layoutParams = view.containerView!!.layoutParams.apply { height = 300 }
        idle()
        assertEquals("150px", element.style.properties["height"])
        assertEquals(300, view.containerView!!.getChildAt(0).layoutParams.height)
    }

    @Test
    fun errorsReachTheElementWithTheirSources() {
        val orphan = UniNativeViewElement(null)
        // Without an activity the load fails at once, with no idle needed, with code -5010 and no
        // cause.
        call(9, call(8, orphan), "feed-1")
        val detail = orphan.events.single().detail
        assertEquals(listOf<Any?>(-5010, "activity is null", null, "uni-ad"),
            listOf(detail["errCode"], detail["errMsg"], detail["cause"], detail["errSubject"]))

        val view = call(8, element) as NativeAdView
        call(7, view, true)
        // Feeds the template ad's error callback one source entry. Its code, msg, p and id keys
        // become the UniAdSourceError's code, message, platform and slotId inside a
        // UniAggregateError cause, and id 6 then reports false.
        TemplateFeedAdImpl(view).onError(-5100, "no fill", JSONArray().put(JSONObject().put("code", 1).put("msg", "m").put("p", "csj").put("id", "s1")))
        assertEquals(false, call(6, view))
        val source = (events("error").single().detail["cause"] as UniAggregateError).errors.single() as UniAdSourceError
        assertEquals(listOf<Any>(1, "m", "csj", "s1"), listOf(source.code, source.message, source.platform, source.slotId))
    }

    @Test
    fun stylesAndProperties() {
        val view = call(8, element) as NativeAdView
        // The two-number call halves both values for density 2, so 990 becomes 495px; the
        // one-number call below writes -4 unchanged as -4px.
        call(12, view, 990, 0)
        assertEquals(listOf("495px", "0px"), listOf(element.style.properties["width"], element.style.properties["height"]))
        call(11, view, -4)
        assertEquals(listOf("495px", "-4px"), listOf(element.style.properties["width"], element.style.properties["height"]))
        assertSame(element, call(2, view))
        assertSame(activity, call(16, view))
        val other = UniNativeViewElement(activity)
        // Id 3 swaps the view's element and returns true; id 5 with null also returns true and
        // leaves no container.
        assertEquals(true, call(3, view, other))
        assertSame(other, view.element)
        assertEquals(true, call(5, view, null))
        assertNull(view.containerView)
    }
}
