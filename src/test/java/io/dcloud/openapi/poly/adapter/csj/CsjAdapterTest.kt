/*
 * Tests the network adapter: initialisation and settings, which loader each slot type gets, ABI
 * support, failed loads, how requests are built and priced, and how each loader forwards the SDK's
 * callbacks. AdCore builds the adapter with an app id, runs loads through it, and records results
 * as strings in core.events and loaded entries in core.ads. TTAdNative.BIDS and adValidityMillis
 * set the prices and the validity the loaded ads get, and setUp resets them before each test.
 */
package io.dcloud.openapi.poly.adapter.csj

import android.app.Activity
import android.os.Build
import android.os.Looper
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTDrawFeedAd
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import examples.AdCore
import io.dcloud.openapi.core.DCloudAOLManager
import io.dcloud.openapi.core.entry.DCloudAOLSlot
import io.dcloud.openapi.core.module.DCBaseAOLLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

/**
 * At xhdpi the screen is 720x1280 px, so dp sizes in requests are half the px given: 720 becomes
 * 360.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CsjAdapterTest {
    private lateinit var activity: Activity
    private lateinit var core: AdCore

    @Before
    fun start() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The network SDK starts uninitialised in each test, as in a new process.
        ReflectionHelpers.setStaticField(TTAdSdk::class.java, "initSuccess", false)
        // Clears the prices so that one test's bids do not carry into the next.
        TTAdNative.BIDS.clear()
        // Thirty minutes; the expiry test lowers it.
        TTAdNative.adValidityMillis = 30 * 60 * 1000L
        // Creating AdCore initialises the SDK with this app id, which the first test reads back.
        core = AdCore(activity, "5001121")
    }

    /**
     * The ad slot that the entry at index was requested with.
     */
    private fun request(index: Int = 0): AdSlot = (core.ads[index] as CSJFeedAOLEntry).adEntry.adSlot

    @Test
    fun theAdapterInitialisesTheSdkPassesItsSettingsAndGivesALoaderPerSlotType() {
        assertTrue(TTAdSdk.isInitSuccess())
        assertEquals("5001121", TTAdSdk.getConfig().appId)
        assertTrue(TTAdSdk.getConfig().isUseMediation)
        assertEquals("stand-in 1.0", core.adapter.sdkVersion)
        // Settings changed after init reach the SDK config: personal ads off, location off, phone
        // state on.
        core.adapter.setPersonalAd(false)
        core.adapter.updatePrivacyConfig(DCloudAOLManager.PrivacyConfig(false, true))
        assertFalse(TTAdSdk.getConfig().isPersonalAd)
        assertFalse(TTAdSdk.getConfig().isCanUseLocation)
        assertTrue(TTAdSdk.getConfig().isCanUsePhoneState)
        // Types 4 and 5 share the flow loader, and types 7 and 15 share the full-screen loader.
        val loaders = mapOf(1 to CSJSplashAOL2::class.java, 4 to CSJFlowAOLLoader::class.java, 5 to CSJFlowAOLLoader::class.java,
            7 to CSJFullScreenVideoAOL::class.java, 15 to CSJFullScreenVideoAOL::class.java, 9 to CSJRewardAOL::class.java,
            10 to CSJDrawAOLLoader::class.java)
        for ((type, loader) in loaders) {
            assertEquals(loader, core.adapter.getAd(activity, DCloudAOLSlot(type, "csj", "s"))!!.javaClass)
        }
        // Slot types with no loader give null.
        assertNull(core.adapter.getAd(activity, DCloudAOLSlot(11, "csj", "s")))
        assertNull(core.adapter.getAd(activity, DCloudAOLSlot(3, "csj", "s")))
    }

    @Test
    fun onlyTheX86AbiIsUnsupported() {
        // Only "x86" itself, in either case, is refused; "x86_64" is a different ABI and stays
        // supported.
        for ((abi, supported) in listOf("x86" to false, "X86" to false, "x86_64" to true, "arm64-v8a" to true)) {
            ReflectionHelpers.setStaticField(Build::class.java, "CPU_ABI", abi)
            assertEquals(abi, supported, CSJAdAdapter().isSupport)
        }
    }

    @Test
    fun aFailedInitReachesEveryLoaderAndTheNextRequestTriesAgain() {
        // AdCore already initialised the SDK in setUp, so the reset makes the next load run init
        // again.
        ReflectionHelpers.setStaticField(TTAdSdk::class.java, "initSuccess", false)
        // An empty app id fails init, and the failure reaches every waiting loader, whatever its
        // type or provider.
        core.load(DCloudAOLSlot(9, "csj", "r"), appId = "")
        core.load(DCloudAOLSlot(4, "gm", "f"), appId = "")
        assertEquals(listOf("failed 4000 app id missing", "failed 4000 app id missing"), core.events)
        // The next load uses the default app id, retries init and succeeds.
        core.load(DCloudAOLSlot(9, "csj", "r"))
        assertEquals("loaded 1", core.events.last())
    }

    @Test
    fun feedResultsAreWrappedWithTheirBidPrice() {
        TTAdNative.BIDS["feed"] = 120.0
        TTAdNative.BIDS["draw"] = 0.0
        // Width 720 px is sent as 360 dp, height 0 stays 0, and a count of 3 gives three entries.
        core.load(DCloudAOLSlot(4, "gm", "feed").size(720, 0).count(3).bidding(true))
        assertEquals("loaded 3", core.events.last())
        val entry = core.ads[0] as CSJFeedAOLEntry
        assertTrue(entry.adEntry is TTFeedAd)
        // The price is kept as an Int, so the fraction is dropped: 88.8 below becomes 88.
        assertEquals(120, entry.biddingECPM)
        assertFalse(entry.isExpressAd)
        assertEquals(listOf(3f, 360f, 0f), listOf(request().adCount.toFloat(), request().expressViewAcceptedWidth, request().expressViewAcceptedHeight))
        assertEquals("pangle", request().mediationAdSlot.extraObject["dc_adn"])
        // A "csj" express slot yields an express ad with bid notification on; its entry reports 0.
        core.load(DCloudAOLSlot(4, "csj", "feed").expressAd(true).bidding(true))
        assertTrue(request().mediationAdSlot.isBidNotify)
        val express = core.ads[0] as CSJFeedAOLEntry
        assertTrue(express.adEntry is TTNativeExpressAd && express.isExpressAd)
        assertEquals(0, express.biddingECPM)
        core.load(DCloudAOLSlot(10, "gm", "draw").size(720, 1280).bidding(true))
        val draw = core.ads[0] as CSJDrawAOLEntry
        assertTrue(draw.adEntry is TTDrawFeedAd)
        assertEquals(0, draw.biddingECPM)
        // Height 1280 px is sent as 640 dp.
        assertEquals(640f, request().expressViewAcceptedHeight)
        core.load(DCloudAOLSlot(10, "csj", "draw"))
        // Without "gm", a draw slot yields an express ad.
        assertTrue((core.ads[0] as CSJDrawAOLEntry).adEntry is TTNativeExpressAd)
    }

    @Test
    fun feedLoadersReportEmptyResultsAndNonExpressCsjSlots() {
        // A non-express "csj" feed slot fails at once with 200002.
        core.load(DCloudAOLSlot(5, "csj", "feed"))
        val flow = core.load(DCloudAOLSlot(4, "gm", "feed")) as CSJFlowAOLLoader
        // Each load first reports loaded 1. Calling the SDK callbacks directly with an empty list
        // or null then reports -20001 each time.
        flow.onFeedAdLoad(emptyList())
        flow.onNativeExpressAdLoad(null)
        (core.load(DCloudAOLSlot(10, "gm", "draw")) as CSJDrawAOLLoader).onDrawFeedAdLoad(emptyList())
        // An empty code id fails with 40006.
        core.load(DCloudAOLSlot(4, "gm", ""))
        assertEquals(listOf("failed 200002 only express ads are supported", "loaded 1", "failed -20001 no ad returned",
            "failed -20001 no ad returned", "loaded 1", "failed -20001 no ad returned", "failed 40006 code id missing"), core.events)
    }

    @Test
    fun aRewardedVideoShowsAndPassesItsEventsAndReward() {
        TTAdNative.BIDS["reward"] = 88.8
        val loader = core.load(DCloudAOLSlot(9, "csj", "reward").orientation(2).user("u1", "e1").bidding(true)) as CSJRewardAOL
        assertEquals(88, loader.biddingECPM)
        val request = loader.rewardVideoAd.adSlot
        // The user id goes to the request, and the extra goes to both mediaExtra and the mediation
        // extras.
        assertEquals(listOf<Any?>(2, "u1", "e1", "e1"), listOf(request.orientation, request.userID, request.mediaExtra,
            request.mediationAdSlot.extraObject["gromoreExtra"]))
        assertTrue(loader.isValid)
        // Each SDK callback maps to one event, in call order, and the reward arrives as JSON with
        // the provider and validity.
        loader.show(activity)
        loader.onAdVideoBarClick()
        loader.onVideoComplete()
        loader.onRewardArrived(true, 0, null)
        loader.onSkippedVideo()
        // A video error is reported as show error -5100.
        loader.onVideoError()
        loader.onAdClose()
        assertEquals(listOf("loaded 1", "show", "click", "video end", """reward {"provider":"china","isValid":true}""",
            "skip", "show error -5100", "close"), core.events)
    }

    @Test
    fun videoAdsStayValidUntilExpiryAndReportWhyTheyCannotShow() {
        // With 500 ms validity the reward and "gm" full-screen loaders are valid right after
        // loading, while the type 7 "csj" one is not.
        TTAdNative.adValidityMillis = 500
        val reward = core.load(DCloudAOLSlot(9, "csj", "reward")) as CSJRewardAOL
        val fullScreen = core.load(DCloudAOLSlot(7, "csj", "full")) as CSJFullScreenVideoAOL
        val mediated = core.load(DCloudAOLSlot(15, "gm", "full")) as CSJFullScreenVideoAOL
        assertTrue(reward.isValid)
        assertFalse(fullScreen.isValid)
        assertTrue(mediated.isValid)
        // With no orientation on the slot, the full-screen request uses 1.
        assertEquals(1, fullScreen.fullScreenVideoAd.adSlot.orientation)
        // These shows on null, on a destroyed loader and on an expired ad run before
        // events.clear(), so the final list does not include them.
        reward.show(null)
        reward.destroy()
        reward.show(activity)
        TTAdNative.adValidityMillis = 0
        (core.load(DCloudAOLSlot(9, "csj", "reward")) as DCBaseAOLLoader).show(activity)
        core.events.clear()
        mediated.show(activity)
        // show posts work to the main looper, and idle runs it before the callbacks.
        shadowOf(Looper.getMainLooper()).idle()
        mediated.onAdVideoBarClick()
        mediated.onSkippedVideo()
        mediated.onVideoComplete()
        mediated.onAdClose()
        // A loader that never loaded reports -5008 when shown.
        CSJFullScreenVideoAOL(DCloudAOLSlot(7, "csj", "x"), activity).apply { setVideoAdCallback(core) }.show(activity)
        assertEquals(listOf("show", "click", "skip", "video end", "close", "show error -5008"), core.events)
    }

    @Test
    fun theSplashLoaderShowsOverTheActivityUntilSkippedOrTimedOut() {
        TTAdNative.BIDS["splash"] = 50.0
        val loader = core.load(DCloudAOLSlot(1, "csj", "splash").size(720, 1280).bidding(true)) as CSJSplashAOL2
        val request = loader.splashAd.adSlot
        // 720x1280 px becomes a 360x640 dp express size, while the image size stays in px.
        assertEquals(listOf(360f, 640f, 720f, 1280f), listOf(request.expressViewAcceptedWidth, request.expressViewAcceptedHeight,
            request.imgAcceptedWidth.toFloat(), request.imgAcceptedHeight.toFloat()))
        assertEquals(50, loader.biddingECPM)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        val before = content.childCount
        loader.show(activity)
        shadowOf(Looper.getMainLooper()).idle()
        // Showing adds one view over the activity's content, and skip removes it again.
        assertEquals(before + 1, content.childCount)
        (content.getChildAt(before) as ViewGroup).getChildAt(0).performClick()
        loader.onAdSkip()
        assertEquals(before, content.childCount)
        // Time over after a skip still reports a second close; show(null) gives -5014, and a show
        // after destroy gives -5008.
        loader.onAdTimeOver()
        loader.show(null)
        loader.destroy()
        loader.show(activity)
        assertEquals(listOf("loaded 1", "show", "click", "skip", "close", "close", "show error -5014", "show error -5008"), core.events)
    }
}
