/*
 * Stand-in for the app runtime's launch activity and its overlay (the host is not rebuilt): the
 * overlay lies over the activity's content, and the launch screen stays while asked to.
 */
package io.dcloud.uniappxv.activity

import android.app.Activity
import android.view.View
import android.view.ViewGroup

interface IActivityOverlay {
    fun getOverlay(): View?
    fun setOverlay(view: View)
    fun removeOverlay()
}

open class AppLaunchActivity : Activity(), IActivityOverlay {
    private var overlay: View? = null
    var autoClosing = true
        private set
    var keptOnScreen = false
        private set

    fun setShouldAutoClose(autoClose: Boolean) {
        autoClosing = autoClose
    }

    fun setShouldKeepOnScreen(keep: Boolean) {
        keptOnScreen = keep
    }

    override fun getOverlay(): View? = overlay

    override fun setOverlay(view: View) {
        removeOverlay()
        overlay = view
        addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun removeOverlay() {
        (overlay?.parent as? ViewGroup)?.removeView(overlay)
        overlay = null
    }
}
