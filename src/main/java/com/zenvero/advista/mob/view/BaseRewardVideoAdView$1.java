package com.zenvero.advista.mob.view;

import android.view.View;

/**
 * The "more" button while the ad plays: its click is the ad's click.
 */
class BaseRewardVideoAdView$1 implements View.OnClickListener {
    public final BaseRewardVideoAdView view;

    public BaseRewardVideoAdView$1(BaseRewardVideoAdView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        this.view.onInteraction(v);
    }
}
