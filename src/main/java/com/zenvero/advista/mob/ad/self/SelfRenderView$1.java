package com.zenvero.advista.mob.ad.self;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvero.advista.R;
import com.zenvero.advista.mob.view.ViewListener;
import com.zenvero.advista.ut.Constant;
import com.zenvero.advista.util.AnimatorUtil;

class SelfRenderView$1 implements Runnable {
    public final SelfRenderView renderView;

    public SelfRenderView$1(SelfRenderView renderView) {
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
            AnimatorUtil.startShakeAnimation((ImageView) this.renderView.adView.findViewById(R.id.advista_iv_shake));
            // -1 is MATCH_PARENT, so adView fills the container in both dimensions.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(-1, -1);
            ((ViewGroup) this.renderView.container).addView(this.renderView.adView, params);
        }
    }
}
