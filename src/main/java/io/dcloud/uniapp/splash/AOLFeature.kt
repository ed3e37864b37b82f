/*
 * Sets up the ad SDK and the launch splash, but only after the privacy agreement and only in a
 * non-base APK, then hooks app hide and show events. On hide it creates and loads a return splash
 * for the top page's activity. On the next show it shows that splash only if the top activity is
 * still the one the splash was built with; otherwise it discards the splash.
 */
package io.dcloud.uniapp.splash

import android.app.Activity
import io.dcloud.ads.core.DCloudAdManager
import io.dcloud.uniappxv.APKConfig
import io.dcloud.uniappxv.runtime.UniApp
import io.dcloud.uniappxv.utils.DeviceInfo

class AOLFeature {

  private var splash: AOLB2FSplash? = null

  private var isOnBack = false

  fun load(app: UniApp, activity: Activity) {
    if (!DeviceInfo.isPrivacyAgree()) {
      return
    }
    if (APKConfig.isBase(activity)) {
      return
    }
    DCloudAdManager.init(app.context, DCloudAdManager.InitConfig().setAppId(app.appIdStr).setAdId(readUnionId(activity)))
    app.appConfig.showSplashAd = true
    AOLSplashView(activity, app).load()
    registerBackToForegroundSplash(app)
  }

  private fun readUnionId(activity: Activity): String {
    // A missing BuildConfig class or field, or a value that is not a String, yields an empty id.
    val value = runCatching {
      Class.forName("${activity.packageName}.BuildConfig")
        .getField("DCLOUDUnionId")
        .get(null) as? String
    }.getOrNull()
    return value.orEmpty()
  }

  private fun registerBackToForegroundSplash(app: UniApp) {
    app.addAppEventListener("onHide") {
      loadBackToForegroundSplash(app)
    }
    app.addAppEventListener("onShow") {
      showBackToForegroundSplash(app)
    }
  }

  private fun loadBackToForegroundSplash(app: UniApp) {
    if (!DeviceInfo.isPrivacyAgree()) {
      return
    }
    val activity = app.topPage?.androidActivity ?: return
    // Marks the pending return so that only a show that follows a hide uses the splash.
    isOnBack = true
    splash = AOLB2FSplash(activity, app).also {
      it.load()
    }
  }

  private fun showBackToForegroundSplash(app: UniApp) {
    if (!isOnBack) {
      return
    }
    isOnBack = false
    val activity = app.topPage?.androidActivity
    val splashView = splash ?: return
    splash = null
    // The splash is tied to the activity it was built with; any other top activity gets it
    // discarded.
    if (splashView.context == activity) {
      splashView.show()
    } else {
      splashView.discard()
    }
  }

}
