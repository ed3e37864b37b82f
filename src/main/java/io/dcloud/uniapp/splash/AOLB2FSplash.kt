/*
 * Splash variant that loads an ad only when the stored config has fr set to "1" and the activity
 * has no overlay yet. It keeps its config under its own storage key and falls back to the base
 * key. It shows the ad only after a successful load and only once the frt delay, three minutes by
 * default, has passed since loadTime. Its waiting step pauses the route without posting the base
 * timeout.
 */
package io.dcloud.uniapp.splash

import android.app.Activity
import android.os.SystemClock
import android.text.TextUtils
import io.dcloud.ads.core.entry.SplashConfig
import io.dcloud.ads.core.v2.splash.DCBFSplashAd
import io.dcloud.uniappxv.activity.IActivityOverlay
import io.dcloud.uniappxv.runtime.UniApp
import io.dcloud.uniappxv.utils.SPUtil
import org.json.JSONArray
import org.json.JSONObject

class AOLB2FSplash(context: Activity, app: UniApp) : AOLSplashView(context, app) {

  private var splashAd: DCBFSplashAd? = null
  private var isSplashLoadFinish = false
  private var isSplashLoaded = false
  private var loadTime = 0L
  private var frt = ""

  private val isB2f = true
  override fun isB2f(): Boolean {
    return isB2f
  }

  override fun loadAd() {
    if (context is IActivityOverlay){
      // An overlay already on the activity makes this splash give up before loading.
      if(context.getOverlay() != null){
        discard()
        return
      }
    }

    val splashConfig = getSplashConfig()
    val fr = "1" == config?.optString("fr")
    if (fr) {
      frt = if (config == null) "" else config!!.optString("frt")
      splashAd = DCBFSplashAd(context)
      splashAd!!.load(splashConfig, this)
    } else {
      discard()
    }
  }

  override fun getConfig(config: JSONObject) {
    val data = config.toString()
    SPUtil.put("fs_in_fr", data, "uniad")
  }

  override fun getSplashConfig(): SplashConfig {
    if (config == null) {
      try {
        var configStr = SPUtil.get("fs_in_fr", "uniad")
        if (TextUtils.isEmpty(configStr)) {
          configStr = SPUtil.get("fs_in", "uniad")
        }
        // Storage or parse errors leave config null; fr is then false, and loadAd discards the
        // splash.
        config = if (configStr != null) JSONObject(configStr) else null
      } catch (e: Exception) {
      }
    }
    return super.getSplashConfig()
  }


  override fun doWaiting() {
    // Replaces the base waiting step, so no 2.5 s timeout is posted and only the route is paused.
    loadTime = SystemClock.elapsedRealtime()
    pauseRouteOnce()
  }

  private fun getDelayTime(): Long {
    var time = 0L
    try {
      time = frt.toLong()
    } catch (e: Exception) {
    }
    // A missing, unparsable or non-positive frt falls back to 180000 ms; for example, frt "5000"
    // gives 5000 ms.
    return if (time <= 0) 3 * 60 * 1000L else time
  }

  override fun show() {
    // Load and error callbacks both set isSplashLoadFinish, but only success sets isSplashLoaded,
    // so either flag being unset means discard.
    if (!isSplashLoadFinish) {
      discard()
      return
    }
    if (!isSplashLoaded) {
      discard()
      return
    }
    if ((SystemClock.elapsedRealtime() - loadTime) >= getDelayTime()) {
      super.show()
    } else {
      discard()
    }
  }

  override fun showAd() {
    splashAd?.let {
      it.setSplashAdListener(this)
      it.show(container)
      stopWaitingSplash()
    }
  }

  override fun onSplashAdLoad() {
    // Unlike the base, this does not call show; showing is left to the caller.
    isSplashLoadFinish = true
    isSplashLoaded = true
  }

  override fun onError(code: Int, message: String?, errors: JSONArray?) {
    isSplashLoadFinish = true
    super.onError(code, message, errors)
  }


}
