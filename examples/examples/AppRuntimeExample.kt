/*
 * Each test gets a fresh launch activity with every module registered on it, then drives one
 * feature through UTSBridge.call. The features are privacy agreement, Alipay authorisation against
 * the faked wallet, rewarded and interstitial ads, a native feed ad loaded twice, splash ads
 * across hide and show, and rich text views recycled in a list. For the ads, the newest instance's
 * listener is called directly to act as the user. Results come back through callbacks built by
 * printing and are shown with describe.
 */
package examples

import io.dcloud.uniappxv.activity.AppLaunchActivity
import android.os.Bundle
import io.dcloud.ads.core.v2.StandInAd
import io.dcloud.ads.core.v2.interstitial.DCInterstitialAd
import io.dcloud.ads.core.v2.reward.DCRewardAd
import io.dcloud.ads.core.v2.splash.DCBFSplashAd
import io.dcloud.ads.core.v2.splash.DCSplashAd
import android.widget.LinearLayout
import io.dcloud.uniapp.richtext.RichTextView
import io.dcloud.uniapp.splash.AOLFeature
import io.dcloud.uniappxv.runtime.UniApp
import io.dcloud.uniapp.IUniError
import io.dcloud.uniappxv.runtime.UniNativeViewElement
import android.os.Looper
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts._uO
import org.json.JSONObject
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import uts.sdk.modules.DCloudUniAdDom2.VideoAdClose
import uts.sdk.modules.hxAppPrivacy.PrivacyResult
import uts.sdk.modules.laoqianjunziAlipay.LaoqianjunziAlipayAuthorizeResult
import uts.sdk.modules.laoqianjunziAlipay.LaoqianjunziAlipayCapability

/**
 * The app runtime's part: it starts the app on its launch activity, registers every module, and
 * calls the modules by name and method id as the script side does.
 */
@RunWith(RobolectricTestRunner::class)
class AppRuntimeExample {
    private lateinit var activity: AppLaunchActivity

    @Before
    fun start() {
        activity = Robolectric.buildActivity(AppLaunchActivity::class.java).setup().get()
        // Registration takes the activity, so it runs after the activity is set up and before any
        // bridge call.
        HostRuntime.start(activity)
    }

    @Test
    fun privacy() {
        println("hx-app-privacy isAgree -> ${UTSBridge.call("hx-app-privacy", 1)}")
        val result = UTSBridge.call("hx-app-privacy", 0) as PrivacyResult
        println("hx-app-privacy setAgree -> success=${result.success} message=${result.message}")
        // Read again after the agreement call, so the output shows whether the answer changed.
        println("hx-app-privacy isAgree -> ${UTSBridge.call("hx-app-privacy", 1)}")
    }

    @Test
    fun alipay() {
        val capability = UTSBridge.call("laoqianjunzi-alipay", 2) as LaoqianjunziAlipayCapability
        println("laoqianjunzi-alipay capability -> ${capability.platform} canAuthorize=${capability.canAuthorize}")
        // Installed after the capability print, so that print reflects a device without the app.
        AlipayWallet.install(activity)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4))
        UTSBridge.call("laoqianjunzi-alipay", 1, _uO(
            "scheme" to "exampleapp", "payload" to "https://auth.example/oauth?app_id=1",
            "success" to printing("success"), "fail" to printing("fail"), "complete" to printing("complete")))
        // Runs posted main-thread work, then takes the intent the module started, or null when it
        // started none.
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(activity).nextStartedActivity
        println("laoqianjunzi-alipay authorize opened ${opened.`package`}")
        // Comes back from the wallet with an auth code and state; the success, fail and complete
        // callbacks print what arrives.
        AlipayWallet.returnWith(activity, opened, Bundle().apply { putString("auth_code", "example-code"); putString("state", "s") })
    }

    @Test
    fun rewardedVideoAndInterstitialAds() {
        val promise = { result: Any?, error: Any? -> println("  promise settled: result=${describe(result)} error=${describe(error)}") }
        val rewarded = UTSBridge.call("_uni-ad-dom2", 0, _uO("adpid" to "1111111111"))
        // Each listener id gets a callback that prints under its own name, so every event the ad
        // raises is labelled in the output.
        for ((id, name) in listOf(32 to "onLoad", 39 to "onVerify", 36 to "onClose", 38 to "onAdClicked", 34 to "onError")) {
            UTSBridge.call("_uni-ad-dom2", id, rewarded, printing("rewarded $name"))
        }
        println("rewarded load / show")
        UTSBridge.call("_uni-ad-dom2", 30, rewarded, promise)
        UTSBridge.call("_uni-ad-dom2", 29, rewarded, promise)
        println("the user clicks, watches to the end, gets the reward and closes")
        // Acts as the user on the newest rewarded ad, in the order click, play end, reward, close.
        StandInAd.newest(DCRewardAd::class.java).listener.run {
            onClick()
            onVideoPlayEnd()
            onReward(JSONObject().put("provider", "stand-in").put("isValid", true))
            onClose()
        }
        val interstitial = UTSBridge.call("_uni-ad-dom2", 1, _uO("adpid" to "2222222222"))
        UTSBridge.call("_uni-ad-dom2", 26, interstitial, printing("interstitial onClose"))
        println("interstitial show before load")
        // Show is called before load here, so the printed promise shows how show answers without a
        // loaded ad.
        UTSBridge.call("_uni-ad-dom2", 19, interstitial, promise)
        println("interstitial load / show, and the user closes it")
        UTSBridge.call("_uni-ad-dom2", 20, interstitial, promise)
        UTSBridge.call("_uni-ad-dom2", 19, interstitial, promise)
        StandInAd.newest(DCInterstitialAd::class.java).listener.onClose()
    }

    @Test
    fun nativeFeedAd() {
        val element = UniNativeViewElement(activity)
        val view = UTSBridge.call("_uni-ad-dom2", 8, element)
        // Loading twice on one view shows what a second load adds to the element's events and
        // style.
        for (time in 1..2) {
            UTSBridge.call("_uni-ad-dom2", 9, view, "3333333333")
            // 100 ms of main-looper time lets posted and short-delayed work run before the element
            // is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            println("feed ad load $time: events ${element.events.map { it.type }}, style ${element.style.properties}")
        }
        UTSBridge.call("_uni-ad-dom2", 18, view)
    }

    @Test
    fun splashAds() {
        // Agrees to privacy first, with the same id 0 that the privacy test prints as setAgree.
        UTSBridge.call("hx-app-privacy", 0)
        // What the ad server answers with a splash: show one on coming back after 60 s away.
        DCSplashAd.serverConfig = JSONObject().put("fr", "1").put("frt", "60000")
        val app = UniApp()
        fun state(step: String) = println("$step: overlay ${activity.getOverlay()?.javaClass?.simpleName}, " +
            "launch screen kept ${activity.keptOnScreen}, route paused ${app.routePauses > 0}")
        AOLFeature().load(app, activity)
        state("launch")
        shadowOf(Looper.getMainLooper()).idle()
        state("launch splash loaded")
        StandInAd.newest(DCSplashAd::class.java).listener.onSkip()
        state("the user skips it")
        app.dispatchAppEvent("onHide")
        shadowOf(Looper.getMainLooper()).idle()
        state("onHide")
        // 61 s is one second past the 60000 ms given as frt, so the return comes after the
        // interval.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61))
        app.dispatchAppEvent("onShow")
        state("onShow 61 s later")
        StandInAd.newest(DCBFSplashAd::class.java).listener.onClose()
        state("the user closes it")
    }

    @Test
    fun richTextInARecycledList() {
        // With the choreographer paused, frames follow looper time at one per 16 ms, so each 16 ms
        // idle below lets one frame run.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val list = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        activity.setContentView(list)
        val views = List(8) { RichTextView(activity).also { list.addView(it) } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        // The list takes its views back, and binds them to new rows.
        views.forEach { it.recycle() }
        views.forEachIndexed { i, view -> view.setContent("row $i") }
        // At most eight frames; the loop stops early once no view is still waiting for text.
        for (frame in 1..8) {
            val waiting = views.filter { it.text.isEmpty() }
            if (waiting.isEmpty()) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            // Prints only views that got their text during this frame, so a row filled in frame 2
            // appears on that line alone.
            println("rich text frame $frame resumed: ${waiting.filter { it.text.isNotEmpty() }.map { it.text }}")
        }
    }

    /**
     * Known result types print by their fields; anything else, null included, falls to toString.
     */
    private fun describe(arg: Any?): String = when (arg) {
        is LaoqianjunziAlipayAuthorizeResult -> "{authCode=${arg.authCode}, state=${arg.state}}"
        is IUniError -> "{errCode=${arg.errCode}, errMsg=${arg.errMsg}, errSubject=${arg.errSubject}}"
        is VideoAdClose -> "{isEnded=${arg.isEnded}}"
        else -> arg.toString()
    }

    /** A script-side callback that prints what it receives. */
    private fun printing(name: String) = object : UTSCallback() {
        // Answers null, so the caller gets no value back from the callback.
        override fun invoke(vararg args: Any?): Any? {
            println("  $name(${args.joinToString { describe(it) }})")
            return null
        }
    }
}
