/*
 * Checks the rewarded, interstitial and full-screen video ads that scripts reach through the
 * module bridge, with the SDK's ads reachable through StandInAd. Each test creates an ad by method
 * id, registers ScriptFunction listeners and passes a promise callback to load and show. It then
 * fires the SDK ad's listener by hand and checks what reached the script side. Every settled
 * promise adds one (result, error) pair to settled, so the size of settled shows how often calls
 * settled, and each error shows how they did.
 */
package uts.sdk.modules.DCloudUniAdDom2

import android.app.Activity
import examples.HostRuntime
import examples.ScriptFunction
import io.dcloud.ads.core.DCloudAdManager
import io.dcloud.ads.core.v2.StandInAd
import io.dcloud.ads.core.v2.fullscreen.DCFullScreenAd
import io.dcloud.ads.core.v2.interstitial.DCInterstitialAd
import io.dcloud.ads.core.v2.reward.DCRewardAd
import io.dcloud.uniapp.UniAggregateError
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class VideoAdTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private val settled = ArrayList<Pair<Any?, Any?>>()
    private val promise: (Any?, Any?) -> Unit = { result, error -> settled.add(result to error) }

    @Before
    fun startHost() {
        HostRuntime.start(Robolectric.buildActivity(Activity::class.java).setup().get())
    }

    private fun call(id: Int, vararg args: Any?) = UTSBridge.call("_uni-ad-dom2", id, *args)

    /**
     * Registers a fresh recording function with the on-method of that id and returns it, so the
     * test can count its calls.
     */
    private fun listen(id: Int, ad: Any?) = ScriptFunction().also { call(id, ad, it) }

    private fun rewarded(options: UTSJSONObject = _uO("adpid" to "1111111111")) = call(0, options)

    @Test
    fun rewardedVideoLoadsShowsRewardsAndCloses() {
        // Creating the ad also starts the ad manager with the host's app id. The userId and extra
        // from urlCallback end up on the SDK request's slot.
        val ad = rewarded(_uO("adpid" to "1111111111", "urlCallback" to _uO("userId" to "u1", "extra" to "e1")))
        assertEquals("__UNI__EXAMPLE", DCloudAdManager.getInitConfig().appId)
        val loaded = listen(32, ad)
        val verified = listen(39, ad)
        val closed = listen(36, ad)
        val clicked = listen(38, ad)
        // Load settles before any idle, and loaded is already called; after show, both promises
        // have settled with no error.
        call(30, ad, promise)
        assertEquals(1, loaded.calls.size)
        val sdkAd = StandInAd.newest(DCRewardAd::class.java)
        assertEquals("u1" to "e1", sdkAd.slot.userId to sdkAd.slot.extra)
        call(29, ad, promise)
        assertEquals(2, settled.size)
        assertTrue(settled.all { it.second == null })
        sdkAd.listener.onClick()
        // The reward JSON reaches the verify listener as a UTSJSONObject with the same keys. Here
        // the close event carries isEnded true; the interstitial's close below carries false.
        sdkAd.listener.onReward(JSONObject().put("provider", "p").put("isValid", true))
        sdkAd.listener.onClose()
        assertEquals(1, clicked.calls.size)
        val reward = verified.calls.single()[0] as UTSJSONObject
        assertEquals("p" to true, reward["provider"] to reward["isValid"])
        assertTrue((closed.calls.single()[0] as VideoAdClose).isEnded)
    }

    @Test
    fun interstitialLoadsShowsAndCloses() {
        val ad = call(1, _uO("adpid" to "2222222222"))
        val loaded = listen(22, ad)
        val closed = listen(26, ad)
        val clicked = listen(28, ad)
        call(20, ad, promise)
        call(19, ad, promise)
        val sdkAd = StandInAd.newest(DCInterstitialAd::class.java)
        assertEquals("2222222222", sdkAd.slot.adpid)
        sdkAd.listener.onClick()
        sdkAd.listener.onClose()
        assertEquals(listOf(1, 1, 1), listOf(loaded, clicked, closed).map { it.calls.size })
        assertEquals(false, (closed.calls.single()[0] as VideoAdClose).isEnded)
        // After id 21, a new load asks the SDK for another ad instead of reusing the one shown.
        call(21, ad)
        call(20, ad, promise)
        assertNotSame(sdkAd, StandInAd.newest(DCInterstitialAd::class.java))
    }

    @Test
    fun aLoadedAdOutlivesTheSdksReferenceAndAFullScreenAdLoads() {
        val ad = rewarded()
        call(30, ad, promise)
        // Takes the loaded SDK ad out of LIVE and calls for up to 20 collections. Show must still
        // succeed either way, so the module keeps its own reference. Collection is not guaranteed,
        // so the test asserts only on the outcome.
        val sdkAd = WeakReference(StandInAd.LIVE.removeAt(StandInAd.LIVE.size - 1))
        repeat(20) { if (sdkAd.get() != null) System.gc() }
        call(29, ad, promise)
        assertEquals(listOf(null, null), settled.map { it.second })

        // Built directly with the full-screen type rather than by bridge id; its load settles
        // without error and asks the SDK for a DCFullScreenAd.
        val fullScreen = uni_createInterstitialAd(__InnerVideoAd(CreateInterstitialAdOptions("3333333333"), TYPE_FULLSCREEN))
        call(20, fullScreen, promise)
        assertEquals(listOf(null, null, null), settled.map { it.second })
        assertEquals("3333333333", StandInAd.newest(DCFullScreenAd::class.java).slot.adpid)
    }

    @Test
    fun anAppWithoutMetaDataReadsNone() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // With application meta-data set to null, _getMetaData returns null rather than failing.
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName).applicationInfo.metaData = null
        HostRuntime.start(activity)
        assertNull(_getMetaData("DCLOUD_DEBUG"))
    }

    @Test
    fun aLoadErrorRejectsOnceWithItsSourcesAndReachesEveryErrorListener() {
        // An empty adpid rejects the load at once. The error keeps the rewarded subject and holds
        // one source entry with the same code and message and an empty slot id.
        val ad = rewarded(_uO("adpid" to ""))
        val errors = listen(34, ad)
        call(30, ad, promise)
        val error = settled.single().second as UniAdErrorImpl
        assertEquals(StandInAd.ERROR_BAD_REQUEST, error.errCode)
        assertEquals("adpid is empty", error.errMsg)
        assertEquals(UniError_CreateRewardedVideoAd, error.errSubject)
        val source = (error.cause as UniAggregateError).errors.single() as UniAdSourceError
        assertEquals(listOf<Any>(StandInAd.ERROR_BAD_REQUEST, "adpid is empty", "stand-in", ""),
            listOf(source.code, source.message, source.platform, source.slotId))
        // A later error reaches the listeners, but the settled promise stays as it was.
        (ad as VideoAdImpl)._onLoadError(-1, "late", null)
        // The late error was given null sources, so it has no cause; the count of 2 includes the
        // first rejection.
        assertEquals(1, settled.size)
        assertEquals(2, errors.calls.size)
        assertNull((errors.calls[1][0] as UniAdErrorImpl).cause)
    }

    @Test
    fun aShowWithoutALoadedAdRejectsWithTheInterstitialSubject() {
        val ad = call(1, _uO("adpid" to "2222222222"))
        // Show before any load rejects with the not-loaded code under the interstitial's subject.
        call(19, ad, promise)
        val error = settled.single().second as UniAdErrorImpl
        assertEquals(StandInAd.ERROR_NOT_LOADED to UniError_CreateInterstitialAd, error.errCode to error.errSubject)
    }

    @Test
    fun offRemovesExactlyWhatOnAdded() {
        val ad = rewarded()
        val once = ScriptFunction()
        val twice = ScriptFunction()
        // Registering does not merge repeats: twice is added two times, and one off removes only
        // one of those. So twice fires once on load, once fires not at all, and the error and
        // close listeners added and then removed stay silent.
        call(32, ad, once)
        call(32, ad, twice)
        call(32, ad, twice)
        call(33, ad, once)
        call(33, ad, twice)
        val errors = listen(34, ad)
        call(35, ad, errors)
        val closed = listen(36, ad)
        call(37, ad, closed)
        call(30, ad, promise)
        call(29, ad, promise)
        StandInAd.newest(DCRewardAd::class.java).listener.onClose()
        (ad as VideoAdImpl)._onLoadError(-1, "x", null)
        assertEquals(listOf(0, 1, 0, 0), listOf(once, twice, errors, closed).map { it.calls.size })
    }

    @Test
    fun withoutAnActivityLoadAndShowFail() {
        val ad = rewarded()
        // The ad was made while an activity existed. With the host restarted without one, load
        // rejects with -5010 and show with -5013, and id 31, given no promise, settles nothing.
        HostRuntime.start(null)
        call(31, ad)
        call(30, ad, promise)
        call(29, ad, promise)
        assertEquals(listOf(-5010, -5013), settled.map { (it.second as UniAdErrorImpl).errCode })
    }
}
