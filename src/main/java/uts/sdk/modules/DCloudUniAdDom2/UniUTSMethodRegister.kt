/*
 * Exposes the ad module's Kotlin API to script code through one numeric dispatcher, registered
 * with UTSBridge under the module name "_uni-ad-dom2". Each script call arrives as a method id
 * plus an argument array. For instance members the receiver is args[0] and the real arguments
 * follow it. The dispatcher checks argument counts, casts each argument, turns plain option
 * objects into typed options through the companion's builders, and registers newly created objects
 * with registerJavaScriptClassInstance before returning them. Promise results go back through a
 * two-argument callback, and event listeners are cached on their UTSCallback. registerUTSMethod
 * must run before any script call to this module can be served.
 */
package uts.sdk.modules.DCloudUniAdDom2

import android.widget.FrameLayout
import io.dcloud.uniapp.UniAggregateError
import io.dcloud.uniappxv.runtime.UniNativeViewElement
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

/**
 * The class has no instance state; all behaviour sits in the companion, so callers use
 * UniUTSMethodRegister.registerUTSMethod() without constructing an instance.
 */
open class UniUTSMethodRegister {
    companion object {
        /**
         * Builds interstitial options by reading only the "adpid" key and ignoring every other
         * key. The cast to a non-null String throws when adpid is null or not a string, so an
         * invalid options object fails here, at creation time.
         */
        open fun createUTSCreateInterstitialAdOptions(options: UTSJSONObject): CreateInterstitialAdOptions {
            return CreateInterstitialAdOptions(adpid = options["adpid"] as String
            )
        }
        /**
         * Builds rewarded-video options. adpid is required, as for interstitials, while
         * urlCallback is optional. The nested object is converted only when the key exists and
         * holds a non-null value, so both { adpid: "x" } and { adpid: "x", urlCallback: null }
         * give urlCallback = null. Any other value must be a UTSJSONObject or the cast throws.
         */
        open fun createUTSCreateRewardedVideoAdOptions(options: UTSJSONObject): CreateRewardedVideoAdOptions {
            return CreateRewardedVideoAdOptions(adpid = options["adpid"] as String, urlCallback = if (options.hasOwnProperty("urlCallback") && options["urlCallback"] != null) {
                createUTSUrlCallbackOptions(options["urlCallback"] as UTSJSONObject)
            } else {
                null
            }
            )
        }
        /**
         * Converts a nested urlCallback object. userId and extra are cast to nullable String, so a
         * null value passes through as null, while a value of another type, such as a number,
         * makes the cast throw.
         */
        open fun createUTSUrlCallbackOptions(options: UTSJSONObject): UrlCallbackOptions {
            return UrlCallbackOptions(userId = options["userId"] as String?, extra = options["extra"] as String?
            )
        }
        /**
         * Registers one closure that serves every method id of the module. The numeric ids must
         * match what the script-side calls send, so renumbering a branch changes which operation
         * those calls reach. Branches are tested in order and each one returns or throws, so at
         * most one branch runs per call.
         */
        open fun registerUTSMethod() {
            // Every cast below throws if the script sends an unexpected type, so a type mismatch
            // surfaces as an exception from this call and not as a wrong value stored on an ad
            // object.
            UTSBridge.registerUTSMethod("_uni-ad-dom2", fun(methodId: Number, args: Array<Any?>): Any? {
                // Ids 0 and 1 are module-level factories, so args holds only the options object
                // and no receiver; the count check therefore reports args.size directly instead of
                // subtracting one.
                if (numberEquals(methodId, 0)) {
                    if (args.size != 1) {
                        throw UTSError("createRewardedVideoAd parameters length error, got " + args.size + " parameters")
                    }
                    // The options object is converted first, then the ad from
                    // createRewardedVideoAd is registered, and whatever
                    // registerJavaScriptClassInstance returns for it is what the script receives.
                    return UTSBridge.registerJavaScriptClassInstance(createRewardedVideoAd(createUTSCreateRewardedVideoAdOptions(args[0] as UTSJSONObject)))
                }
                if (numberEquals(methodId, 1)) {
                    if (args.size != 1) {
                        throw UTSError("createInterstitialAd parameters length error, got " + args.size + " parameters")
                    }
                    // Follows the same path as id 0 for interstitials: convert the options, create
                    // the ad, register the instance and return it.
                    return UTSBridge.registerJavaScriptClassInstance(createInterstitialAd(createUTSCreateInterstitialAdOptions(args[0] as UTSJSONObject)))
                }
                // Ids 2 to 7 are NativeAdView property accessors: even ids read a field and odd
                // ids write one. These branches do not check args.size, so the caller must put the
                // receiver in args[0] and, for setters, the new value in args[1].
                if (numberEquals(methodId, 2)) {
                    return (args[0] as NativeAdView).element
                }
                if (numberEquals(methodId, 3)) {
                    val thisArg = args[0] as NativeAdView
                    // Setters answer true rather than Unit, so the caller gets a boolean
                    // confirmation that the assignment ran.
                    thisArg.element = args[1] as UniNativeViewElement
                    return true
                }
                if (numberEquals(methodId, 4)) {
                    return (args[0] as NativeAdView).containerView
                }
                if (numberEquals(methodId, 5)) {
                    val thisArg = args[0] as NativeAdView
                    // containerView is cast to a nullable FrameLayout, so the script may clear it
                    // by passing null. element and isLoading use non-null casts, so passing null
                    // to either of them throws.
                    thisArg.containerView = args[1] as FrameLayout?
                    return true
                }
                // isLoading is a Boolean. Its setter at id 7 uses a non-null Boolean cast, so only
                // true or false are accepted.
                if (numberEquals(methodId, 6)) {
                    return (args[0] as NativeAdView).isLoading
                }
                if (numberEquals(methodId, 7)) {
                    val thisArg = args[0] as NativeAdView
                    thisArg.isLoading = args[1] as Boolean
                    return true
                }
                // Id 8 constructs a NativeAdView from a native view element. As with the factories
                // there is no receiver, so the count is read directly from args.size.
                if (numberEquals(methodId, 8)) {
                    if (args.size != 1) {
                        throw UTSError("NativeAdView.constructor parameters length error, got " + args.size + " parameters")
                    }
                    // The new view is registered like the ads, so the script gets back a
                    // class-instance handle to use as args[0] in the later NativeAdView ids.
                    return UTSBridge.registerJavaScriptClassInstance(NativeAdView(args[0] as UniNativeViewElement))
                }
                // From here on, instance methods check args.size including the receiver, and the
                // message reports args.size - 1 so that it counts only script-visible parameters.
                // For example, load called with no url has args.size 1 and reports "got 0
                // parameters".
                if (numberEquals(methodId, 9)) {
                    if (args.size != 2) {
                        throw UTSError("NativeAdView.load parameters length error, got " + (args.size - 1) + " parameters")
                    }
                    (args[0] as NativeAdView).load(args[1] as String)
                    return Unit
                }
                if (numberEquals(methodId, 10)) {
                    if (args.size != 1) {
                        throw UTSError("NativeAdView.resetLoadState parameters length error, got " + (args.size - 1) + " parameters")
                    }
                    (args[0] as NativeAdView).resetLoadState()
                    return Unit
                }
                // updateStyleHeight takes one Number after the receiver, so exactly two entries
                // are required.
                if (numberEquals(methodId, 11)) {
                    if (args.size != 2) {
                        throw UTSError("NativeAdView.updateStyleHeight parameters length error, got " + (args.size - 1) + " parameters")
                    }
                    (args[0] as NativeAdView).updateStyleHeight(args[1] as Number)
                    return Unit
                }
                // updateStyleSize takes two numbers after the receiver, hence three entries. Both
                // are cast to Number, so any numeric subtype is accepted without conversion here.
                if (numberEquals(methodId, 12)) {
                    if (args.size != 3) {
                        throw UTSError("NativeAdView.updateStyleSize parameters length error, got " + (args.size - 1) + " parameters")
                    }
                    (args[0] as NativeAdView).updateStyleSize(args[1] as Number, args[2] as Number)
                    return Unit
                }
                // remove, like destroy, takes only the receiver.
                if (numberEquals(methodId, 13)) {
                    if (args.size != 1) {
                        throw UTSError("NativeAdView.remove parameters length error, got " + (args.size - 1) + " parameters")
                    }
                    (args[0] as NativeAdView).remove()
                    return Unit
                }
                // dispatchEvent has an optional payload. Two entries call the one-argument
                // overload, three entries pass the payload as a UTSJSONObject, and any other count
                // throws.
                if (numberEquals(methodId, 14)) {
                    when (args.size) {
                        2 -> {
                            (args[0] as NativeAdView).dispatchEvent(args[1] as String)
                            return Unit
                        }
                        3 -> {
                            (args[0] as NativeAdView).dispatchEvent(args[1] as String, args[2] as UTSJSONObject)
                            return Unit
                        }
                        else -> {
                            throw UTSError("NativeAdView.dispatchEvent parameters length error, got " + (args.size - 1) + " parameters")
                        }
                    }
                }
                // dispatchError takes a numeric code, a message and an optional aggregate error.
                // With three entries, null is passed explicitly as the third argument. With four,
                // the fourth is cast to a nullable UniAggregateError, so an explicit null from the
                // script is accepted as well.
                if (numberEquals(methodId, 15)) {
                    when (args.size) {
                        3 -> {
                            (args[0] as NativeAdView).dispatchError(args[1] as Number, args[2] as String, null)
                            return Unit
                        }
                        4 -> {
                            (args[0] as NativeAdView).dispatchError(args[1] as Number, args[2] as String, args[3] as UniAggregateError?)
                            return Unit
                        }
                        else -> {
                            throw UTSError("NativeAdView.dispatchError parameters length error, got " + (args.size - 1) + " parameters")
                        }
                    }
                }
                // Although exposed as a method call, getActivity reads the view's activity
                // property and returns it.
                if (numberEquals(methodId, 16)) {
                    if (args.size != 1) {
                        throw UTSError("NativeAdView.getActivity parameters length error, got " + (args.size - 1) + " parameters")
                    }
                    return (args[0] as NativeAdView).activity
                }
                // onContainerSizeChanged forwards two numbers after the receiver and, like
                // updateStyleSize, needs exactly three entries.
                if (numberEquals(methodId, 17)) {
                    if (args.size != 3) {
                        throw UTSError("NativeAdView.onContainerSizeChanged parameters length error, got " + (args.size - 1) + " parameters")
                    }
                    (args[0] as NativeAdView).onContainerSizeChanged(args[1] as Number, args[2] as Number)
                    return Unit
                }
                // destroy takes no script parameters, so only the receiver may be present.
                if (numberEquals(methodId, 18)) {
                    if (args.size != 1) {
                        throw UTSError("NativeAdView.destroy parameters length error, got " + (args.size - 1) + " parameters")
                    }
                    (args[0] as NativeAdView).destroy()
                    return Unit
                }
                // Ids 19 and 20 bridge the Promise from show and load to a callback in args[1]
                // that takes (result, error). A resolved value is passed as (result, null) and a
                // rejection as (null, reason). The branch returns null at once, before the promise
                // settles, so the outcome reaches the script only through that callback.
                if (numberEquals(methodId, 19)) {
                    if (args.size != 2) {
                        // The count check covers both the receiver and the callback, so the
                        // message subtracts two. For example, a call arriving with three entries
                        // reports "got 1 parameters".
                        throw UTSError("InterstitialAd.show parameters length error, got " + (args.size - 2) + " parameters")
                    }
                    (args[0] as InterstitialAd).show().then({ result ->
                        (args[1] as (result: Any?, error: Any?) -> Unit)(result, null)
                    }).`catch`({ result ->
                        (args[1] as (result: Any?, error: Any?) -> Unit)(null, result)
                    })
                    return null
                }
                if (numberEquals(methodId, 20)) {
                    if (args.size != 2) {
                        throw UTSError("InterstitialAd.load parameters length error, got " + (args.size - 2) + " parameters")
                    }
                    (args[0] as InterstitialAd).load().then({ result ->
                        (args[1] as (result: Any?, error: Any?) -> Unit)(result, null)
                    }).`catch`({ result ->
                        (args[1] as (result: Any?, error: Any?) -> Unit)(null, result)
                    })
                    return null
                }
                // Interstitial destroy follows the same one-entry rule as NativeAdView.destroy.
                if (numberEquals(methodId, 21)) {
                    if (args.size != 1) {
                        throw UTSError("InterstitialAd.destroy parameters length error, got " + (args.size - 1) + " parameters")
                    }
                    (args[0] as InterstitialAd).destroy()
                    return Unit
                }
                // Ids 22 to 28 add or remove interstitial listeners. Each callback arrives as a
                // UTSCallback, and its fnJS slot is read first, so a callback already seen by an
                // earlier on or off call yields the identical function object here.
                if (numberEquals(methodId, 22)) {
                    if (args.size != 2) {
                        throw UTSError("InterstitialAd.onLoad parameters length error, got " + (args.size - 1) + " parameters")
                    }
                    val thisArg = args[0] as InterstitialAd
                    // Without a JS function on the callback, store a wrapper on it so the same instance is reused
                    var fnJS = (args[1] as UTSCallback).fnJS
                    if (fnJS == null) {
                        fnJS = { result: Any -> (args[1] as UTSCallback).invoke(result) }
                        (args[1] as UTSCallback).fnJS = fnJS
                    }
                    // Passing the cached wrapper means that onLoad and a later offLoad given the
                    // same UTSCallback receive one and the same function object.
                    thisArg.onLoad(fnJS as (result: Any) -> Unit)
                    return Unit
                }
                if (numberEquals(methodId, 23)) {
                    if (args.size != 2) {
                        throw UTSError("InterstitialAd.offLoad parameters length error, got " + (args.size - 1) + " parameters")
                    }
                    val thisArg = args[0] as InterstitialAd
                    var fnJS = (args[1] as UTSCallback).fnJS
                    if (fnJS == null) {
                        fnJS = { result: Any -> (args[1] as UTSCallback).invoke(result) }
                        (args[1] as UTSCallback).fnJS = fnJS
                    }
                    // offLoad builds a wrapper only if none was cached. When onLoad already ran
                    // with this callback, the wrapper stored by that call is the one passed here.
                    thisArg.offLoad(fnJS as (result: Any) -> Unit)
                    return Unit
                }
                if (numberEquals(methodId, 24)) {
                    if (args.size != 2) {
                        throw UTSError("InterstitialAd.onError parameters length error, got " + (args.size - 1) + " parameters")
                    }
                    val thisArg = args[0] as InterstitialAd
                    var fnJS = (args[1] as UTSCallback).fnJS
                    if (fnJS == null) {
                        // Error listeners receive an IUniAdError, so this wrapper is typed for
                        // that parameter. It still forwards the value unchanged to the script
                        // callback.
                        fnJS = { result: IUniAdError -> (args[1] as UTSCallback).invoke(result) }
                        (args[1] as UTSCallback).fnJS = fnJS
                    }
                    thisArg.onError(fnJS as (result: IUniAdError) -> Unit)
                    return Unit
                }
                if (numberEquals(methodId, 25)) {
                    if (args.size != 2) {
                        throw UTSError("InterstitialAd.offError parameters length error, got " + (args.size - 1) + " parameters")
                    }
                    val thisArg = args[0] as InterstitialAd
                    var fnJS = (args[1] as UTSCallback).fnJS
                    if (fnJS == null) {
                        fnJS = { result: IUniAdError -> (args[1] as UTSCallback).invoke(result) }
                        (args[1] as UTSCallback).fnJS = fnJS
                    }
                    thisArg.offError(fnJS as (result: IUniAdError) -> Unit)
                    return Unit
                }
                if (numberEquals(methodId, 26)) {
                    if (args.size != 2) {
                        throw UTSError("InterstitialAd.onClose parameters length error, got " + (args.size - 1) + " parameters")
                    }
                    val thisArg = args[0] as InterstitialAd
                    var fnJS = (args[1] as UTSCallback).fnJS
                    if (fnJS == null) {
                        fnJS = { result: Any -> (args[1] as UTSCallback).invoke(result) }
                        (args[1] as UTSCallback).fnJS = fnJS
                    }
                    thisArg.onClose(fnJS as (result: Any) -> Unit)
                    return Unit
                }
                if (numberEquals(methodId, 27)) {
                    if (args.size != 2) {
                        throw UTSError("InterstitialAd.offClose parameters length error, got " + (args.size - 1) + " parameters")
                    }
                    val thisArg = args[0] as InterstitialAd
                    var fnJS = (args[1] as UTSCallback).fnJS
                    if (fnJS == null) {
                        fnJS = { result: Any -> (args[1] as UTSCallback).invoke(result) }
                        (args[1] as UTSCallback).fnJS = fnJS
                    }
                    thisArg.offClose(fnJS as (result: Any) -> Unit)
                    return Unit
                }
                if (numberEquals(methodId, 28)) {
                    if (args.size != 2) {
                        throw UTSError("InterstitialAd.onAdClicked parameters length error, got " + (args.size - 1) + " parameters")
                    }
                    val thisArg = args[0] as InterstitialAd
                    var fnJS = (args[1] as UTSCallback).fnJS
                    if (fnJS == null) {
                        fnJS = { result: Any -> (args[1] as UTSCallback).invoke(result) }
                        (args[1] as UTSCallback).fnJS = fnJS
                    }
                    thisArg.onAdClicked(fnJS as (result: Any) -> Unit)
                    return Unit
                }
                // Ids 29 and 30 repeat the interstitial show and load bridging for
                // RewardedVideoAd, with the same (result, error) callback contract, the same
                // immediate null return and the same args.size - 2 in the error message.
                if (numberEquals(methodId, 29)) {
                    if (args.size != 2) {
                        throw UTSError("RewardedVideoAd.show parameters length error, got " + (args.size - 2) + " parameters")
                    }
                    (args[0] as RewardedVideoAd).show().then({ result ->
                        (args[1] as (result: Any?, error: Any?) -> Unit)(result, null)
                    }).`catch`({ result ->
                        (args[1] as (result: Any?, error: Any?) -> Unit)(null, result)
                    })
                    return null
                }
                if (numberEquals(methodId, 30)) {
                    if (args.size != 2) {
                        throw UTSError("RewardedVideoAd.load parameters length error, got " + (args.size - 2) + " parameters")
                    }
                    (args[0] as RewardedVideoAd).load().then({ result ->
                        (args[1] as (result: Any?, error: Any?) -> Unit)(result, null)
                    }).`catch`({ result ->
                        (args[1] as (result: Any?, error: Any?) -> Unit)(null, result)
                    })
                    return null
                }
                // Rewarded-video destroy accepts only the receiver, matching the other destroy
                // ids.
                if (numberEquals(methodId, 31)) {
                    if (args.size != 1) {
                        throw UTSError("RewardedVideoAd.destroy parameters length error, got " + (args.size - 1) + " parameters")
                    }
                    (args[0] as RewardedVideoAd).destroy()
                    return Unit
                }
                // Ids 32 to 39 register rewarded-video listeners with the same fnJS caching as the
                // interstitial ones, so an on call and an off call for one UTSCallback share a
                // function object.
                if (numberEquals(methodId, 32)) {
                    if (args.size != 2) {
                        throw UTSError("RewardedVideoAd.onLoad parameters length error, got " + (args.size - 1) + " parameters")
                    }
                    val thisArg = args[0] as RewardedVideoAd
                    var fnJS = (args[1] as UTSCallback).fnJS
                    if (fnJS == null) {
                        fnJS = { result: Any -> (args[1] as UTSCallback).invoke(result) }
                        (args[1] as UTSCallback).fnJS = fnJS
                    }
                    thisArg.onLoad(fnJS as (result: Any) -> Unit)
                    return Unit
                }
                if (numberEquals(methodId, 33)) {
                    if (args.size != 2) {
                        throw UTSError("RewardedVideoAd.offLoad parameters length error, got " + (args.size - 1) + " parameters")
                    }
                    val thisArg = args[0] as RewardedVideoAd
                    var fnJS = (args[1] as UTSCallback).fnJS
                    if (fnJS == null) {
                        fnJS = { result: Any -> (args[1] as UTSCallback).invoke(result) }
                        (args[1] as UTSCallback).fnJS = fnJS
                    }
                    thisArg.offLoad(fnJS as (result: Any) -> Unit)
                    return Unit
                }
                if (numberEquals(methodId, 34)) {
                    if (args.size != 2) {
                        throw UTSError("RewardedVideoAd.onError parameters length error, got " + (args.size - 1) + " parameters")
                    }
                    val thisArg = args[0] as RewardedVideoAd
                    var fnJS = (args[1] as UTSCallback).fnJS
                    if (fnJS == null) {
                        fnJS = { result: IUniAdError -> (args[1] as UTSCallback).invoke(result) }
                        (args[1] as UTSCallback).fnJS = fnJS
                    }
                    thisArg.onError(fnJS as (result: IUniAdError) -> Unit)
                    return Unit
                }
                if (numberEquals(methodId, 35)) {
                    if (args.size != 2) {
                        throw UTSError("RewardedVideoAd.offError parameters length error, got " + (args.size - 1) + " parameters")
                    }
                    val thisArg = args[0] as RewardedVideoAd
                    var fnJS = (args[1] as UTSCallback).fnJS
                    if (fnJS == null) {
                        fnJS = { result: IUniAdError -> (args[1] as UTSCallback).invoke(result) }
                        (args[1] as UTSCallback).fnJS = fnJS
                    }
                    thisArg.offError(fnJS as (result: IUniAdError) -> Unit)
                    return Unit
                }
                if (numberEquals(methodId, 36)) {
                    if (args.size != 2) {
                        throw UTSError("RewardedVideoAd.onClose parameters length error, got " + (args.size - 1) + " parameters")
                    }
                    val thisArg = args[0] as RewardedVideoAd
                    var fnJS = (args[1] as UTSCallback).fnJS
                    if (fnJS == null) {
                        // Rewarded-video close listeners get a VideoAdClose value rather than Any,
                        // unlike the interstitial close listener at id 26.
                        fnJS = { result: VideoAdClose -> (args[1] as UTSCallback).invoke(result) }
                        (args[1] as UTSCallback).fnJS = fnJS
                    }
                    thisArg.onClose(fnJS as (result: VideoAdClose) -> Unit)
                    return Unit
                }
                if (numberEquals(methodId, 37)) {
                    if (args.size != 2) {
                        throw UTSError("RewardedVideoAd.offClose parameters length error, got " + (args.size - 1) + " parameters")
                    }
                    val thisArg = args[0] as RewardedVideoAd
                    var fnJS = (args[1] as UTSCallback).fnJS
                    if (fnJS == null) {
                        fnJS = { result: VideoAdClose -> (args[1] as UTSCallback).invoke(result) }
                        (args[1] as UTSCallback).fnJS = fnJS
                    }
                    thisArg.offClose(fnJS as (result: VideoAdClose) -> Unit)
                    return Unit
                }
                if (numberEquals(methodId, 38)) {
                    if (args.size != 2) {
                        throw UTSError("RewardedVideoAd.onAdClicked parameters length error, got " + (args.size - 1) + " parameters")
                    }
                    val thisArg = args[0] as RewardedVideoAd
                    var fnJS = (args[1] as UTSCallback).fnJS
                    if (fnJS == null) {
                        fnJS = { result: Any -> (args[1] as UTSCallback).invoke(result) }
                        (args[1] as UTSCallback).fnJS = fnJS
                    }
                    thisArg.onAdClicked(fnJS as (result: Any) -> Unit)
                    return Unit
                }
                // onVerify is the only listener branch whose wrapper takes a UTSJSONObject; the
                // script callback receives that object as is.
                if (numberEquals(methodId, 39)) {
                    if (args.size != 2) {
                        throw UTSError("RewardedVideoAd.onVerify parameters length error, got " + (args.size - 1) + " parameters")
                    }
                    val thisArg = args[0] as RewardedVideoAd
                    var fnJS = (args[1] as UTSCallback).fnJS
                    if (fnJS == null) {
                        fnJS = { result: UTSJSONObject -> (args[1] as UTSCallback).invoke(result) }
                        (args[1] as UTSCallback).fnJS = fnJS
                    }
                    thisArg.onVerify(fnJS as (result: UTSJSONObject) -> Unit)
                    return Unit
                }
                // Reached only when no branch matched. The id is written in base 10, so an id of
                // 40 gives "methodId 40 not found in module _uni-ad-dom2".
                throw UTSError("methodId " + methodId.toString(10) + " not found in module _uni-ad-dom2")
            })
        }
    }
}
