/*
 * Wraps an InnerVideoAd as a promise-and-listener video ad API, with VideoAdImpl acting as the
 * ad's listener. load() and show() store a promise's resolve and reject functions, then start the
 * ad. The matching _on* events settle the stored promise once and clear it. Load, click, close,
 * verify and error events are also sent to listeners kept per event name in adCallbacks, which the
 * on/off methods add to and remove from.
 */
package uts.sdk.modules.DCloudUniAdDom2

import io.dcloud.uniapp.UniAggregateError
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSPromise
import io.dcloud.uts._uO

open class VideoAdImpl(private val ad: InnerVideoAd) : AdListener {

    /**
     * Held only between load() and its first success or failure, then set back to null so a later
     * event cannot settle the same promise again.
     */
    private var loadPromiseReject: ((UniAdErrorImpl) -> Unit)? = null
    private var loadPromiseResolve: ((UTSJSONObject) -> Unit)? = null
    /**
     * Same pattern as the load pair, for show().
     */
    private var showPromiseReject: ((UniAdErrorImpl) -> Unit)? = null
    private var showPromiseResolve: ((UTSJSONObject) -> Unit)? = null
    /**
     * Holds listeners in registration order for each event name; an event with no entry reaches no
     * listener.
     */
    private val adCallbacks = Map<String, UTSArray<Any>>()

    init {
        // After construction, ad events reach the _on* methods below through this listener.
        ad.setAdListener(this)
    }


    /**
     * Every error built below gets this as its errSubject; subclasses can override it.
     */
    protected open var subject: String = UniError_CreateRewardedVideoAd


    override fun _onVerify(result: UTSJSONObject) {
        invokeCallback("onVerify", result)
    }

    override fun _onShow() {
        // A successful show has no listener event; it only resolves a pending show() promise.
        showPromiseResolve?.let {
            it(_uO())
            showPromiseResolve = null
        }
    }

    override fun _onClose(result: Boolean) {
        invokeCallback("onClose", VideoAdClose(result))
    }

    override fun _onClick() {
        invokeCallback("onAdClicked", _uO())
    }

    override fun _onShowError(code: Number, message: String, detail: UniAggregateError?) {
        val error = UniAdErrorImpl(code, message, detail)
        error.errSubject = subject
        // A pending show() promise is rejected, and onError listeners still receive the same error
        // object.
        showPromiseReject?.let {
            it(error)
            showPromiseReject = null
        }
        invokeCallback("onError", error)
    }

    override fun _onLoadError(code: Number, message: String, detail: UniAggregateError?) {
        val error = UniAdErrorImpl(code, message, detail)
        error.errSubject = subject
        loadPromiseReject?.let {
            it(error)
            loadPromiseReject = null
        }
        invokeCallback("onError", error)
        }



    override fun _onLoad() {
        // Both the pending promise and the onLoad listeners are notified, each with a new empty
        // object.
        loadPromiseResolve?.let {
            it(_uO())
            loadPromiseResolve = null
        }
        invokeCallback("onLoad", _uO())
    }

    open fun destroy() {
        ad.destroy()
    }

    open fun offLoad(callback: (Any) -> Unit) {
        offCallback("onLoad", callback)
    }

    open fun load(): UTSPromise<Any> {
        return UTSPromise { resolve, reject ->
            loadPromiseReject = reject
            loadPromiseResolve = resolve
            ad.load()
        }
    }

    open fun show(): UTSPromise<Any> {
        return UTSPromise { resolve, reject ->
            showPromiseReject = reject
            showPromiseResolve = resolve

            ad.show()
        }
    }
    open fun onAdClicked(callback: (Any) -> Unit) {
        onCallback("onAdClicked", callback)
    }
    open fun onLoad(callback: (Any) -> Unit) {
        onCallback("onLoad", callback)
    }
    open fun offError(callback: (IUniAdError) -> Unit) {
        offCallback("onError", callback)
    }
    open fun onError(callback: (IUniAdError) -> Unit) {
        onCallback("onError", callback)
    }
    protected open fun onCallback(callbackName: String, callback: Any) {
        var array = this.adCallbacks[callbackName]
        // The same function is not checked for duplicates, so registering it twice makes it run
        // twice per event.
        if (array == null) {
            array = UTSArray()
        }
        array.push(callback)
        this.adCallbacks[callbackName] = array
    }
    protected open fun offCallback(callbackName: String, callback: Any) {
        val array = this.adCallbacks[callbackName]
        if (array != null) {
            // indexOf returns the first match, so one off call removes a single registration.
            val index = array.indexOf(callback)
            if (index >= 0) {
                array.splice(index, 1)
                this.adCallbacks[callbackName] = array
            }
        }
    }

    // Casts each registered listener to the signature expected for the given event
    private fun invokeCallback(callbackName: String, result: Any) {
        adCallbacks[callbackName]?.forEach {
            // Event names not listed fall to the else branch and receive the result uncast.
            when (callbackName) {
                "onLoad" -> (it as ((Any) -> Unit))(result)
                "onVerify" -> (it as ((UTSJSONObject) -> Unit))(result as UTSJSONObject)
                "onError" -> (it as ((IUniAdError) -> Unit))(result as UniAdErrorImpl)
                "onClose" -> (it as ((VideoAdClose) -> Unit))(result as VideoAdClose)
                "onAdClicked" -> (it as ((Any) -> Unit))(result)
                else -> (it as ((Any) -> Unit))(result)
            }
        }
    }

}
