/*
 * Queues recycled rich-text views and resumes them over several Choreographer frames, highest
 * priority first. schedule keeps one weakly held entry per view and posts at most one frame
 * callback at a time. Each frame drains entries until six views have resumed or six milliseconds
 * have passed, then posts again if entries remain. The queue and the posted flag are plain fields
 * with no locking.
 */
package io.dcloud.uniapp.richtext

import android.view.Choreographer
import java.lang.ref.WeakReference
import java.util.ArrayDeque

/**
 * Resumes a limited number of recycled rich-text views per frame, stopping once the
 * per-frame count or time budget is used up and continuing on the next frame.
 */
internal object RichTextViewRecycleResumeScheduler {
  private const val MAX_RESUMES_PER_FRAME = 6
  private const val FRAME_RESUME_BUDGET_NS = 6_000_000L

  /**
   * The weak reference lets a queued view be garbage-collected; the generation is handed back to
   * the view's priority and resume calls.
   */
  private data class Entry(
    val view: WeakReference<RichTextView>,
    val generation: Int,
  )

  private val entries = ArrayDeque<Entry>()
  private var frameCallbackPosted = false

  private val frameCallback = Choreographer.FrameCallback {
    // Cleared before draining so that postFrameCallback below can post again when entries remain.
    frameCallbackPosted = false
    drainFrameBudget()
    if (entries.isNotEmpty()) {
      postFrameCallback()
    }
  }

  fun schedule(
    view: RichTextView,
    generation: Int,
  ) {
    // Drops any earlier entry for this view, and any collected ones, so each view is queued once
    // and a newer generation replaces an older one.
    removeView(view)
    entries.addLast(
      Entry(
        view = WeakReference(view),
        generation = generation,
      )
    )
    postFrameCallback()
  }

  fun cancel(view: RichTextView) {
    removeView(view)
  }

  private fun drainFrameBudget() {
    val startedAtNs = System.nanoTime()
    var resumedViews = 0

    while (entries.isNotEmpty()) {
      val entry = takeHighestPriorityEntry() ?: break
      val view = entry.view.get() ?: continue
      // Only successful resumes count toward the budget, and the time check runs only after one,
      // so failed resumes never end the loop early.
      if (view.performScheduledRecycleResume(entry.generation)) {
        resumedViews += 1
        val viewBudgetUsed = resumedViews >= MAX_RESUMES_PER_FRAME
        val timeBudgetUsed =
          System.nanoTime() - startedAtNs >= FRAME_RESUME_BUDGET_NS
        if (viewBudgetUsed || timeBudgetUsed) {
          break
        }
      }
    }
  }

  private fun takeHighestPriorityEntry(): Entry? {
    var bestEntry: Entry? = null
    // Entries that report Int.MIN_VALUE are removed, so every entry left beats the start value;
    // ties keep the earlier-queued entry because the comparison is strict.
    var bestPriority = Int.MIN_VALUE
    val iterator = entries.iterator()
    while (iterator.hasNext()) {
      val entry = iterator.next()
      val view = entry.view.get()
      if (view == null) {
        iterator.remove()
        continue
      }
      val priority = view.recycleResumePriority(entry.generation)
      if (priority == Int.MIN_VALUE) {
        iterator.remove()
        continue
      }
      if (priority > bestPriority) {
        bestPriority = priority
        bestEntry = entry
      }
    }
    bestEntry?.let { selected ->
      entries.remove(selected)
    }
    return bestEntry
  }

  private fun removeView(view: RichTextView) {
    val iterator = entries.iterator()
    while (iterator.hasNext()) {
      val entryView = iterator.next().view.get()
      if (entryView == null || entryView === view) {
        iterator.remove()
      }
    }
  }

  private fun postFrameCallback() {
    if (frameCallbackPosted) {
      return
    }
    frameCallbackPosted = true
    Choreographer.getInstance().postFrameCallback(frameCallback)
  }
}
