/*
 * Differs from BaseRewardVideoAdView only in getLayoutId, which names the reward video layout
 * resource; the constructor passes every argument through unchanged.
 */
package com.zenvero.advista.mob.view;

import android.content.Context;

import com.zenvero.advista.R;
import com.zenvero.advista.mob.ad.AdDataModel;
import com.zenvero.advista.mob.ad.AdDataProxy;
import com.zenvero.advista.mob.ad.TemplateAd;
import com.zenvero.advista.sdk.AdLoadParams;

/**
 * The reward video ad in the SDK's layout.
 */
public class RewardVideoAdView extends BaseRewardVideoAdView {
    public RewardVideoAdView(Context context, AdLoadParams adLoadParams, AdDataProxy adDataProxy, AdDataModel adDataModel, TemplateAd templateAd) {
        super(context, adLoadParams, adDataProxy, adDataModel, templateAd);
    }

    @Override
    public int getLayoutId() {
        return R.layout.advista_reward_video_layout;
    }
}
