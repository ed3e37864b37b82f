/*
 * Tests the splash feature. Loading it for a launching app pauses routing, shows an AOLSplashView
 * over the launch screen, and every close path ends it exactly once. It also stores the server
 * config and shows a back-to-foreground splash after enough time away. HostRuntime starts the host
 * activity, DCSplashAd.serverConfig and serverDelayMillis set what the ad request gets back and
 * when, and StandInAd.newest gives the latest ad of a type.
 */
package io.dcloud.uniapp.splash

import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import examples.HostRuntime
import io.dcloud.ads.core.DCloudAdManager
import io.dcloud.ads.core.v2.StandInAd
import io.dcloud.ads.core.v2.splash.DCBFSplashAd
import io.dcloud.ads.core.v2.splash.DCSplashAd
import io.dcloud.uniapp.api.splash.R
import io.dcloud.uniappxv.activity.AppLaunchActivity
import io.dcloud.uniappxv.runtime.UniApp
import io.dcloud.uniappxv.utils.SPUtil
import io.dcloud.uts.UTSAndroid
import org.json.JSONObject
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
import java.time.Duration

/**
 * At xhdpi the screen is 720x1280 px, which the ad heights below are derived from.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SplashFeatureTest {
    /** The runtime's own standard app, in which no ads load. */
    class BaseApkActivity : AppLaunchActivity() {
        /**
         * A package name for which the feature loads nothing, as the privacy test shows.
         */
        override fun getPackageName() = "io.dcloud.uniappx"
    }

    private lateinit var activity: AppLaunchActivity
    /**
     * launch() replaces it, so each launch starts with its own route pause count.
     */
    private var app = UniApp()

    @Before
    fun startHost() {
        activity = Robolectric.buildActivity(AppLaunchActivity::class.java).setup().get()
        HostRuntime.start(activity, "__UNI__SPLASH")
        // Privacy starts agreed; the privacy test turns it off first.
        UTSAndroid.setPrivacyAgree(true)
        StandInAd.LIVE.clear()
        DCSplashAd.serverConfig = null
        // With no delay, the ad answers during the next idle.
        DCSplashAd.serverDelayMillis = 0
    }

    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** The runtime starts the app: a new app object, whose launch loads the feature. */
    private fun launch() {
        app = UniApp()
        AOLFeature().load(app, activity)
        // Runs posted work so that the overlay and the ad exist once launch returns.
        idleFor(0)
    }

    private fun splashAd() = StandInAd.newest(DCSplashAd::class.java)

    /**
     * The closed state: no overlay, routing resumed, the launch screen released and auto-close on.
     */
    private fun assertClosed() {
        assertNull(activity.getOverlay())
        assertEquals(0, app.routePauses)
        assertFalse(activity.keptOnScreen)
        assertTrue(activity.autoClosing)
    }

    @Test
    fun theLaunchSplashShowsOverTheLaunchScreenUntilSkipped() {
        AOLFeature().load(app, activity)
        // Routing pauses and the launch screen is held before any idle, so load does this at once.
        assertEquals(1, app.routePauses)
        assertTrue(activity.keptOnScreen && !activity.autoClosing)
        idleFor(0)
        val overlay = activity.getOverlay() as AOLSplashView
        assertEquals("__UNI__SPLASH", DCloudAdManager.getInitConfig().appId)
        assertTrue(app.appConfig.showSplashAd)
        // 1280/20*17 = 1088 px high, which leaves room for the bottom bar; a full-screen config
        // gives all 1280 px.
        assertEquals(listOf(720, 1280 / 20 * 17), listOf(splashAd().config!!.width, splashAd().config!!.height))
        assertEquals(1, overlay.findViewById<android.view.ViewGroup>(R.id.dc_uniappx_aol_container).childCount)
        assertEquals("Sample App", overlay.findViewById<TextView>(R.id.dc_uniappx_aol_desc).text.toString())
        assertEquals(View.VISIBLE, overlay.findViewById<View>(R.id.dc_uniappx_aol_bottom_bar).visibility)
        // Full-screen mode is on while the splash shows and is cleared on close.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        assertFalse(activity.keptOnScreen)
        splashAd().listener.onSkip()
        assertClosed()
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    @Test
    fun everyClosePathResumesRoutingOnce() {
        // Each path runs twice, and routePauses still ends at 0, so a second close changes
        // nothing.
        val paths = listOf<(AOLSplashView) -> Unit>({ it.onVideoPlayEnd() }, { it.onClose() }, { it.onShowError(1, "x") },
            { it.onError(1, "x", null) }, { it.discard() })
        for (close in paths) {
            launch()
            val splash = activity.getOverlay() as AOLSplashView
            close(splash)
            close(splash)
            assertClosed()
        }
    }

    @Test
    fun withoutAnAdIn2500msTheSplashClosesAndALateAdStaysAway() {
        // The ad answers after 3000 ms, past the 2500 ms limit.
        DCSplashAd.serverDelayMillis = 3000
        AOLFeature().load(app, activity)
        // At 2400 ms the splash is still waiting; by 2600 ms it has closed.
        idleFor(2400)
        assertEquals(1, app.routePauses)
        idleFor(200)
        assertClosed()
        // The ad that arrives at 3000 ms brings no overlay back.
        idleFor(1000)
        assertNull(activity.getOverlay())
    }

    @Test
    fun nothingLoadsBeforePrivacyIsAgreedOrInTheBaseApk() {
        // Without privacy agreement the launch, and going to the background, load nothing.
        UTSAndroid.setPrivacyAgree(false)
        launch()
        app.dispatchAppEvent("onHide")
        UTSAndroid.setPrivacyAgree(true)
        AOLFeature().load(app, Robolectric.buildActivity(BaseApkActivity::class.java).setup().get())
        idleFor(0)
        assertTrue(StandInAd.LIVE.isEmpty())
        assertEquals(0, app.routePauses)
        assertFalse(app.appConfig.showSplashAd)
    }

    @Test
    fun theServersConfigIsStoredAndFullScreenTakesTheWholeHeight() {
        // The config is stored under fs_in, and at the next launch the ad takes all 1280 px with
        // the bottom bar hidden.
        DCSplashAd.serverConfig = JSONObject().put("fs", "1").put("fr", "1")
        launch()
        assertEquals("1", JSONObject(SPUtil.get("fs_in", "uniad")!!).getString("fs"))
        splashAd().listener.onClose()
        launch()
        assertEquals(1280, splashAd().config!!.height)
        assertEquals(View.GONE, activity.getOverlay()!!.findViewById<View>(R.id.dc_uniappx_aol_bottom_bar).visibility)
    }

    /** Launches with the stored config, closes the launch splash, and goes to the background. */
    private fun launchAndHide(config: JSONObject) {
        // Stored first, as a previous launch would have done, and also returned by the server.
        SPUtil.put("fs_in", config.toString(), "uniad")
        DCSplashAd.serverConfig = config
        launch()
        splashAd().listener.onClose()
        app.dispatchAppEvent("onHide")
        idleFor(0)
    }

    @Test
    fun theBackToForegroundSplashShowsAfterTheConfiguredTimeAway() {
        launchAndHide(JSONObject().put("fr", "1").put("frt", "60000"))
        // With fr "1", going to the background already pauses routing, and frt is stored under
        // fs_in_fr.
        assertEquals(1, app.routePauses)
        assertEquals("60000", JSONObject(SPUtil.get("fs_in_fr", "uniad")!!).getString("frt"))
        // 60 s away meets frt 60000, so onShow shows an AOLB2FSplash.
        idleFor(60_000)
        app.dispatchAppEvent("onShow")
        assertTrue(activity.getOverlay() is AOLB2FSplash)
        StandInAd.newest(DCBFSplashAd::class.java).listener.onSkip()
        assertClosed()
    }

    @Test
    fun theBackToForegroundSplashIsDiscardedTooSoonOnAnotherActivityOrWhenNotConfigured() {
        launchAndHide(JSONObject().put("fr", "0"))
        assertTrue(StandInAd.LIVE.none { it is DCBFSplashAd })
        assertEquals(0, app.routePauses)
        // With an empty, zero or negative frt, 179 s away is still too soon, so the splash is
        // discarded.
        for (frt in listOf("", "0", "-5")) {
            launchAndHide(JSONObject().put("fr", "1").put("frt", frt))
            idleFor(179_000)
            app.dispatchAppEvent("onShow")
            assertClosed()
        }
        launchAndHide(JSONObject().put("fr", "1"))
        // 180 s away is long enough, but the app now runs on a new launch activity, so the splash
        // is discarded.
        idleFor(180_000)
        HostRuntime.start(Robolectric.buildActivity(AppLaunchActivity::class.java).setup().get())
        app.dispatchAppEvent("onShow")
        assertClosed()
    }
}
