/*
 * Factories for rewarded and interstitial ads. Each factory first runs initAd, which initializes
 * DCloudAdManager only if it is not yet initialized. The factory then wraps a __InnerVideoAd,
 * built from the options and a type tag, in the matching public implementation. The ad id comes
 * from BuildConfig by reflection, and a debug flag is read from manifest meta-data.
 */
package uts.sdk.modules.DCloudUniAdDom2

import android.content.pm.PackageManager
import android.os.Bundle
import io.dcloud.ads.core.DCloudAdManager
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.toString
import io.dcloud.uts.toString_number_nullable

/**
 * Type tags that the factories below pass to __InnerVideoAd.
 */
val TYPE_INTERS = "i"
val TYPE_REWARD = "r"
val TYPE_FULLSCREEN = "f"
val UniError_AdComponent = "uni-ad"
val UniError_CreateRewardedVideoAd = "uni-createRewardedVideoAd"
val UniError_CreateInterstitialAd = "uni-createInterstitialAd"

val createRewardedVideoAd : (options:CreateRewardedVideoAdOptions) -> RewardedVideoAd = fun (options:CreateRewardedVideoAdOptions):RewardedVideoAd {
	initAd()
	return uni_createRewardedVideoAd(__InnerVideoAd(options, TYPE_REWARD))
}
val createInterstitialAd : (options:CreateInterstitialAdOptions) -> InterstitialAd = fun (options:CreateInterstitialAdOptions):InterstitialAd {
	initAd()
	return uni_createInterstitialAd(__InnerVideoAd(options, TYPE_INTERS))
}

/**
 * These wrappers accept any InnerVideoAd, not only the __InnerVideoAd that the factories build.
 */
fun uni_createRewardedVideoAd(ad: InnerVideoAd): RewardedVideoAd {
	return RewardVideoAdImpl(ad)
}
fun uni_createInterstitialAd(ad: InnerVideoAd): InterstitialAd {
	return InterstitialAdimpl(ad)
}

fun initAd() {

	//初始化广告
	if (!DCloudAdManager.isInit()) {
		var appid = UTSAndroid.getAppId()
		// The override applies only when the meta-data value is exactly the text true; a missing
		// key yields null and keeps the app id.
		if (_getMetaData("DCLOUD_DEBUG") == "true") {
			val context = UTSAndroid.getUniActivity()!!
			// 调试模式下在 io.dcloud.uniappx 包中运行时改用固定的 appid
			if (context.getPackageName() == "io.dcloud.uniappx"
			) {
			  appid = "__UNI__uniappx"
			}
		  }
		  val initConfig = DCloudAdManager.InitConfig()
		.setAppId(appid)
			.setAdId(_getAdid())
		DCloudAdManager.init(UTSAndroid.getAppContext(), initConfig)
	}
}
/**
 * Returns the manifest meta-data value as text, or null when the key or all meta-data is absent.
 */
fun _getMetaData(name: String): String? {
	val activity = UTSAndroid.getUniActivity()!!
	// Without GET_META_DATA the returned ApplicationInfo carries no metaData bundle, so the lookup
	// would always return null.
	val applicationInfo = activity.getPackageManager().getApplicationInfo(
		activity.getPackageName(),
	  PackageManager.GET_META_DATA
	)
  val metaData: Bundle = applicationInfo.metaData ?: return null
  if (metaData.size() > 0) {
	if (metaData.containsKey(name)) {
		// Whatever type is stored is turned into text, with numbers in base 10, so an integer
		// entry 5 comes back as "5".
		return metaData.get(name)!!.toString(10)
	}
  }
  return null
}
fun _getAdid(): String {
	try {
		val context = UTSAndroid.getAppContext()!!
		// BuildConfig is looked up by reflection in the app's own package, so it must exist there
		// under exactly that name.
		val buildConfigClass = Class.forName(context.getPackageName() + ".BuildConfig")
		val field = buildConfigClass.getField("DCLOUDUnionId");
		return field.get(null).toString_number_nullable(10)
	} catch (err: Throwable) {
		// Any failure, such as a missing class or field, gives an empty ad id instead of an
		// exception.
		return ""
	}
}
