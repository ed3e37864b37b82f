package com.zenvero.advista.mob.view;

/**
 * The end card's button: like the "more" button, its click is the ad's click.
 */
class BaseRewardVideoAdView$4 extends BaseRewardVideoAdView$1 {
    public BaseRewardVideoAdView$4(BaseRewardVideoAdView view) {
        super(view);
    }
}
