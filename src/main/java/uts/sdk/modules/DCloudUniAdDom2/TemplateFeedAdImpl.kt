/*
 * Loads feed ads for a NativeAdView, shows one at a time and keeps at most two extra ads from the
 * same batch for later loadAd calls with the same cache key. Express ads are rendered by the SDK
 * and other ads are built with CustomFAOL. In both cases the view is first put into an invisible
 * temporary host on the activity's content frame so it can be measured, then moved into the
 * component's container, after which the component's style size is updated and "load" is
 * dispatched. Shared state is one in-flight request, the latest different-key request made
 * meanwhile, the key of the cached ads and the pending queue. Failures reset the component's load
 * state and dispatch negative error codes.
 */
package uts.sdk.modules.DCloudUniAdDom2

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import io.dcloud.ads.core.entry.DCloudAdSlot
import io.dcloud.ads.core.v2.feed.CustomFAOL
import io.dcloud.ads.core.v2.feed.DCFeedAd
import io.dcloud.ads.core.v2.feed.DCFeedAdListener
import io.dcloud.ads.core.v2.feed.DCFeedAdLoadListener
import io.dcloud.ads.core.v2.feed.DCFeedAdLoader
import io.dcloud.uniapp.UniAggregateError
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSNumber
import io.dcloud.uts._uO
import io.dcloud.uts.compareTo
import io.dcloud.uts.plus

import org.json.JSONArray

open class TemplateFeedAdImpl(
	private val component : NativeAdView
) : DCFeedAdLoadListener, DCFeedAdListener {
	private var adLoader : DCFeedAdLoader? = null
	private var currentFeedAd : DCFeedAd? = null
	/**
	 * Also the identity token for posted measurement callbacks, which stop once this no longer
	 * points at the view they were started for.
	 */
	private var currentFeedView : View? = null
	/**
	 * Created once and reused; clearTempHost detaches it and ensureTempHost attaches it again.
	 */
	private var tempHostView : FrameLayout? = null
	/**
	 * Key of the ads now held, both displayed and pending; a load under another key destroys them
	 * all.
	 */
	private var currentCacheKey : String? = null
	/**
	 * Surplus ads from the last batch, shown in FIFO order by later same-key loadAd calls.
	 */
	private var pendingFeedAds : UTSArray<DCFeedAd> = UTSArray<DCFeedAd>()
	/**
	 * Non-null only while a loader call is in flight.
	 */
	private var currentRequest : FeedCacheRequest? = null
	private var deferredRequest : FeedCacheRequest? = null

	/**
	 * Example: with one ad pending under "a::300", loadAd("a", 300) shows it without a network
	 * call, while loadAd("b", 300) destroys the displayed and pending ads and requests new ones.
	 */
	open fun loadAd(adpid : String, width : Number) {
		initAd()
		val request = createRequest(adpid, width)
		// Only one request runs at a time. A call with another cache key is remembered and
		// replaces any earlier one; a call with the same key is dropped because the running
		// request will serve it, and no earlier one waits any longer.
		if (currentRequest != null) {
			if (currentRequest?.cacheKey != request.cacheKey) {
				deferredRequest = request
			} else {
				deferredRequest = null
			}
			return
		}

		// Ads cached for another adpid or width are never reused for this key.
		if (currentCacheKey != null && currentCacheKey != request.cacheKey) {
			destroyAllAds()
		}
		currentCacheKey = request.cacheKey
		deferredRequest = null

		// Even with the same key, the shown ad is destroyed so the next pending or fresh ad
		// replaces it.
		if (currentFeedAd != null) {
			destroyDisplayedAd()
		}

		if (showNextPendingAd()) {
			return
		}

		startRequest(request)
	}

	open fun destroy() {
		destroyAllAds()
		adLoader = null
		currentRequest = null
		deferredRequest = null
		currentCacheKey = null
	}

	/**
	 * Zero or negative sizes are ignored, and express ads keep the size the SDK rendered them at.
	 */
	open fun onContainerSizeChanged(width : Number, height : Number) {
		if (width <= 0 || height <= 0) {
			return
		}

		if (currentFeedAd?.isExpressAd == true) {
			return
		}

		val feedView = currentFeedView
		if (feedView == null) {
			return
		}

		component.updateStyleSize(width, height)
		feedView.layoutParams = FrameLayout.LayoutParams(width.toInt(), height.toInt())
		feedView.requestLayout()
	}

	override fun onFeedAdLoad(feedAds : List<DCFeedAd>) {
		// The in-flight marker is cleared before branching, so every path below leaves a new
		// request free to start.
		val request = currentRequest
		currentRequest = null
		// No request is in flight here, for example after destroy(), so the returned ads are
		// destroyed unused.
		if (request == null) {
			destroyReturnedAds(feedAds)
			component.resetLoadState()
			return
		}
		// A different-key call arrived while this batch loaded, so the batch is dropped and the
		// newer request starts instead.
		if (deferredRequest?.cacheKey != null && deferredRequest?.cacheKey != request.cacheKey) {
			destroyReturnedAds(feedAds)
			startDeferredRequest()
			return
		}
		if (feedAds.size <= 0) {
			component.resetLoadState()
			component.dispatchError(-5001, "feed ad list is empty", null)
			return
		}

		currentCacheKey = request.cacheKey

		// Example with an empty queue and three ads: the first is displayed, the second and third
		// are queued, and any further ad is destroyed at once.
		var i : Number = 0
		while (i < feedAds.size) {
			val feedAd = feedAds[i.toInt()]
			if (i == 0) {
				displayAd(feedAd)
			} else if (pendingFeedAds.length < 2) {
				pendingFeedAds.push(feedAd)
			} else {
				feedAd.destroy()
			}
			i = i + 1
		}
	}

	override fun onError(code : Int, message : String, detailArray : JSONArray?) {
		val request = currentRequest
		currentRequest = null
		// A newer different-key request takes precedence over reporting this failure.
		if (request != null && deferredRequest?.cacheKey != null && deferredRequest?.cacheKey != request.cacheKey) {
			startDeferredRequest()
			return
		}
		component.resetLoadState()
		component.dispatchError(code, message, createAggregateError(detailArray))
	}

	/**
	 * Express path: the SDK has rendered the ad, so its view is measured in the temporary host
	 * before it goes into the container.
	 */
	override fun onRenderSuccess() {
		val activity = component.activity
		val feedAd = currentFeedAd
		if (activity == null || feedAd == null) {
			component.dispatchError(-5002, "feed ad render container is invalid", null)
			return
		}

		val feedView = feedAd.getFeedAdView(activity)
		currentFeedView = feedView

		val activityHost = ensureTempHost(activity)
		if (activityHost == null) {
			component.dispatchError(-5006, "feed ad temp host is invalid", null)
			return
		}

		activityHost.removeAllViews()
		activityHost.addView(feedView)

		waitForMeasuredHeight(feedView!!)
	}

	/**
	 * Render, show and close callbacks all destroy the displayed ad but leave pending ads for
	 * later loadAd calls.
	 */
	override fun onRenderFail() {
		component.resetLoadState()
		destroyDisplayedAd()
		component.dispatchError(-5003, "feed ad render fail", null)
	}

	override fun onShow() {
	}

	override fun onClick() {
		component.dispatchEvent("clicked")
	}

	override fun onClosed(reason : String) {
		component.resetLoadState()
		component.dispatchEvent("close", _uO(
			"reason" to reason
		))
		// Checked before destroyDisplayedAd clears currentFeedAd; the express ad's height is
		// collapsed to 0 in the component.
		if (currentFeedAd?.isExpressAd == true) {
			component.updateStyleHeight(0)
		}
		destroyDisplayedAd()
	}

	override fun onShowError() {
		component.resetLoadState()
		destroyDisplayedAd()
		component.dispatchError(-5004, "feed ad show error", null)
	}

	/**
	 * Builds one UniAdSourceError per detail entry from keys code, msg, p and id; optInt and
	 * optString give 0 or "" for missing keys, getJSONObject throws JSONException for a non-object
	 * entry, and a null array gives no cause.
	 */
	private fun createAggregateError(detailArray : JSONArray?) : UniAggregateError? {
		if (detailArray == null) {
			return null
		}

		val errors = UTSArray<UTSError>()
		var i : Number = 0
		while (i < detailArray.length()) {
			val item = detailArray.getJSONObject(i.toInt())
			errors.push(UniAdSourceError(
				item.optInt("code"),
				item.optString("msg"),
				item.optString("p"),
				item.optString("id")
			))
			i = i + 1
		}
		return UniAggregateError(errors)
	}

	/**
	 * The temporary host is cleared first so the view is detached from it; pending ads are not
	 * touched.
	 */
	private fun destroyDisplayedAd() {
		clearTempHost()
		val feedAd = currentFeedAd
		if (feedAd != null) {
			feedAd.destroy()
			currentFeedAd = null
		}
		currentFeedView = null
		val containerView = component.containerView
		if (containerView != null) {
			containerView.removeAllViews()
		}
	}

	private fun destroyAllAds() {
		destroyDisplayedAd()
		var i : Number = 0
		while (i < pendingFeedAds.length) {
			pendingFeedAds[i].destroy()
			i = i + 1
		}
		// The array is replaced rather than emptied, after each ad was destroyed.
		pendingFeedAds = UTSArray<DCFeedAd>()
	}

	private fun destroyReturnedAds(feedAds : List<DCFeedAd>) {
		var i : Number = 0
		while (i < feedAds.size) {
			feedAds[i.toInt()].destroy()
			i = i + 1
		}
	}

	/**
	 * Example: ("slot", 320.7) gives width 320 and key "slot::320"; a width of 0 or less becomes
	 * 1, giving "slot::1".
	 */
	private fun createRequest(adpid : String, width : Number) : FeedCacheRequest {
		val targetWidth = if (width <= 0) 1 else width.toInt()
		return FeedCacheRequest(adpid, targetWidth, adpid + "::" + targetWidth)
	}

	/**
	 * Requests three ads at the request width; currentRequest is set only after the activity
	 * check, so a missing activity leaves nothing in flight.
	 */
	private fun startRequest(request : FeedCacheRequest) {
		val activity = component.activity
		if (activity == null) {
			component.resetLoadState()
			component.dispatchError(-5010, "activity is null", null)
			return
		}
		currentRequest = request

		val loader = DCFeedAdLoader(activity)
		adLoader = loader
		val builder = DCloudAdSlot.Builder()
		builder.adpid(request.adpid)
		builder.count(3)
		builder.width(request.width.toInt())
		loader.load(builder.build(), this)
	}

	/**
	 * Without a deferred request the load simply ends, and the load state is reset.
	 */
	private fun startDeferredRequest() {
		val request = deferredRequest
		deferredRequest = null
		if (request == null) {
			component.resetLoadState()
			return
		}
		if (currentCacheKey != null && currentCacheKey != request.cacheKey) {
			destroyAllAds()
		}
		currentCacheKey = request.cacheKey
		startRequest(request)
	}

	/**
	 * Express ads continue asynchronously in onRenderSuccess or onRenderFail; other ads are built
	 * and measured here.
	 */
	private fun displayAd(feedAd : DCFeedAd?) {
		currentFeedAd = feedAd
		feedAd?.setFeedAdListener(this)
		if (currentFeedAd!!.isExpressAd) {
			currentFeedAd!!.render()
			return
		}

		val activity = component.activity
		if (activity == null) {
			component.resetLoadState()
			destroyDisplayedAd()
			component.dispatchError(-5010, "activity is null", null)
			return
		}
		// 普通 feed 直接使用 SDK 提供的 `CustomFAOL` 生成视图。
		val feedView = CustomFAOL(currentFeedAd!!, activity).getFeedAOLView()
		currentFeedView = feedView
		prepareNonExpressAd(feedView!!, activity)
	}

	/**
	 * The view gets the container's current size in the temporary host so that its measured size
	 * matches its final slot.
	 */
	private fun prepareNonExpressAd(feedView : View, activity : Activity) {
		val activityHost = ensureTempHost(activity)
		if (activityHost == null) {
			component.resetLoadState()
			destroyDisplayedAd()
			component.dispatchError(-5006, "feed ad temp host is invalid", null)
			return
		}
		val containerView = component.containerView
		if (containerView == null) {
			component.resetLoadState()
			destroyDisplayedAd()
			component.dispatchError(-5002, "feed ad render container is invalid", null)
			return
		}

		// Before layout, width and height can be 0, so measured sizes are the fallback. If those
		// are also 0, the width becomes MATCH_PARENT and the height WRAP_CONTENT.
		var targetWidth = containerView.width
		if (targetWidth <= 0) {
			targetWidth = containerView.measuredWidth
		}
		var targetHeight = containerView.height
		if (targetHeight <= 0) {
			targetHeight = containerView.measuredHeight
		}

		activityHost.removeAllViews()
		feedView.layoutParams = FrameLayout.LayoutParams(
			if (targetWidth <= 0) FrameLayout.LayoutParams.MATCH_PARENT else targetWidth,
			if (targetHeight <= 0) FrameLayout.LayoutParams.WRAP_CONTENT else targetHeight
		)
		activityHost.addView(feedView)
		waitForNonExpressMeasured(feedView)
	}

	/**
	 * Each check runs in a later message-queue turn through post; retries 0 to 20 make 21 checks
	 * before error -5008.
	 */
	private fun waitForNonExpressMeasured(feedView : View, retryCount : Number = 0) {
		feedView.post({
			// The ad was replaced or destroyed after this check was posted.
			if (currentFeedView != feedView) {
				return@post
			}

			var measuredWidth = feedView.width
			if (measuredWidth <= 0) {
				measuredWidth = feedView.measuredWidth
			}
			var measuredHeight = feedView.height
			if (measuredHeight <= 0) {
				measuredHeight = feedView.measuredHeight
			}

			if (measuredWidth > 0 && measuredHeight > 0) {
				attachPreparedNonExpressAd(feedView, measuredWidth, measuredHeight)
				return@post
			}

			if (retryCount >= 20) {
				component.resetLoadState()
				destroyDisplayedAd()
				component.dispatchError(-5008, "feed ad measure timeout", null)
				return@post
			}

			waitForNonExpressMeasured(feedView, retryCount + 1)
		})
	}

	/**
	 * The container's laid-out size wins, then its measured size, then the ad's own size; example:
	 * container 0x0, measured 360x0 and ad 360x240 give 360 by 240.
	 */
	private fun attachPreparedNonExpressAd(feedView : View, measuredWidth : Number, measuredHeight : Number) {
		if (currentFeedView != feedView) {
			return
		}

		val containerView = component.containerView
		val activityHost = tempHostView
		if (containerView == null || activityHost == null) {
			component.resetLoadState()
			destroyDisplayedAd()
			component.dispatchError(-5002, "feed ad render container is invalid", null)
			return
		}

		val targetWidth = if (containerView.width > 0) containerView.width else (if (containerView.measuredWidth > 0) containerView.measuredWidth else measuredWidth)
		val targetHeight = if (containerView.height > 0) containerView.height else (if (containerView.measuredHeight > 0) containerView.measuredHeight else measuredHeight)

		activityHost.removeView(feedView)
		containerView.removeAllViews()
		containerView.addView(feedView, FrameLayout.LayoutParams(
			(if (targetWidth > 0) targetWidth else measuredWidth).toInt(),
			(if (targetHeight > 0) targetHeight else measuredHeight).toInt()
		))
		clearTempHost()

		// JS 侧的容器风格尺寸需要与原生实际挂载尺寸保持一致，这里把最终尺寸回写给组件。
		component.updateStyleSize(if (targetWidth > 0) targetWidth else measuredWidth, if (targetHeight > 0) targetHeight else measuredHeight)
		component.resetLoadState()
		component.dispatchEvent("load")
	}

	/**
	 * Removes the head of the queue before displaying it, so an ad is never shown twice.
	 */
	private fun showNextPendingAd() : Boolean {
		if (pendingFeedAds.length <= 0) {
			return false
		}

		val nextFeedAd = pendingFeedAds[0]
		pendingFeedAds.splice(0, 1)
		displayAd(nextFeedAd)
		return true
	}

	/**
	 * Returns null when the activity has no content frame; INVISIBLE keeps the host taking part in
	 * layout so children get real sizes.
	 */
	private fun ensureTempHost(activity : Activity) : FrameLayout? {
		val activityHost = activity.window.decorView.findViewById<FrameLayout>(android.R.id.content) ?: return null
		if (tempHostView == null) {
			tempHostView = FrameLayout(activity).apply {
				visibility = View.INVISIBLE
				layoutParams = FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT
				)
			}
		}
		// Re-added when clearTempHost detached it earlier.
		if (tempHostView?.parent == null) {
			activityHost.addView(tempHostView)
		}
		return tempHostView
	}

	/**
	 * Up to nine checks; after the eighth retry the view is attached anyway with height 0.
	 */
	private fun waitForMeasuredHeight(feedView : View, retryCount : Number = 0) {
		feedView.post({
			if (currentFeedView != feedView) {
				return@post
			}
			var measuredHeight = feedView.height
			if (measuredHeight <= 0) {
				measuredHeight = feedView.measuredHeight
			}
			if (measuredHeight > 0 || retryCount >= 8) {
				attachToContainer(feedView, measuredHeight)
				return@post
			}
			waitForMeasuredHeight(feedView, retryCount + 1)
		})
	}

	/**
	 * The express view is added with its own layout params, and only a positive height is written
	 * back to the component's style.
	 */
	private fun attachToContainer(feedView : View, measuredHeight : Number) {
		val containerView = component.containerView
		val activityHost = tempHostView
		if (containerView == null || activityHost == null) {
			component.resetLoadState()
			destroyDisplayedAd()
			component.dispatchError(-5002, "feed ad render container is invalid", null)
			return
		}
		activityHost.removeView(feedView)
		containerView.removeAllViews()
		containerView.addView(feedView)
		clearTempHost()
		if (measuredHeight > 0) {
			component.updateStyleHeight(UTSNumber.from(measuredHeight))
		}
		component.resetLoadState()
		component.dispatchEvent("load")
	}

	/**
	 * The host object is kept so ensureTempHost can reattach it later.
	 */
	private fun clearTempHost() {
		val activityHost = tempHostView ?: return
		activityHost.removeAllViews()
		(activityHost.parent as? ViewGroup)?.removeView(activityHost)
	}
}
