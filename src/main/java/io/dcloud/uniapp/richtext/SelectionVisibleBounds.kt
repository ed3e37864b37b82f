/*
 * Vertical extent, top and bottom, of a selection's visible region.
 */
package io.dcloud.uniapp.richtext

internal data class SelectionVisibleBounds(
  val top: Float,
  val bottom: Float,
)
