/*
 * Checks the privacy-agreement module through the bridge: its two method ids, the errors for a
 * wrong argument count or an unknown id, and that every generated module entry registered itself
 * with UTSBridge. Agreement is reset to false before each test, so one test's state does not reach
 * the next.
 */
package uts.sdk.modules.hxAppPrivacy

import android.app.Activity
import examples.HostRuntime
import io.dcloud.uniappxv.utils.DeviceInfo
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrivacyModuleTest {
    @Before
    fun startHost() {
        HostRuntime.start(Robolectric.buildActivity(Activity::class.java).setup().get())
        UTSAndroid.setPrivacyAgree(false)
    }

    @Test
    fun setAgreeThroughTheBridgeIsWhatTheHostReads() {
        assertEquals(false, UTSBridge.call("hx-app-privacy", 1))
        val result = UTSBridge.call("hx-app-privacy", 0) as PrivacyResult
        assertTrue(result.success)
        assertEquals("setPrivacyAgree(true) 成功", result.message)
        // A method id given as 1.0 reaches the same method as 1, and the agreement set through the
        // bridge is what DeviceInfo reports.
        assertEquals(true, UTSBridge.call("hx-app-privacy", 1.0))
        assertTrue(DeviceInfo.isPrivacyAgree())
    }

    @Test
    fun wrongArgumentCountAndUnknownIdThrow() {
        assertThrowsMessage("setAgree parameters length error, got 1 parameters") { UTSBridge.call("hx-app-privacy", 0, "x") }
        assertThrowsMessage("isAgree parameters length error, got 2 parameters") { UTSBridge.call("hx-app-privacy", 1, 1, 2) }
        assertThrowsMessage("methodId 2 not found in module hx-app-privacy") { UTSBridge.call("hx-app-privacy", 2) }
        // The rejected calls changed nothing, so agreement is still false.
        assertFalse(UTSAndroid.isPrivacyAgree())
    }

    @Test
    fun everyGeneratedEntryRegistersItsModule() {
        for (module in listOf("hx-app-privacy", "laoqianjunzi-alipay", "_uni-ad-dom2", "DCloudUniGetNetworkType",
                "DCloudUniChooseMedia", "DCloudUniRecorder", "DCloudUniScreenBrightness", "DCloudUniShare",
                "DCloudUniVideo", "DCloudUniWeixinCommon", "utsOpenSchema")) {
            assertTrue(module, UTSBridge.isRegistered(module))
        }
        assertTrue(UTSBridge.isComponentRegistered("video"))
    }

    /**
     * fail throws an AssertionError, which the UTSError catch does not take, so a call that throws
     * nothing fails the test; so does any other exception type.
     */
    private fun assertThrowsMessage(message: String, call: () -> Unit) {
        try {
            call()
            fail("no error: $message")
        } catch (e: UTSError) {
            assertEquals(message, e.message)
        }
    }
}
