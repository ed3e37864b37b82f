/*
 * Builds the ad view at construction, filling its title and image from the proxy and model. The
 * view is added to the container only when the task posted by render runs. That task compares the
 * container's width with the screen width times Constant.minWidthRatio. A narrower container goes
 * to the listener's onRenderFail, a wide enough ViewGroup gets the ad view at full size with its
 * shake hint animating, and a wide enough container that is not a ViewGroup gets nothing.
 */
package com.zenvero.advista.mob.ad.self;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvero.advista.R;
import com.zenvero.advista.mob.ad.AdDataModel;
import com.zenvero.advista.mob.ad.AdDataProxy;
import com.zenvero.advista.mob.view.ViewListener;
import com.zenvero.advista.ut.Constant;
import com.zenvero.advista.util.AnimatorUtil;

/**
 * An ad in the SDK's own layout (image, title and shake hint) that fills the caller's container,
 * or reports a render failure when the container is too narrow for it.
 */
public class SelfRenderView {
    public final View container;
    public final View adView;
    public final ViewListener viewListener;

    public SelfRenderView(Context context, View container, AdDataProxy proxy, AdDataModel model, ViewListener viewListener) {
        this.container = container;
        this.viewListener = viewListener;
        // Inflated without a parent, so its layout params come from the addView in the render
        // task.
        this.adView = LayoutInflater.from(context).inflate(R.layout.advista_self_render_layout, null);
        ((TextView) adView.findViewById(R.id.advista_tv_title)).setText(proxy.getTitle());
        ((ImageView) adView.findViewById(R.id.advista_iv_ad)).setImageBitmap(model.getImageBitmap());
    }

    /** Renders once the container is laid out and its width is known. */
    public void render() {
        // Posting runs the check after pending layout, when the width is set; a container not yet
        // laid out reports width 0.
        container.post(new RenderTask(this));
    }

    static class RenderTask implements Runnable {
        public final SelfRenderView renderView;

        public RenderTask(SelfRenderView renderView) {
            this.renderView = renderView;
        }

        @Override
        public final void run() {
            // Too narrow a container means the ad can't be shown properly
            if (this.renderView.container.getWidth() < this.renderView.container.getContext().getResources().getDisplayMetrics().widthPixels * Constant.minWidthRatio) {
                ViewListener listener = this.renderView.viewListener;
                if (listener != null) {
                    listener.onRenderFail();
                }
            } else if (this.renderView.container instanceof ViewGroup) {
                AnimatorUtil.startShakeAnimation(this.renderView.adView.findViewById(R.id.advista_iv_shake));
                // A view can have only one parent, so a second successful render would have
                // Android reject adding adView again.
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ((ViewGroup) this.renderView.container).addView(this.renderView.adView, params);
            }
        }
    }
}
