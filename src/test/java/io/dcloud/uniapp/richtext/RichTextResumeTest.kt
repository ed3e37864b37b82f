/*
 * Tests how recycled RichTextViews get new content back through the resume scheduler. Views resume
 * a few per frame with those on screen first, stale schedules are dropped, and a view resumes once
 * with its latest content. The choreographer is paused, so views resume only when the test
 * advances the clock.
 */
package io.dcloud.uniapp.richtext

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RichTextResumeTest {
    private lateinit var activity: Activity
    private lateinit var list: LinearLayout

    @Before
    fun start() {
        // One frame every 16 ms, as on a 60 Hz screen, as the clock advances.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        list = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        activity.setContentView(list)
    }

    /** Views that the list took back for reuse; the hidden ones are not on screen. */
    private fun recycledViews(count: Int, hidden: Set<Int> = emptySet()) = List(count) { i ->
        RichTextView(activity).also {
            it.text = "old $i"
            list.addView(it)
            // Hidden before recycle, so these views are not on screen when their priority is read.
            if (i in hidden) it.visibility = View.INVISIBLE
            // Recycle comes last, so each view starts at generation 1 with nothing pending.
            it.recycle()
        }
    }.also { frame() }

    /**
     * One 16 ms step, so exactly one frame runs.
     */
    private fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))

    private fun resumed(views: List<RichTextView>) = views.indices.filter { views[it].text.startsWith("new") }

    @Test
    fun recycledViewsResumeAFewPerFrameViewsOnScreenFirst() {
        val views = recycledViews(12, hidden = setOf(0, 1, 2, 3))
        // On recycled views setContent only stores the content, so nothing shows until a frame
        // runs.
        views.forEachIndexed { i, view -> view.setContent("new $i") }
        assertEquals(emptyList<Int>(), resumed(views))
        // The frame in which each view resumed; a frame resumes one to six, as its time allows.
        val resumedIn = IntArray(views.size) { -1 }
        var frames = 0
        // The 20-frame cap stops the loop if resuming stalls, and the check after it then fails.
        while (resumed(views).size < views.size && frames < 20) {
            val before = resumed(views)
            frame()
            frames++
            val now = resumed(views) - before.toSet()
            assertTrue("frame $frames resumed $now", now.size in 1..6)
            now.forEach { resumedIn[it] = frames }
        }
        assertEquals((0 until 12).toList(), resumed(views))
        // The visible views, 4 to 11, all resume no later than the first hidden view.
        assertTrue(resumedIn.slice(4 until 12).max() <= resumedIn.slice(0 until 4).min())
    }

    @Test
    fun staleSchedulesAreDroppedAndARescheduledViewResumesOnceWithItsLatestContent() {
        val views = recycledViews(3)
        // Generations go from 1 on recycle to 2 and then 3, so the first schedule goes stale and
        // only "new second" shows.
        views[0].setContent("new first")
        views[0].setContent("new second")
        views[1].setContent("new 1")
        // recycle drops the kept content, so the view keeps "old 1".
        views[1].recycle()
        views[2].setContent("new 2")
        // Detaching cancels the schedule, so the view keeps "old 2" for now.
        list.removeView(views[2])
        frame()
        assertEquals("new second", views[0].text.toString())
        assertEquals(listOf("old 1", "old 2"), listOf(views[1].text.toString(), views[2].text.toString()))
        // View 0 is at generation 3, so generation 1 is stale; generation 3 now fails too, because
        // its content was already applied.
        assertEquals(Int.MIN_VALUE, views[0].recycleResumePriority(1))
        assertEquals(false, views[0].performScheduledRecycleResume(3))
        // Reattaching schedules again, and after two frames the kept content shows.
        list.addView(views[2])
        frame()
        frame()
        assertEquals("new 2", views[2].text.toString())
    }
}
