package com.zenvero.advista.mob.view;

import android.view.View;

/**
 * The end card's button: its click is the ad's click, also when the whole view takes clicks.
 */
class BaseRewardVideoAdView$4 implements View.OnClickListener {
    public final BaseRewardVideoAdView view;

    public BaseRewardVideoAdView$4(BaseRewardVideoAdView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        this.view.onInteraction(v);
    }
}
