/*
 * Routes calls from the JavaScript side of the "laoqianjunzi-alipay" module to its Kotlin
 * functions and classes, choosing the target by a numeric method id. registerUTSMethod installs a
 * single handler that checks the argument count for each id. It then calls a function, builds or
 * reads a client, or replaces the shared client. Any id that takes authorize options first passes
 * its raw JSON object through createUTSLaoqianjunziAlipayAuthorizeOptions, which turns the
 * optional success, fail and complete callbacks into Kotlin function values. Clients handed back
 * to the script side are wrapped with registerJavaScriptClassInstance.
 */
package uts.sdk.modules.laoqianjunziAlipay

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

class UniUTSMethodRegister {
    companion object {
        /**
         * Builds typed authorize options from script-side JSON. scheme and payload are cast to
         * non-null String, so a null or non-string value throws. businessKind may be absent and
         * then stays null.
         */
        fun createUTSLaoqianjunziAlipayAuthorizeOptions(options: UTSJSONObject): LaoqianjunziAlipayAuthorizeOptions {
                val scheme = options.get("scheme") as String
                val payload = options.get("payload") as String
                val businessKind = options.get("businessKind") as Number?
                val success : ((LaoqianjunziAlipayAuthorizeResult) -> Unit)? = if (options.hasOwnProperty("success") && options.get("success") != null) {
                        val fnJS = (options.get("success") as UTSCallback).getFnJS()
                        // A function already stored on the callback is cast and reused. Otherwise
                        // a wrapper that forwards each result to invoke is created, stored with
                        // setFnJS, and returned.
                        if (fnJS != null) {
                                fnJS as ((LaoqianjunziAlipayAuthorizeResult) -> Unit)
                        } else {
                                val v = fun(result: LaoqianjunziAlipayAuthorizeResult): Unit{
                                        (options.get("success") as UTSCallback).invoke(result)
                                }
                                (options.get("success") as UTSCallback).setFnJS(v)
                                v
                        }
                } else {
                        null
                }
                // Same conversion as for success, typed for the fail result.
                val fail : ((LaoqianjunziAlipayAuthorizeFail) -> Unit)? = if (options.hasOwnProperty("fail") && options.get("fail") != null) {
                        val fnJS = (options.get("fail") as UTSCallback).getFnJS()
                        if (fnJS != null) {
                                fnJS as ((LaoqianjunziAlipayAuthorizeFail) -> Unit)
                        } else {
                                val v = fun(result: LaoqianjunziAlipayAuthorizeFail): Unit{
                                        (options.get("fail") as UTSCallback).invoke(result)
                                }
                                (options.get("fail") as UTSCallback).setFnJS(v)
                                v
                        }
                } else {
                        null
                }
                // complete is typed as Any, so its wrapper forwards whatever value it is called
                // with.
                val complete : ((Any) -> Unit)? = if (options.hasOwnProperty("complete") && options.get("complete") != null) {
                        val fnJS = (options.get("complete") as UTSCallback).getFnJS()
                        if (fnJS != null) {
                                fnJS as ((Any) -> Unit)
                        } else {
                                val v = fun(res: Any): Unit{
                                        (options.get("complete") as UTSCallback).invoke(res)
                                }
                                (options.get("complete") as UTSCallback).setFnJS(v)
                                v
                        }
                } else {
                        null
                }
                return LaoqianjunziAlipayAuthorizeOptions(
                        scheme = scheme,
                        payload = payload,
                        businessKind = businessKind,
                        success = success,
                        fail = fail,
                        complete = complete
                )
        }
        /**
         * Ids 0 to 3 are free functions or the constructor. Ids 4 and 5 read and write
         * LaoqianjunziAlipayAndroidClient.shared. Ids 6 and 7 are instance methods whose first raw
         * argument is the target instance. Every matching branch returns or throws, so at most one
         * branch runs per call.
         */
        fun registerUTSMethod() {
            UTSBridge.registerUTSMethod("laoqianjunzi-alipay") { methodId: Number, rawParams: Array<Any?> ->
                val args = rawParams
                if (numberEquals(methodId, 0)) {
                    if (args.size != 0) {
                            throw UTSError("getLaoqianjunziAlipayClient parameters length error, got ${args.size} parameters")
                    }
                    // The client is registered as a script-side class instance instead of being
                    // returned directly.
                    return@registerUTSMethod UTSBridge.registerJavaScriptClassInstance(getLaoqianjunziAlipayClient())
                }
                if (numberEquals(methodId, 1)) {
                    if (args.size != 1) {
                            throw UTSError("authorizeWithLaoqianjunziAlipay parameters length error, got ${args.size} parameters")
                    }
                    // The function's return value is not passed back; the handler returns Unit,
                    // leaving any outcome to the callbacks in the options.
                    authorizeWithLaoqianjunziAlipay(createUTSLaoqianjunziAlipayAuthorizeOptions(args[0] as UTSJSONObject))
                    return@registerUTSMethod Unit
                }
                if (numberEquals(methodId, 2)) {
                    if (args.size != 0) {
                            throw UTSError("getLaoqianjunziAlipayCapability parameters length error, got ${args.size} parameters")
                    }
                    return@registerUTSMethod getLaoqianjunziAlipayCapability()
                }
                if (numberEquals(methodId, 3)) {
                    if (args.size != 0) {
                            throw UTSError("LaoqianjunziAlipayAndroidClient.constructor parameters length error, got ${args.size} parameters")
                    }
                    return@registerUTSMethod UTSBridge.registerJavaScriptClassInstance(LaoqianjunziAlipayAndroidClient())
                }
                // The getter and setter for the shared client do no argument-count check. The
                // setter casts args[0] to the client type and reports true.
                if (numberEquals(methodId, 4)) {
                    return@registerUTSMethod LaoqianjunziAlipayAndroidClient.shared
                }
                if (numberEquals(methodId, 5)) {
                    LaoqianjunziAlipayAndroidClient.shared = args[0] as LaoqianjunziAlipayAndroidClient
                    return@registerUTSMethod true
                }
                if (numberEquals(methodId, 6)) {
                    if (args.size != 2) {
                            // args includes the instance, so the message reports args.size - 1.
                            // For example, three raw arguments are reported as 2 parameters.
                            throw UTSError("LaoqianjunziAlipayAndroidClient.authorize parameters length error, got ${args.size - 1} parameters")
                    }
                    val instance = args[0] as LaoqianjunziAlipayAndroidClient
                    instance.authorize(createUTSLaoqianjunziAlipayAuthorizeOptions(args[1] as UTSJSONObject))
                    return@registerUTSMethod Unit
                }
                if (numberEquals(methodId, 7)) {
                    if (args.size != 2) {
                            throw UTSError("LaoqianjunziAlipayClient.authorize parameters length error, got ${args.size - 1} parameters")
                    }
                    val instance = args[0] as LaoqianjunziAlipayClient
                    instance.authorize(createUTSLaoqianjunziAlipayAuthorizeOptions(args[1] as UTSJSONObject))
                    return@registerUTSMethod Unit
                }
                // Reached only when no id from 0 to 7 matched; the id is formatted in base 10.
                throw UTSError("methodId ${methodId.toString(10)} not found in module laoqianjunzi-alipay")
            }
        }
    }


}
