/*
 * A TextView that defers content given after recycle until the scheduler calls back with a
 * matching generation. recycle, setContent and reattaching each bump the generation and register
 * with the scheduler. performScheduledRecycleResume applies the kept content only if its
 * generation still matches, and recycleResumePriority ranks the waiting views.
 */
package io.dcloud.uniapp.richtext

import android.content.Context
import android.graphics.Rect
import android.widget.TextView

/**
 * Rich text in a recycled list. Content that a view taken back for reuse is given is kept, and
 * the recycle-resume scheduler applies it a few views per frame instead of all at once. Each
 * scheduling has its own generation, so an older one goes stale.
 */
class RichTextView(context: Context) : TextView(context) {
  /**
   * Every bump makes the numbers the scheduler holds stale. For example, recycle gives 1 and then
   * setContent gives 2, so only 2 can still resume.
   */
  private var generation = 0
  private var recycled = false
  private var pendingContent: CharSequence? = null

  /** The list takes the view back for reuse: what it waited to show is dropped. */
  fun recycle() {
    recycled = true
    pendingContent = null
    generation++
    RichTextViewRecycleResumeScheduler.cancel(this)
  }

  fun setContent(content: CharSequence) {
    // A view that was never recycled, or has already resumed, shows the content at once.
    if (!recycled) {
      text = content
      return
    }
    pendingContent = content
    scheduleResume()
  }

  private fun scheduleResume() {
    generation++
    RichTextViewRecycleResumeScheduler.schedule(this, generation)
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // onDetachedFromWindow cancelled the old schedule, so reattaching schedules again with a fresh
    // generation.
    if (pendingContent != null) {
      scheduleResume()
    }
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    RichTextViewRecycleResumeScheduler.cancel(this)
  }

  internal fun performScheduledRecycleResume(generation: Int): Boolean {
    val content = pendingContent
    if (generation != this.generation || content == null) {
      return false
    }
    // Clearing both first means a repeat call with the same generation returns false, and later
    // setContent calls show at once.
    pendingContent = null
    recycled = false
    text = content
    return true
  }

  /** Views on screen come first; Int.MIN_VALUE drops a stale generation or a view with nothing to resume. */
  internal fun recycleResumePriority(generation: Int): Int {
    if (generation != this.generation || pendingContent == null) {
      return Int.MIN_VALUE
    }
    // A view gets 1 when it is shown and part of it is on screen, and 0 otherwise.
    return if (isShown && getGlobalVisibleRect(Rect())) 1 else 0
  }
}
