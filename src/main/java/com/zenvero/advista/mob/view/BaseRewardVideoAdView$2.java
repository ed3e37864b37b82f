package com.zenvero.advista.mob.view;

/**
 * The close confirmation: the user gives up the reward and closes the ad.
 */
class BaseRewardVideoAdView$2 implements RewardDialog.OnCloseListener {
    public final BaseRewardVideoAdView view;

    public BaseRewardVideoAdView$2(BaseRewardVideoAdView view) {
        this.view = view;
    }

    @Override
    public final void onClose() {
        if (this.view.templateAd != null) {
            this.view.templateAd.onAdClose();
        }
    }
}
