/*
 * Wraps a rewarded, interstitial or full-screen ad, chosen by the type string, behind the
 * InnerVideoAd interface and relays the ad SDK's callbacks to one AdListener. The class registers
 * itself as both the load and the show listener, so the same callback methods serve whichever ad
 * kind was built. load() builds a slot from the option object and requests the ad; show() attaches
 * the show listener and displays the ad on the UI thread. The isVideoPlayEnd flag is cleared by
 * load, set by playback end or reward, and reported on close.
 */
package uts.sdk.modules.DCloudUniAdDom2

import android.text.TextUtils

import io.dcloud.ads.core.entry.DCloudAdSlot
import io.dcloud.ads.core.v2.fullscreen.DCFullScreenAd
import io.dcloud.ads.core.v2.fullscreen.DCFullScreenAdListener
import io.dcloud.ads.core.v2.fullscreen.DCFullScreenAdLoadListener
import io.dcloud.ads.core.v2.interstitial.DCInterstitialAd
import io.dcloud.ads.core.v2.interstitial.DCInterstitialAdListener
import io.dcloud.ads.core.v2.interstitial.DCInterstitialAdLoadListener
import io.dcloud.ads.core.v2.reward.DCRewardAd
import io.dcloud.ads.core.v2.reward.DCRewardAdListener
import io.dcloud.ads.core.v2.reward.DCRewardAdLoadListener
import io.dcloud.uniapp.UniAggregateError
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSError
import io.dcloud.uts._uO

import org.json.JSONArray
import org.json.JSONObject

open class __InnerVideoAd(
	private val option: Any,
	private val type: String
) : InnerVideoAd,
	DCRewardAdLoadListener,
	DCRewardAdListener,
	DCInterstitialAdListener,
	DCInterstitialAdLoadListener,
	DCFullScreenAdListener,
	DCFullScreenAdLoadListener
{

	// Holds the SDK ad object, whose concrete class matches type; the casts in load and show
	// depend on that. destroy clears it, so the next ensureAd builds a fresh ad for the
	// then-current activity.
	private var adRef: Any? = null

	init {
		// If no activity exists yet, adRef stays null and load or show retry through ensureAd.
		this.ensureAd()
	}

	// Returns the cached ad. Otherwise it builds one for the current activity. Returns null,
	// caching nothing, when there is no activity or the type is unknown.
	private fun ensureAd(): Any? {
		val cached = adRef
		if (cached != null) return cached
		val activity = UTSAndroid.getUniActivity() ?: return null
		val ad: Any? = when (type) {
			TYPE_REWARD -> DCRewardAd(activity)
			TYPE_INTERS -> DCInterstitialAd(activity)
			TYPE_FULLSCREEN -> DCFullScreenAd(activity)
			else -> null
		}
		if (ad != null) adRef = ad
		return ad
	}

	private var adCallback: AdListener? = null

	override fun setAdListener(impl: AdListener) {
		adCallback = impl
	}

	override fun destroy() {
		this.adRef = null
	}

	override fun load() {
		// Cleared first so a close after this load does not report the previous ad's completion.
		isVideoPlayEnd = false
		val ad = this.ensureAd() ?: run {
			adCallback?._onLoadError(-5010, "activity is null", null)
			return
		}
		val slotBuilder = DCloudAdSlot.Builder()
		when (type) {
			TYPE_REWARD -> {
				// For the reward type, option must be a CreateRewardedVideoAdOptions or this cast
				// throws; the smart cast lets the next line read urlCallback.
				slotBuilder.adpid((this.option as CreateRewardedVideoAdOptions).adpid)
				val urlCallback = this.option.urlCallback
				if (urlCallback != null) {
					// TextUtils.isEmpty treats null and empty alike, so the !! below only runs on
					// a non-null, non-empty value.
					if (!TextUtils.isEmpty(urlCallback.userId)) {
						slotBuilder.userId(urlCallback.userId!!)
					}
					if (!TextUtils.isEmpty(urlCallback.extra)) {
						slotBuilder.extra(urlCallback.extra!!)
					}
				}
				(ad as DCRewardAd).load(slotBuilder.build(), this)
			}
			TYPE_INTERS -> {
				slotBuilder.adpid((this.option as CreateInterstitialAdOptions).adpid)
				(ad as DCInterstitialAd).load(slotBuilder.build(), this)
			}
			TYPE_FULLSCREEN -> {
				// A full-screen ad, like an interstitial, takes only an adpid.
				slotBuilder.adpid((this.option as CreateInterstitialAdOptions).adpid)
				(ad as DCFullScreenAd).load(slotBuilder.build(), this)
			}
		}
	}

	override fun show() {
		val currentActivity = UTSAndroid.getUniActivity() ?: run {
			adCallback?._onShowError(-5013, "广告展示失败，请重新加载展示", null)
			return
		}
		val ad = ensureAd() ?: run {
			adCallback?._onShowError(-5013, "广告展示失败，请重新加载展示", null)
			return
		}
		// The show listener is attached just before showing; an unknown type does nothing here.
		currentActivity.runOnUiThread(object : Runnable {
			override fun run() {
				when (type) {
					TYPE_REWARD -> {
						(ad as DCRewardAd).setRewardAdListener(this@__InnerVideoAd)
						ad.show(currentActivity)
					}
					TYPE_INTERS -> {
						(ad as DCInterstitialAd).setInterstitialAdListener(this@__InnerVideoAd)
						ad.show(currentActivity)
					}
					TYPE_FULLSCREEN -> {
						(ad as DCFullScreenAd).setFullScreenAdListener(this@__InnerVideoAd)
						ad.show(currentActivity)
					}
				}
			}
		})
	}

	// DCRewardAdLoadListener
	override fun onRewardAdLoad() {
		adCallback?._onLoad()
	}

	// DCInterstitialAdLoadListener
	override fun onInterstitialAdLoad() {
		adCallback?._onLoad()
	}

	// DCFullScreenAdLoadListener
	override fun onFullScreenAdLoad() {
		adCallback?._onLoad()
	}

	// Shared by all three load listeners. Each JSON entry becomes a UniAdSourceError; missing keys
	// fall back to 0 or an empty string. A null array yields an empty aggregate, while an array of
	// two entries yields two.
	override fun onError(code: Int, message: String, errors: JSONArray?) {
		val errs = UTSArray<UTSError>()
		if (errors != null) {
			for (i in 0 until errors.length()) {
				val item = errors.getJSONObject(i)
				errs.push(UniAdSourceError(item.optInt("code"), item.optString("msg"), item.optString("p"), item.optString("id")))
			}
		}
		adCallback?._onLoadError(code, message, UniAggregateError(errs))
	}

	override fun onClick() {
		adCallback?._onClick()
	}

	override fun onClose() {
		// True only if onVideoPlayEnd or onReward fired since the last load.
		adCallback?._onClose(isVideoPlayEnd)
	}

	override fun onShow() {
		adCallback?._onShow()
	}

	private var isVideoPlayEnd = false
	override fun onVideoPlayEnd() {
		isVideoPlayEnd = true
	}

	// Skips are not forwarded and leave isVideoPlayEnd unchanged.
	override fun onSkip() {
	}

	override fun onShowError(
		code: Int,
		message: String
	) {
		adCallback?._onShowError(code, message, null)
	}

	override fun onReward(reward: JSONObject) {
		// A reward counts as finished playback even without onVideoPlayEnd; every key of the
		// reward JSON is then copied into the result.
		this.isVideoPlayEnd = true
		val result = _uO()
		for (key in reward.keys()) {
			result.set(key, reward.get(key))
		}

		adCallback?._onVerify(result)
	}


	// Always null for this wrapper.
	override val provider: String?
		get() = null

}
