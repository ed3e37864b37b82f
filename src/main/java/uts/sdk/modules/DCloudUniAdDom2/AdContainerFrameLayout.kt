/*
 * A FrameLayout that passes each new size to a callback given at construction, converting the
 * pixel width and height from Int to UTS numbers.
 */
package uts.sdk.modules.DCloudUniAdDom2

import android.app.Activity
import android.widget.FrameLayout
import io.dcloud.uts.UTSNumber

open class AdContainerFrameLayout : FrameLayout {
  private var onSizeChangedCallback:(w: Number, h: Number) -> Unit
  constructor(activity: Activity, onSizeChangedCallback:(w: Number, h: Number) -> Unit) : super(activity) {
    this.onSizeChangedCallback = onSizeChangedCallback
  }
	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)
		// Only the new width and height are forwarded; the old size is dropped, so the callback
		// cannot tell growth from shrinking.
		onSizeChangedCallback(UTSNumber.from(w), UTSNumber.from(h))
  }
}
