/*
 * Runs the Alipay authorization module end to end. A bridge call reaches the Alipay SDK, which
 * opens an activity, and the test answers that Intent. With AlipayWallet installed it returns the
 * wallet's result; without it, the test reads the request the SDK's own page received. A repeat
 * within 3 s of the last request is refused, so each authorization first moves the Robolectric
 * clock past that window. Results arrive through the success, fail and complete functions in the
 * options, whose recorded calls the tests read.
 */
package uts.sdk.modules.laoqianjunziAlipay

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import com.alipay.sdk.app.OpenAuthTask
import examples.AlipayWallet
import examples.HostRuntime
import examples.ScriptFunction
import io.dcloud.uts.UTSBridge
import io.dcloud.uts._uO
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
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AlipayModuleTest {
    private lateinit var activity: Activity
    /**
     * Each one records its calls; options() hands all three to every request.
     */
    private val success = ScriptFunction()
    private val fail = ScriptFunction()
    private val complete = ScriptFunction()

    @Before
    fun startHost() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        HostRuntime.start(activity)
        // Each test gets a fresh shared client, so a request left pending by an earlier test
        // cannot take this test's result.
        LaoqianjunziAlipayAndroidClient.shared = LaoqianjunziAlipayAndroidClient()
    }

    private fun options(kind: Number? = null) = _uO("scheme" to "myapp", "payload" to "https://auth.example/oauth?app_id=1",
        "businessKind" to kind, "success" to success, "fail" to fail, "complete" to complete)

    /** Calls the bridge more than 3 s after the SDK's last request (f), and answers what the SDK opened. */
    private fun authorize(methodId: Int, vararg args: Any?): Intent {
        // For example, if f is 10000 ms and the clock reads 9000, the clock moves 1000 + 4000 =
        // 5000 ms, to 4 s past f. When f is already behind, max gives 0 and the move is 4 s.
        ShadowSystemClock.advanceBy(Duration.ofMillis(maxOf(0, OpenAuthTask.f - SystemClock.elapsedRealtime()) + 4000))
        UTSBridge.call("laoqianjunzi-alipay", methodId, *args)
        // Idling lets the SDK start its activity before the Intent is read.
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(activity).nextStartedActivity
    }

    /** Without the Alipay app, the SDK's own page gets the request's scheme. */
    private fun h5Scheme(opened: Intent): Uri = Uri.parse(Uri.parse(opened.getStringExtra("url")).getQueryParameter("scheme"))

    private fun returnFromAlipay(opened: Intent, result: Bundle) = AlipayWallet.returnWith(activity, opened, result)

    private fun authBundle(authCode: String?) = Bundle().apply {
        putString("auth_code", authCode)
        putString("state", "s1")
    }

    private fun failCode() = (fail.calls.single()[0] as LaoqianjunziAlipayAuthorizeFail).errCode.toInt()

    @Test
    fun authorizeThroughTheModuleFunction() {
        AlipayWallet.install(activity)
        returnFromAlipay(authorize(1, options()), authBundle("code-1"))
        val result = success.calls.single()[0] as LaoqianjunziAlipayAuthorizeResult
        assertEquals("code-1", result.authCode)
        assertEquals("s1", result.state)
        // complete receives the very object that success received.
        assertSame(result, complete.calls.single()[0])
        assertTrue(fail.calls.isEmpty())
    }

    @Test
    fun authorizeThroughANewClientAndTheSharedClient() {
        AlipayWallet.install(activity)
        // Id 3 makes a new client. After id 5 with that client returns true, id 0 returns it, and
        // the client from id 4 serves the second request.
        val client = UTSBridge.call("laoqianjunzi-alipay", 3)
        returnFromAlipay(authorize(6, client, options()), authBundle("code-new"))
        assertEquals(true, UTSBridge.call("laoqianjunzi-alipay", 5, client))
        assertSame(client, UTSBridge.call("laoqianjunzi-alipay", 0))
        returnFromAlipay(authorize(7, UTSBridge.call("laoqianjunzi-alipay", 4), options()), authBundle("code-shared"))
        assertEquals(listOf("code-new", "code-shared"), success.calls.map { (it[0] as LaoqianjunziAlipayAuthorizeResult).authCode })
    }

    @Test
    fun capability() {
        val capability = UTSBridge.call("laoqianjunzi-alipay", 2) as LaoqianjunziAlipayCapability
        assertEquals("app-android", capability.platform)
        assertTrue(capability.canAuthorize && capability.supportsInvoice && capability.supportsDeduct)
    }

    @Test
    fun businessKindPicksTheAuthTypeAndTheParameter() {
        // Without the wallet, each request opens the SDK page, and each authorize call moves the
        // clock, so all five requests go through. Kind 0 puts the scheme in mqpScheme. Kinds 1 and
        // 7 and a missing kind all take the same app id, with the payload as url. Kind 2.0 takes
        // the payload as sign_params and has no url.
        val invoice = h5Scheme(authorize(1, options(0)))
        val accountAuth = listOf(1, null, 7).map { h5Scheme(authorize(1, options(it))) }
        val deduct = h5Scheme(authorize(1, options(2.0)))
        assertEquals("myapp", invoice.getQueryParameter("mqpScheme"))
        assertEquals("20000920", invoice.getQueryParameter("appId"))
        for (scheme in accountAuth) {
            assertEquals("20000067", scheme.getQueryParameter("appId"))
            assertEquals("https://auth.example/oauth?app_id=1", scheme.getQueryParameter("url"))
        }
        assertEquals("60000157", deduct.getQueryParameter("appId"))
        assertEquals("https://auth.example/oauth?app_id=1", deduct.getQueryParameter("sign_params"))
        assertNull(deduct.getQueryParameter("url"))
    }

    @Test
    fun sdkCodesMapToTheModuleCodes() {
        AlipayWallet.install(activity)
        val cases = listOf(
            Triple(9000, null, 102 to "支付宝授权返回结果无效"),
            Triple(9000, authBundle(""), 102 to "支付宝授权返回结果无效"),
            Triple(4001, null, 101 to "未检测到支付宝客户端"),
            Triple(4000, null, 999 to "授权过程发生未知错误"),
            Triple(6001, null, 999 to "授权过程发生未知错误"),
        )
        // fail is cleared for each case so single() sees only that case. OpenAuthTask.a delivers
        // the given code, memo and bundle for the session that authorize opened. A success code
        // with no bundle, or with an empty auth code, still counts as an invalid result.
        for ((sdkCode, bundle, expected) in cases) {
            fail.calls.clear()
            OpenAuthTask.a(AlipayWallet.session(authorize(1, options())), sdkCode, "memo", bundle)
            val error = fail.calls.single()[0] as LaoqianjunziAlipayAuthorizeFail
            assertEquals(expected, error.errCode.toInt() to error.errMsg)
            assertEquals(LaoqianjunziAlipayErrorSubject, error.errSubject)
        }
        assertTrue(success.calls.isEmpty())
    }

    @Test
    fun aRepeatWithin3sIsRefusedWith105() {
        authorize(1, options())
        // This second call skips authorize, so the clock has not moved and the request falls
        // within 3 s of the first.
        UTSBridge.call("laoqianjunzi-alipay", 1, options())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(105, failCode())
    }

    @Test
    fun withoutAnActivityItFailsAtOnceWith102() {
        HostRuntime.start(null)
        // With no activity, fail and complete are called before any idle.
        UTSBridge.call("laoqianjunzi-alipay", 1, options())
        assertEquals(102, failCode())
        assertEquals(1, complete.calls.size)
    }

    @Test
    fun aNewerRequestReplacesAPendingOne() {
        AlipayWallet.install(activity)
        val first = authorize(1, options())
        val newer = ScriptFunction()
        // The newer options hold only success. The result returned for the first Intent goes to
        // this newer success, and the first request's success is never called.
        authorize(1, _uO("scheme" to "myapp", "payload" to "p", "success" to newer))
        returnFromAlipay(first, authBundle("code-late"))
        assertTrue(success.calls.isEmpty())
        assertEquals("code-late", (newer.calls.single()[0] as LaoqianjunziAlipayAuthorizeResult).authCode)
    }
}
