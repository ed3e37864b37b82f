/*
 * Stand-in for the app runtime's native-view element and its event (the host is not rebuilt). The
 * element lays its bound view into its page's activity, takes its CSS width from its style, and
 * keeps the events that it receives.
 */
package io.dcloud.uniappxv.runtime

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import io.dcloud.uts.UTSJSONObject

class UniNativeViewEvent(val type: String, val detail: UTSJSONObject)

class UniNativeViewElement(val androidActivity: Activity?) {
    class Style {
        val properties = LinkedHashMap<String, String>()

        fun setProperty(name: String, value: String) {
            properties[name] = value
        }
    }

    class DOMRect(val width: Number)

    val style = Style()
    val events = ArrayList<UniNativeViewEvent>()
    var boundView: View? = null
        private set

    fun bindAndroidView(view: View) {
        boundView = view
        androidActivity?.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /** The layout width in CSS px, from the style's width (0 when it has none). */
    fun getBoundingClientRect(): DOMRect =
        DOMRect(style.properties["width"]?.removeSuffix("px")?.toDoubleOrNull() ?: 0)

    fun dispatchEvent(event: UniNativeViewEvent) {
        // Only records the event and calls no listener; a DOM element's dispatchEvent runs the
        // listeners registered for the event's type.
        events.add(event)
    }

    fun remove() {
        (boundView?.parent as? ViewGroup)?.removeView(boundView)
    }
}
