/*
 * Shows a popup ad in a full-screen or half-screen layout, chosen from the bid's slot screen area,
 * and closes it when an on-screen countdown ends. initView inflates the layout, fills the texts,
 * sets up video and creates the TimeHandler. renderAd then draws the image or a blurred video
 * cover and the logo, and showAd picks the click target and starts the timers. TimeHandler
 * messages drive the per-second tick in tickCountdown (what 1) and the switch to the small shake
 * hint (what 2). pauseAd, resumeAd and destroy stop or restart those messages on the same handler.
 */
package com.zenvero.advista.mob.view;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.zenvero.advista.R;
import com.zenvero.advista.entity.AdsTemplate;
import com.zenvero.advista.entity.BidResponseEntity;
import com.zenvero.advista.log.ALog;
import com.zenvero.advista.log.LogUtils;
import com.zenvero.advista.mob.ad.AdDataModel;
import com.zenvero.advista.mob.ad.AdDataProxy;
import com.zenvero.advista.mob.ad.AdDataUtil;
import com.zenvero.advista.mob.ad.TemplateAd;
import com.zenvero.advista.sdk.AdLoadParams;
import com.zenvero.advista.ut.Constant;
import com.zenvero.advista.util.AnimatorUtil;
import com.zenvero.advista.util.ImageUtils;
import com.zenvero.advista.util.image.AdImageUtil;

import java.lang.ref.WeakReference;

public class PopupAdView extends BaseAdView {
    private static final String TAG = "PopupAdView";

    /**
     * Filled by initView from the inflated layout; findViewById returns null for an id the chosen
     * layout lacks, which is why loadLogo checks logoImage before use.
     */
    public ImageView adImage, backgroundImage, halfBackgroundImage, logoImage, shakeImage, smallShakeImage;
    public TextView closeText, titleText, subTitleText, shakeText, moreText, shakeDetailText;
    public Group shakeGroup;
    public LinearLayout shakeLayout;
    public TimeHandler timeHandler;
    /**
     * Seconds still to show on closeText; showAd overwrites the default, and tickCountdown
     * decrements it and closes the ad once a tick finds it at zero.
     */
    public int countdownSeconds = 5;

    public static final int placeholderCode = 0;
    /**
     * Looked up only in half-screen mode, in renderAd when there is an image URL and in showAd
     * when the whole ad is clickable.
     */
    public ConstraintLayout centerLayout;

    public PopupAdView(Context context, AdLoadParams adLoadParams, AdDataProxy adDataProxy, AdDataModel adDataModel, TemplateAd ad) {
        super(context, adLoadParams, adDataProxy, adDataModel, ad);
    }


    private int getLayoutId() {
        // Layout follows isHalfScreen, so the same rule decides both the inflated views and the
        // branches in renderAd and showAd.
        return this.isHalfScreen() ? R.layout.advista_half_popup_ad_layout : R.layout.advista_popup_ad_layout;
    }

    @Override
    public final void initView() {
        try {
            // attachToRoot is true, so the layout's children become children of this view and the
            // findViewById calls below search them.
            LayoutInflater.from(getContext()).inflate(this.getLayoutId(), this, true);
            adImage = findViewById(R.id.advista_iv_ad);
            backgroundImage = findViewById(R.id.advista_iv_background);
            halfBackgroundImage = findViewById(R.id.advista_iv_half_background);
            closeText = findViewById(R.id.advista_tv_close);
            titleText = findViewById(R.id.advista_tv_title);
            subTitleText = findViewById(R.id.advista_tv_sub_title);
            logoImage = findViewById(R.id.advista_iv_logo);
            shakeGroup = findViewById(R.id.advista_group_shake);
            shakeImage = findViewById(R.id.advista_iv_shake);
            shakeText = findViewById(R.id.advista_tv_shake);
            moreText = findViewById(R.id.advista_tv_more);
            shakeDetailText = findViewById(R.id.advista_tv_shake_detail);
            smallShakeImage = findViewById(R.id.advista_iv_small_shake);
            shakeLayout = findViewById(R.id.advista_ll_shake);
            this.textureView = findViewById(R.id.advista_video_view);
            volumeImage = findViewById(R.id.advista_iv_volume);
            // Each configured text falls back to its string resource when null or empty, since
            // TextUtils.isEmpty covers both.
            String more = Constant.knowMoreText;
            if (TextUtils.isEmpty(more)) {
                more = getContext().getString(R.string.advista_know_more);
            }
            moreText.setText(more);
            String shakeMore = Constant.shakeKnowMoreText;
            if (TextUtils.isEmpty(shakeMore)) {
                shakeMore = getContext().getString(R.string.advista_shake_know_more);
            }
            shakeDetailText.setText(shakeMore);
            // Title, summary and video views are set only when the bid is a video ad; hasVideo
            // then decides whether the texture and volume icon appear at all.
            if (AdDataUtil.isVideo(adDataProxy.bidResponse)) {
                if (adDataProxy.hasVideo()) {
                    this.textureView.setVisibility(View.VISIBLE);
                    volumeImage.setVisibility(View.VISIBLE);
                    if (isMuted) {
                        volumeImage.setImageResource(R.drawable.advista_volume_off_grey);
                    } else {
                        volumeImage.setImageResource(R.drawable.advista_volume_on_grey);
                    }
                    // Only the full-screen layout gets the black backdrop behind the ad image.
                    if (!this.isHalfScreen()) {
                        adImage.setBackgroundColor(Color.BLACK);
                    }
                    closeText.setBackgroundResource(R.drawable.advista_light_grey_15_border);
                    initVideo();
                } else {
                    this.textureView.setVisibility(GONE);
                    volumeImage.setVisibility(GONE);
                }
                if (!TextUtils.isEmpty(adDataProxy.getTitle())) {
                    titleText.setText(adDataProxy.getTitle());
                } else {
                    titleText.setText(getContext().getString(R.string.advista_see_web));
                }
                subTitleText.setText(AdDataUtil.getSummary(adDataProxy.bidResponse));
            }
            // showAd and tickCountdown use this handler; the no-argument Handler constructor ties
            // it to the Looper of the thread running initView.
            timeHandler = new TimeHandler(this);
            closeText.setOnClickListener(v -> {
                // Same target as the call at the end of showAd, but with true instead of false.
                handleInteraction(moreText, true);
            });
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
    }


    @Override
    public final void renderAd() {
        try {
            super.renderAd();
            if (isHalfScreen()) {
                // The relayout is queued with post, so it runs later on the UI thread instead of
                // inside this call.
                this.post(() -> requestLayout());
                if (!TextUtils.isEmpty(adDataProxy.getImageUrl())) {
                    loadHalfBackground();
                    centerLayout = findViewById(R.id.advista_ct_center);
                }
                // For video in half-screen mode the side area shows a blurred copy of the cover,
                // or plain black when the cover is missing or recycled.
                if (adDataProxy.hasVideo()) {
                    halfBackgroundImage.setVisibility(VISIBLE);
                    if (adDataModel.getVideoCoverBitmap() != null && !adDataModel.getVideoCoverBitmap().isRecycled()) {
                        halfBackgroundImage.setImageBitmap(ImageUtils.blur(adDataModel.getVideoCoverBitmap()));
                    } else {
                        halfBackgroundImage.setBackgroundColor(Color.BLACK);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(adDataProxy.getImageUrl())) {
                    loadAdImage();
                }
            }
            // Runs in both modes; loadLogo swaps in a placeholder when there is no usable logo.
            loadLogo();
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
    }


    @Override
    public final void showAd() {
        try {
            // Full-clickable ads take clicks on the whole view (full screen) or on centerLayout
            // (half screen); otherwise only moreText reacts.
            if (!isHalfScreen()) {
                if (isFullClickable()) {
                    setInterActionListener(this);
                } else {
                    setInterActionListener(moreText);
                }
            } else {
                if (isFullClickable()) {
                    centerLayout = findViewById(R.id.advista_ct_center);
                    setInterActionListener(centerLayout);
                } else {
                    setInterActionListener(moreText);
                }
            }
            BidResponseEntity.SlotDataBean slotDataBean = AdDataUtil.getSlotData(adDataProxy.bidResponse);
            // A skipTime of 0 falls back to Constant.countdownTime. With skipTime 3 the first tick
            // shows 3 at once, then 2 and 1 a second apart, and the tick at 3 s closes the ad.
            boolean isShowSkipTime = slotDataBean != null && slotDataBean.showSkipTime;
            if (isShowSkipTime) {
                countdownSeconds = slotDataBean.skipTime;
                if (countdownSeconds == 0) {
                    countdownSeconds = Constant.countdownTime;
                }
                timeHandler.sendEmptyMessageDelayed(1, 0);
            } else {
                // Without skip time no tick is posted, so the ad never closes itself.
                countdownSeconds = 0;
            }
            if (isShakeMode()) {
                shakeGroup.setVisibility(View.VISIBLE);
                AnimatorUtil.startShake(shakeImage);
                // After 2000 ms message 2 replaces the large shake hint with the small one.
                timeHandler.sendEmptyMessageDelayed(2, 2000);
            } else {
                shakeGroup.setVisibility(View.GONE);
            }
            handleInteraction(moreText, false);
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
    }

    @Override
    public final void pauseAd() {
        super.pauseAd();
        // removeCallbacksAndMessages(null) drops both pending ticks and a pending shake-hint
        // switch, and resumeAd posts only ticks again.
        pauseVideo();
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public final void resumeAd() {
        super.resumeAd();
        resumeVideo();
        if (adDataProxy != null) {
            BidResponseEntity.SlotDataBean slotDataBean = AdDataUtil.getSlotData(adDataProxy.bidResponse);
            boolean isShowSkipTime = slotDataBean != null && slotDataBean.showSkipTime;
            // The countdown resumes one second later at the value it had; for example, paused at 2
            // it shows "2" after a second, and at 0 the next tick closes the ad.
            if (isShowSkipTime && countdownSeconds >= 0) {
                if (timeHandler != null) {
                    timeHandler.removeCallbacksAndMessages(null);
                    timeHandler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    }

    @Override
    public final void destroy() {
        super.destroy();
        // Nulling the handler stops the loop, because tickCountdown reposts only while timeHandler
        // is non-null.
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
            timeHandler = null;
        }
    }

    public final boolean isHalfScreen() {
        // A missing adDataProxy counts as half-screen; a missing bid response or slot data leaves
        // screenArea 0, which is then compared against HALF_SCREEN.
        if (adDataProxy != null) {
            int screenArea = 0;
            if (adDataProxy.bidResponse != null) {
                BidResponseEntity.SlotDataBean slotDataBean = AdDataUtil.getSlotData(adDataProxy.bidResponse);
                if (slotDataBean != null) {
                    screenArea = slotDataBean.screenArea;
                }
            }
            return screenArea == AdsTemplate.ScreenArea.HALF_SCREEN.getValue();
        }
        return true;
    }

    public final void loadAdImage() {
        // Posted to the view's queue, so the bitmap is checked and drawn later on the UI thread; a
        // bitmap missing or recycled by then is skipped.
        this.post(() -> {
            try {
                if (adDataModel.getImageBitmap() != null && !adDataModel.getImageBitmap().isRecycled()) {
                    AdImageUtil.showWithBlurBackground(adDataModel.getImageBitmap(), adImage, backgroundImage);
                }
            } catch (Exception e) {
                LogUtils.error(TAG, e);
            }
        });
    }

    public final void loadHalfBackground() {
        // Half-screen counterpart of loadAdImage, drawing onto halfBackgroundImage instead of
        // backgroundImage.
        this.post(() -> {
            try {
                if (adDataModel.getImageBitmap() != null && !adDataModel.getImageBitmap().isRecycled()) {
                    AdImageUtil.showWithHalfBackground(adDataModel.getImageBitmap(), adImage, halfBackgroundImage);
                }
            } catch (Exception e) {
                LogUtils.error(TAG, e);
            }
        });
    }

    public final void loadLogo() {
        try {
            if (logoImage == null) {
                return;
            }
            // The placeholder shows when there is no logo URL and also when the URL is set but the
            // bitmap is missing or recycled.
            if (!TextUtils.isEmpty(adDataProxy.getLogoUrl())) {
                if (adDataModel.getLogoBitmap() == null || adDataModel.getLogoBitmap().isRecycled()) {
                    logoImage.setImageResource(R.drawable.advista_no_title);
                } else {
                    logoImage.setImageBitmap(adDataModel.getLogoBitmap());
                }
            } else {
                logoImage.setImageResource(R.drawable.advista_no_title);
            }
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
    }

    public static class TimeHandler extends Handler {
        /**
         * The weak reference keeps queued messages from holding the view; once it is collected,
         * messages are ignored.
         */
        public final WeakReference<PopupAdView> viewRef;

        public TimeHandler(PopupAdView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public final void handleMessage(Message msg) {
            try {
                final PopupAdView adView = viewRef.get();
                if (adView == null) {
                    return;
                }
                if (msg.what == 1) {
                    tickCountdown(adView);
                } else if (msg.what == 2) {
                    // switch from the large shake hint to the small one
                    try {
                        adView.shakeImage.setVisibility(GONE);
                        adView.shakeText.setVisibility(GONE);
                        adView.shakeLayout.setVisibility(VISIBLE);
                        AnimatorUtil.startShake(adView.smallShakeImage);
                    } catch (Exception e) {
                        LogUtils.error(TAG, e);
                    }
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                LogUtils.error(TAG, e);
            }

        }
    }

    /**
     * Static and applied to the view passed in, so the handler can call it without holding a
     * strong reference.
     */
    public static void tickCountdown(PopupAdView adView) {
        try {
            if (adView.countdownSeconds > 0) {
                // Shows the remaining seconds, a " | " separator and the close string, then counts
                // down and schedules the next tick one second later.
                adView.closeText.setText(adView.countdownSeconds + " | " + adView.getContext().getString(R.string.advista_close));
                adView.countdownSeconds--;
                if (adView.timeHandler != null) {
                    adView.timeHandler.sendEmptyMessageDelayed(1, 1000);
                }
            } else {
                // At zero the ad reports the timed close to templateAd first and then tears itself
                // down, which also stops further ticks.
                if (adView.templateAd != null) {
                    ALog.log("ADVISTA", "ad onTimeClosed");
                    adView.templateAd.onTimeClosed();
                }
                adView.destroy();
            }
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
    }


    @Override
    public final void onVideoPrepared(MediaPlayer mediaPlayer) {
        try {
            // Keeps the prepared player in the inherited field so pauseVideo and resumeVideo can
            // act on it, then starts playback.
            this.mediaPlayer = mediaPlayer;
            this.mediaPlayer.pause();
            this.mediaPlayer.start();
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
    }
}
