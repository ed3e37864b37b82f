/*
 * Puts one ad-network adapter behind a single listener object for the examples. Construction
 * builds the adapter, reads its support flag and initialises it with the app id under the key
 * appid. load asks the adapter for a slot's loader, registers this object as that loader's load
 * and video listener, then initialises and starts it. Every callback appends one line to events,
 * and onLoaded also replaces ads, so one instance gathers the callbacks of every loader it made
 * until a caller clears events.
 */
package examples

import android.app.Activity
import io.dcloud.openapi.core.adapter.IAdAdapter
import io.dcloud.openapi.core.entry.DCloudAOLSlot
import io.dcloud.openapi.core.interfaces.AOLLoader
import io.dcloud.openapi.core.module.DCBaseAOL
import io.dcloud.openapi.core.module.DCBaseAOLLoader
import io.dcloud.openapi.poly.adapter.csj.CSJAdAdapter
import org.json.JSONObject

/**
 * The ad core's part: it creates the adapter, asks whether it runs here and initialises it, then
 * has it load a slot, and shows the ad. What reaches its listeners is kept in events.
 */
class AdCore(private val activity: Activity, appId: String) : AOLLoader.LoadListener, AOLLoader.RewVAOLInteractionListener {
    val adapter: IAdAdapter = CSJAdAdapter()
    val events = ArrayList<String>()
    var ads: List<DCBaseAOL> = emptyList()
    /**
     * Initialisers run in declaration order before the init block, so support is read before the
     * adapter is initialised.
     */
    val supported = adapter.isSupport()

    init {
        adapter.init(activity, JSONObject().put("appid", appId))
    }

    /** The slot's loader, loaded with the network that the core picked (dc_adn); null when the adapter has none. */
    fun load(slot: DCloudAOLSlot, appId: String = "5001121"): DCBaseAOLLoader? {
        val loader = adapter.getAd(activity, slot) ?: return null
        // Both listeners are set before init and load, so callbacks raised while load runs already
        // reach this core.
        loader.setLoadListener(this)
        loader.setVideoAdCallback(this)
        // The constructor's app id is not kept, so each loader is initialised with the one passed
        // here.
        loader.init(appId, null)
        loader.load(mapOf("dc_adn" to "pangle"))
        return loader
    }

    override fun onLoaded(ads: List<DCBaseAOL>) {
        // Replaced rather than appended: after two loads only the second batch remains.
        this.ads = ads
        events.add("loaded ${ads.size}")
    }

    override fun onFailed(code: Int, message: String) {
        events.add("failed $code $message")
    }

    override fun onShow() {
        events.add("show")
    }

    override fun onClick() {
        events.add("click")
    }

    override fun onSkip() {
        events.add("skip")
    }

    override fun onVideoPlayEnd() {
        events.add("video end")
    }

    override fun onClose() {
        events.add("close")
    }

    override fun onShowError(code: Int, message: String) {
        events.add("show error $code")
    }

    override fun onReward(rewardInfo: JSONObject) {
        events.add("reward $rewardInfo")
    }
}
