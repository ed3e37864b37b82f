/*
 * Full-window splash ad overlay that holds app routing until the ad is done. Construction posts a
 * 2.5 s timeout and pauses the route. load keeps the launch screen up and requests an ad sized
 * from the stored config. A successful load posts show, which cancels the timeout, installs this
 * view as the activity overlay, goes full screen and shows the ad. Errors, skip, close and video
 * end all lead to closeAol, which runs once and undoes these steps, while subclasses change the
 * flow by overriding doWaiting, loadAd, showAd and the config methods.
 */
package io.dcloud.uniapp.splash

import android.app.Activity
import android.util.DisplayMetrics
import android.view.Display
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import io.dcloud.ads.core.entry.SplashConfig
import io.dcloud.ads.core.v2.splash.DCSplashAd
import io.dcloud.ads.core.v2.splash.DCSplashAdListener
import io.dcloud.ads.core.v2.splash.DCSplashAdLoadListener
import io.dcloud.openapi.core.util.MainHandlerUtil
import io.dcloud.uniapp.api.splash.R
import io.dcloud.uniappxv.activity.AppLaunchActivity
import io.dcloud.uniappxv.activity.IActivityOverlay
import io.dcloud.uniappxv.runtime.UniApp
import io.dcloud.uniappxv.utils.SPUtil
import org.json.JSONArray
import org.json.JSONObject

open class AOLSplashView(protected val context: Activity, protected val app: UniApp) :
  LinearLayout(context), DCSplashAdLoadListener, DCSplashAdListener {


  private var isClosed = false
  private var isFullScreen = false
  private var isDelayTimeout = false
  private var isSplashAolShow = false
  private var isRoutePaused = false
  private var splashAol: DCSplashAd? = null
  /**
   * Parsed config cache; it stays null until getSplashConfig reads storage, and remains null if
   * nothing is stored or parsing fails.
   */
  protected open var config: JSONObject? = null

  private val aolView: View = inflate(context, R.layout.uni_app_x_aol_layout, null)
  private val icon: ImageView = aolView.findViewById(R.id.dc_uniappx_aol_icon)
  private val desc: TextView = aolView.findViewById(R.id.dc_uniappx_aol_desc)
  protected val container: RelativeLayout = aolView.findViewById(R.id.dc_uniappx_aol_container)
  private val bottomBar: View = aolView.findViewById(R.id.dc_uniappx_aol_bottom_bar)

  /**
   * Runs 2.5 s after construction; if the ad is not on screen yet, it marks the timeout, so a
   * later show is ignored, and closes.
   */
  private val delayRunnable = Runnable {
    if (!isSplashAolShow) {
      isDelayTimeout = true
      closeAol()
    }
  }

  init {
    addView(aolView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
    // Called from init, so a subclass override runs before that subclass's own property
    // initializers.
    doWaiting()
  }

  protected open fun isB2f(): Boolean {
    return false
  }

  protected open fun doWaiting() {
    MainHandlerUtil.getMainHandler().postDelayed(delayRunnable, 2500)
    pauseRouteOnce()
  }

  /**
   * The flag pairs each pauseRoute with exactly one resumeRoute, however many times either helper
   * is called.
   */
  protected fun pauseRouteOnce() {
    if (!isRoutePaused) {
      isRoutePaused = true
      app.pauseRoute()
    }
  }

  protected fun resumeRouteOnce() {
    if (isRoutePaused) {
      isRoutePaused = false
      app.resumeRoute()
    }
  }

  private fun waitingSplash() {
    // Keeps the launch activity from closing on its own while the ad loads; stopWaitingSplash
    // reverses this.
    if (context is AppLaunchActivity) {
      context.setShouldAutoClose(false)
      context.setShouldKeepOnScreen(true)
    }
  }

  protected open fun stopWaitingSplash() {
    if (context is AppLaunchActivity) {
      context.setShouldAutoClose(true)
      context.setShouldKeepOnScreen(false)
    }
  }

  protected open fun loadAd() {
    splashAol = DCSplashAd(context)
    splashAol!!.load(getSplashConfig(), this)
  }

  protected open fun getSplashConfig(): SplashConfig {
    if (config == null) {
      try {
        val configStr = SPUtil.get("fs_in", "uniad")
        config = if (configStr != null) JSONObject(configStr) else null
      } catch (e: Exception) {
      }
    }

    // An fs value of "1" means full screen; anything else, including a missing config, leaves room
    // for the bottom bar.
    val fs = "1" == config?.optString("fs", "0")
    var realHeight = getRealHeight(context)
    if (!fs) {
      // Integer math keeps 17/20 of the height for the ad; for example, 2400 px becomes 2400 / 20
      // * 17 = 2040.
      realHeight = realHeight / 20 * 17
    }

    if (fs) {
      bottomBar.visibility = GONE
    }

    return SplashConfig.Builder()
      .width(context.resources.displayMetrics.widthPixels)
      .height(realHeight)
      .build()
  }

  private fun getRealHeight(context: Activity): Int {
    val windowManager = context.windowManager
    val display: Display = windowManager.defaultDisplay

    val displayMetrics = DisplayMetrics()
    // Real metrics include the system bars, unlike the plain display size.
    display.getRealMetrics(displayMetrics)
    return displayMetrics.heightPixels
  }

  /**
   * Holds the launch screen before the ad request starts.
   */
  fun load() {
    waitingSplash()
    loadAd()
  }

  /**
   * Saves the given config JSON under fs_in in the uniad store for later getSplashConfig reads.
   */
  open fun getConfig(config: JSONObject) {
    val data = config.toString()
    SPUtil.put("fs_in", data, "uniad")
  }


  private fun setAppInfo() {
    desc.text = context.applicationInfo.loadLabel(context.packageManager)
    icon.setImageDrawable(context.applicationInfo.loadIcon(context.packageManager))
  }

  private fun setFullScreen() {
    val window = context.window
    val params = window.attributes
    // Records a full-screen flag that was already set, so clearFullScreen will not clear a flag
    // this view did not add.
    if (params.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
      isFullScreen = true
      return
    }
    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
  }

  private fun clearFullScreen() {
    if (!isFullScreen && isSplashAolShow) {
      context.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
  }

  open fun show() {
    // Makes show a no-op after the timeout or any close; for example, an ad that loads at 3 s
    // misses the 2.5 s timeout and is not shown.
    if (!isDelayTimeout && !isClosed) {
      MainHandlerUtil.getMainHandler().removeCallbacks(delayRunnable)
      if (context is IActivityOverlay) {
        context.setOverlay(this)
      }
      setAppInfo()
      setFullScreen()
      isSplashAolShow = true
      showAd()
    }
  }


  protected open fun showAd() {
    splashAol?.let {
      it.setSplashAdListener(this)
      it.show(container)
      stopWaitingSplash()
    }
  }

  fun discard() {
    closeAol()
  }

  private fun closeAol() {
    // Many callbacks can close the splash, but the flag lets the teardown run only once.
    if (!isClosed) {
      isClosed = true
      MainHandlerUtil.getMainHandler().removeCallbacks(delayRunnable)
      stopWaitingSplash()
      resumeRouteOnce()
      if (context is IActivityOverlay) {
        // clearFullScreen acts only if show ran and the window was not already full screen.
        clearFullScreen()
        context.removeOverlay()
      }
    }
  }

  override fun onError(code: Int, message: String?, errors: JSONArray?) {
    closeAol()
  }

  override fun onSplashAdLoad() {
    // show runs through the main handler because it changes views and window flags.
    MainHandlerUtil.getMainHandler().post {
      show()
    }
  }

  override fun redBag(setting: View?, params: FrameLayout.LayoutParams?) {
  }

  override fun onVideoPlayEnd() {
    closeAol()
  }

  override fun onSkip() {
    closeAol()
  }

  override fun onClose() {
    closeAol()
  }

  override fun onShowError(code: Int, message: String?) {
    closeAol()
  }

  override fun onClick() {
  }

  override fun onShow() {
  }
  

}
