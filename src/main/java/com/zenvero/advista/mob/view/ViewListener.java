/*
 * A single callback for when rendering a view fails.
 */
package com.zenvero.advista.mob.view;

/**
 * What the caller hears of a view that it renders into its own container.
 */
public interface ViewListener {
    void onRenderFail();
}
