package examples

import io.dcloud.uniappxv.activity.AppLaunchActivity
import io.dcloud.uts.UTSBridge
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import uts.sdk.modules.hxAppPrivacy.PrivacyResult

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
}
