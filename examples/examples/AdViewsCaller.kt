/*
 * Plays the app's side around the ad SDK's views in Robolectric tests. imageUrl writes a creative
 * into the cache directory, bid wraps it in a bid response, and data builds the proxy and the
 * image model, with load waiting until the model's listener answers. show puts a view on screen
 * and idle advances the main looper's clock. The TemplateAd callbacks append to events, which the
 * test prints and clears.
 */
package examples

import android.app.Activity
import android.os.Looper
import android.view.View
import com.zenvero.advista.entity.BidResponseEntity
import com.zenvero.advista.mob.ad.AdDataModel
import com.zenvero.advista.mob.ad.AdDataProxy
import com.zenvero.advista.mob.ad.TemplateAd
import com.zenvero.advista.mob.data.AdDataCache
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/**
 * The caller's part of the ad SDK's views: it builds an ad's data from the bid response, loads its
 * images, shows its view in an activity, and hears what the ad does.
 */
class AdViewsCaller(private val activity: Activity) : TemplateAd {
    val events = ArrayList<String>()

    override fun onAdClick() {
        events.add("click")
    }

    override fun onAdClose() {
        events.add("close")
    }

    override fun onTimeClosed() {
        events.add("time closed")
    }

    override fun onReward() {
        events.add("reward")
    }

    override fun onAdComplete() {
        events.add("complete")
    }

    /** A local PNG file of that size, as the ad server's creative; answers its URL. */
    fun imageUrl(name: String, width: Int, height: Int): String {
        val file = File(activity.cacheDir, "$name.png")
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        // Splits the image at half its width: for width 400, columns 0 to 199 get the first colour
        // and 200 to 399 the second.
        for (x in 0 until width) for (y in 0 until height) image.setRGB(x, y, if (x < width / 2) 0x2196F3 else 0xFF9800)
        ImageIO.write(image, "png", file)
        return file.toURI().toString()
    }

    fun bid(creativeType: Int, slotData: BidResponseEntity.SlotDataBean, imageUrl: String?, videoUrl: String? = null) =
        BidResponseEntity().apply {
            this.slotData = slotData
            ad = BidResponseEntity.AdBean().also {
                it.creativeType = creativeType
                it.title = "Example title"
                it.description = "Example description"
                it.imageUrl = imageUrl
                it.videoUrl = videoUrl
                // The logo reuses the creative's URL and coverUrl stays null, so the model loads
                // an image and a logo but no cover.
                it.logoUrl = imageUrl
            }
        }

    /** Loads the ad's images into its model; answers whether they all loaded. */
    fun load(model: AdDataModel): Boolean {
        var result: Boolean? = null
        model.load(object : AdDataCache.LoadListener {
            override fun onLoaded() {
                result = true
            }

            override fun onLoadFailed() {
                result = false
            }
        })
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds of
        // real time, before answering false.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            // repeat is inline, so this return leaves load itself with the listener's answer.
            result?.let { return it }
            Thread.sleep(10)
        }
        return false
    }

    fun data(bid: BidResponseEntity): Pair<AdDataProxy, AdDataModel> {
        val proxy = AdDataProxy(bid)
        return proxy to AdDataModel(activity, proxy).also { load(it) }
    }

    fun show(view: View) {
        activity.setContentView(view)
        idle(0)
    }

    /** Lets the main thread run for that long, in steps of 10 ms, as a clock would tick. */
    fun idle(millis: Long) {
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        // Integer division drops the remainder: idle(5000) runs 500 steps, idle(15) one step, and
        // idle(0) only the first idle.
        repeat((millis / 10).toInt()) { looper.idleFor(Duration.ofMillis(10)) }
    }
}
