package examples

import io.dcloud.uniappxv.activity.AppLaunchActivity
import android.os.Bundle
import android.os.Looper
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts._uO
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import uts.sdk.modules.hxAppPrivacy.PrivacyResult
import uts.sdk.modules.laoqianjunziAlipay.LaoqianjunziAlipayAuthorizeFail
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
        HostRuntime.start(activity)
    }

    @Test
    fun privacy() {
        println("hx-app-privacy isAgree -> ${UTSBridge.call("hx-app-privacy", 1)}")
        val result = UTSBridge.call("hx-app-privacy", 0) as PrivacyResult
        println("hx-app-privacy setAgree -> success=${result.success} message=${result.message}")
        println("hx-app-privacy isAgree -> ${UTSBridge.call("hx-app-privacy", 1)}")
    }

    @Test
    fun alipay() {
        val capability = UTSBridge.call("laoqianjunzi-alipay", 2) as LaoqianjunziAlipayCapability
        println("laoqianjunzi-alipay capability -> ${capability.platform} canAuthorize=${capability.canAuthorize}")
        AlipayWallet.install(activity)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4))
        UTSBridge.call("laoqianjunzi-alipay", 1, _uO(
            "scheme" to "exampleapp", "payload" to "https://auth.example/oauth?app_id=1",
            "success" to printing("success"), "fail" to printing("fail"), "complete" to printing("complete")))
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(activity).nextStartedActivity
        println("laoqianjunzi-alipay authorize opened ${opened.`package`}")
        AlipayWallet.returnWith(activity, opened, Bundle().apply { putString("auth_code", "example-code"); putString("state", "s") })
    }

    /** A script-side callback that prints what it receives. */
    private fun printing(name: String) = object : UTSCallback() {
        override fun invoke(vararg args: Any?): Any? {
            val text = args.joinToString { arg ->
                when (arg) {
                    is LaoqianjunziAlipayAuthorizeResult -> "{authCode=${arg.authCode}, state=${arg.state}}"
                    is LaoqianjunziAlipayAuthorizeFail -> "{errCode=${arg.errCode}, errMsg=${arg.errMsg}}"
                    else -> arg.toString()
                }
            }
            println("  $name($text)")
            return null
        }
    }
}
