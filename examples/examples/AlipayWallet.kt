/*
 * Fakes the Alipay app around the Alipay SDK in Robolectric. install registers the app's package
 * with the shadow package manager, and session reads the request that the SDK sent. returnWith
 * starts the SDK's result activity with that session and a result bundle, then runs the main
 * looper so that posted work completes.
 */
package examples

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import android.os.Looper
import android.util.Base64
import com.alipay.sdk.app.AlipayResultActivity
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The device's part for Alipay authorisation: the Alipay app is installed, the Alipay SDK opens it
 * with the request, and the user comes back from it with its result.
 */
object AlipayWallet {
    fun install(activity: Activity) {
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.eg.android.AlipayGphone"
            // The largest possible version code, so no minimum-version comparison can fail.
            versionCode = Int.MAX_VALUE
            signatures = arrayOf(Signature("00"))
            applicationInfo = ApplicationInfo().apply { packageName = "com.eg.android.AlipayGphone" }
        })
    }

    /** The request's session, as the Alipay app reads it from what the SDK opened. */
    fun session(opened: Intent): String =
        JSONObject(String(Base64.decode(opened.data!!.getQueryParameter("payload"), Base64.DEFAULT))).getString("session")

    fun returnWith(activity: Activity, opened: Intent, result: Bundle) {
        val intent = Intent(activity, AlipayResultActivity::class.java)
            .putExtra("session", session(opened)).putExtra("result", result)
        // setup takes the result activity through create, start and resume, so it handles the
        // intent just as a started activity would.
        Robolectric.buildActivity(AlipayResultActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
