/*
 * Stand-in for the app runtime's UTSAndroid (the host is not rebuilt): the host's one current
 * activity, app id, app context and privacy flag, which every host accessor answers.
 */
package io.dcloud.uts

import android.app.Activity
import android.content.Context
import java.lang.ref.WeakReference

object UTSAndroid {
    private var activity = WeakReference<Activity>(null)
    private var appContext: Context? = null
    private var appId = ""
    private var privacyAgree = false

    /** The host's part: the app that it runs and the activity that it shows now (null when none). */
    fun attach(appId: String, activity: Activity?) {
        this.appId = appId
        this.activity = WeakReference(activity)
        if (activity != null) {
            appContext = activity.applicationContext
        }
    }

    fun getUniActivity(): Activity? = activity.get()

    fun getAppContext(): Context? = appContext

    fun getAppId(): String = appId

    fun setPrivacyAgree(agree: Boolean) {
        privacyAgree = agree
    }

    fun isPrivacyAgree(): Boolean = privacyAgree
}
