/* Stand-in for the ad network's SDK (an ad service, not rebuilt): a loaded splash ad; it shows its creative in a container, and the user's acts reach its listener. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

public class TTSplashAd extends TTClientBidding {
    public interface SplashInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdSkip();

        void onAdTimeOver();
    }

    private final Context context;
    private SplashInteractionListener listener;

    TTSplashAd(AdSlot adSlot, Context context) {
        super(adSlot);
        this.context = context;
    }

    public void setSplashInteractionListener(SplashInteractionListener listener) {
        this.listener = listener;
    }

    public void showSplashView(ViewGroup container) {
        TextView creative = new TextView(context);
        creative.setText("AD");
        creative.setTextColor(Color.WHITE);
        creative.setBackgroundColor(Color.DKGRAY);
        creative.setOnClickListener(v -> listener.onAdClicked());
        container.addView(creative, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdShow();
    }
}
