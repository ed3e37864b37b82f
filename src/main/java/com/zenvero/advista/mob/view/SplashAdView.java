/*
 * Shows a full-screen splash ad with a skip countdown. initView inflates one fixed layout, builds
 * the styled interaction hint (two sizes in shake mode, one otherwise) and sets up video views.
 * renderAd draws the image over a blurred copy of itself, or a blurred video cover. showAd sets
 * the click target and, only when Constant.showSkipTime is set, creates the TimeHandler and posts
 * the first tick. Each tick runs tickCountdown, which updates the skip text and reposts itself
 * every second until it reports the timed close and destroys the view. pauseAd, resumeAd and
 * destroy do nothing to the timer when no handler was created.
 */
package com.zenvero.advista.mob.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenvero.advista.R;
import com.zenvero.advista.log.ALog;
import com.zenvero.advista.log.LogUtils;
import com.zenvero.advista.mob.ad.AdDataModel;
import com.zenvero.advista.mob.ad.AdDataProxy;
import com.zenvero.advista.mob.ad.TemplateAd;
import com.zenvero.advista.sdk.AdLoadParams;
import com.zenvero.advista.ut.Constant;
import com.zenvero.advista.util.AnimatorUtil;
import com.zenvero.advista.util.ImageUtils;

import java.lang.ref.WeakReference;

public class SplashAdView extends BaseAdView {
    private static final String TAG = "SplashAdView";

    /**
     * Assigned in initView from the splash layout; used later by renderAd, showAd and
     * tickCountdown.
     */
    public ImageView backgroundImage, splashImage, shadowImage, shakeImage;
    public TextView skipText, interactionText;
    public LinearLayout shakeLayout;
    public TimeHandler timeHandler;
    /**
     * The default of 5 stays in use when Constant.countdownTime is zero or negative.
     */
    public int countdownSeconds = 5;

    public SplashAdView(Context context, AdLoadParams adLoadParams, AdDataProxy adDataProxy, AdDataModel adDataModel, TemplateAd ad) {
        super(context, adLoadParams, adDataProxy, adDataModel, ad);
    }


    @Override
    public final void initView() {
        try {
            LayoutInflater.from(getContext()).inflate(R.layout.advista_splash_screen_layout, this, true);
            backgroundImage = findViewById(R.id.advista_iv_background);
            splashImage = findViewById(R.id.advista_iv_splash);
            shadowImage = findViewById(R.id.advista_iv_shadow);
            skipText = findViewById(R.id.advista_tv_skip);
            interactionText = findViewById(R.id.advista_tv_interaction);
            shakeLayout = findViewById(R.id.advista_ll_shake);
            shakeImage = findViewById(R.id.advista_iv_shake);
            volumeImage = findViewById(R.id.advista_iv_volume);
            this.textureView = findViewById(R.id.advista_video_view);
            // In shake mode the shake row and shadow are shown and the hint gets a large first
            // line and a smaller second line.
            if (isShakeMode()) {
                shakeLayout.setVisibility(VISIBLE);
                shadowImage.setVisibility(VISIBLE);
                String text = Constant.shakeOrClickText;
                if (TextUtils.isEmpty(text)) {
                    text = getContext().getString(R.string.advista_shake_or_click_link);
                }
                SpannableStringBuilder sb = new SpannableStringBuilder();
                // A text without a newline gets an empty second line. Lines after the second are
                // dropped.
                String[] lines = text.split("\n");
                String firstText = lines[0];
                String secondText = lines.length > 1 ? lines[1] : "";
                SpannableString spannableString = new SpannableString(firstText);
                // First line in white at 20 dp; AbsoluteSizeSpan with dip true reads the size in
                // density-independent pixels.
                spannableString.setSpan(
                        new ForegroundColorSpan(getContext().getResources().getColor(R.color.advista_white)),
                        0, firstText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(
                        new AbsoluteSizeSpan(20, true),
                        0, firstText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.append(spannableString);
                sb.append("\n");
                SpannableString spannableString2 = new SpannableString(secondText);
                // Second line in white at 13 dp, so "Shake\nor tap" shows "Shake" large above a
                // smaller "or tap".
                spannableString2.setSpan(
                        new ForegroundColorSpan(getContext().getResources().getColor(R.color.advista_white)),
                        0, secondText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString2.setSpan(
                        new AbsoluteSizeSpan(13, true),
                        0, secondText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.append(spannableString2);
                interactionText.setText(sb);
                AnimatorUtil.startShake(shakeImage);
            } else {
                // Click mode drops the shake views and shows the whole hint as one white 20 dp
                // span.
                shakeLayout.setVisibility(GONE);
                shadowImage.setVisibility(GONE);
                String text = Constant.clickText;
                if (TextUtils.isEmpty(text)) {
                    text = getContext().getString(R.string.advista_click_link);
                }
                SpannableStringBuilder sb = new SpannableStringBuilder();
                SpannableString spannableString = new SpannableString(text);
                spannableString.setSpan(
                        new ForegroundColorSpan(getContext().getResources().getColor(R.color.advista_white)),
                        0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(
                        new AbsoluteSizeSpan(20, true),
                        0, text.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.append(spannableString);
                interactionText.setText(sb);
            }
            // A null adDataProxy counts as no video.
            boolean isVideo = adDataProxy != null && adDataProxy.hasVideo();
            if (isVideo) {
                volumeImage.setVisibility(View.VISIBLE);
                if (isMuted) {
                    volumeImage.setImageResource(R.drawable.advista_volume_off_grey);
                } else {
                    volumeImage.setImageResource(R.drawable.advista_volume_on_grey);
                }
                this.textureView.setVisibility(VISIBLE);
                // Video ads get black backgrounds and bordered backgrounds for the hint and skip
                // text.
                backgroundImage.setBackgroundColor(Color.BLACK);
                interactionText.setBackgroundResource(R.drawable.advista_light_grey_40_border);
                skipText.setBackgroundResource(R.drawable.advista_light_grey_15_border);
                splashImage.setBackgroundColor(Color.BLACK);
                initVideo();
            } else {
                this.textureView.setVisibility(GONE);
                volumeImage.setVisibility(GONE);
            }
            skipText.setOnClickListener(v -> {
                // The skip button routes to handleInteraction with true, while showAd calls it
                // with false for the same view.
                handleInteraction(interactionText, true);
            });
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
    }


    @Override
    public final void renderAd() {
        try {
            super.renderAd();
            // Image ads need a live bitmap and all three views; otherwise nothing is drawn here.
            if (adDataProxy != null && adDataProxy.isImage()) {
                Bitmap bitmap = adDataModel.getImageBitmap();
                if (bitmap != null && !bitmap.isRecycled() && splashImage != null && backgroundImage != null && interactionText != null) {
                    try {
                        // Only a strictly wider image is re-anchored; for example 1080x720 is,
                        // while 1000x1000 keeps its layout constraints.
                        if (bitmap.getWidth() > bitmap.getHeight()) {
                            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) splashImage.getLayoutParams();
                            if (params != null) {
                                // 横向图片，往上移
                                params.bottomToTop = interactionText.getId();
                                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                                splashImage.setLayoutParams(params);
                            }
                        }
                        // 加载原图创意
                        splashImage.setImageBitmap(bitmap);
                        // 模糊处理背景图
                        Bitmap blurBitmap = ImageUtils.blur(bitmap);
                        if (blurBitmap != null && !blurBitmap.isRecycled()) {
                            backgroundImage.setImageBitmap(blurBitmap);
                        }
                    } catch (Exception e) {
                        // Errors in drawing are caught here, so the video branch below still runs.
                        e.printStackTrace();
                    }
                }
            }
            if (adDataProxy != null && adDataProxy.hasVideo()) {
                // Video ads show a blurred copy of the cover, or plain black when the cover is
                // missing or recycled.
                backgroundImage.setVisibility(VISIBLE);
                if (adDataModel.getVideoCoverBitmap() != null && !adDataModel.getVideoCoverBitmap().isRecycled()) {
                    backgroundImage.setImageBitmap(ImageUtils.blur(adDataModel.getVideoCoverBitmap()));
                } else {
                    backgroundImage.setBackgroundColor(Color.BLACK);
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
    }


    @Override
    public final void showAd() {
        try {
            // Full-clickable ads react anywhere on the view; otherwise only the interaction text
            // does.
            if (isFullClickable()) {
                setInterActionListener(this);
            } else {
                setInterActionListener(interactionText);
            }
            // The handler exists only when skip time is on; with countdownTime 3 the skip text
            // shows 3, 2 and 1 a second apart and the ad closes at 3 s.
            if (Constant.showSkipTime) {
                if (Constant.countdownTime > 0) {
                    countdownSeconds = Constant.countdownTime;
                }
                timeHandler = new TimeHandler(this);
                // A zero delay makes the first tick run on the next pass of the message loop.
                timeHandler.sendEmptyMessageDelayed(1, 0);
            }
            handleInteraction(interactionText, false);
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
    }


    @Override
    public final void pauseAd() {
        super.pauseAd();
        pauseVideo();
        // Clears pending ticks so the countdown holds its value while paused.
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public final void resumeAd() {
        super.resumeAd();
        resumeVideo();
        // Restarts ticking one second later from the held value; after destroy the handler is
        // null, so a closed ad gets no new tick.
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
            timeHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    @Override
    public final void destroy() {
        super.destroy();
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
            timeHandler = null;
        }
    }

    public static class TimeHandler extends Handler {
        /**
         * A weak reference, so queued ticks do not keep the view alive; a tick for a collected
         * view is ignored.
         */
        public final WeakReference<SplashAdView> viewRef;

        public TimeHandler(SplashAdView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public final void handleMessage(Message msg) {
            try {
                final SplashAdView adView = viewRef.get();
                if (msg.what == 1) {
                    if (adView == null) {
                        return;
                    }
                    tickCountdown(adView);
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                LogUtils.error(TAG, e);
            }
        }
    }

    /**
     * Static and given the view, so the handler needs only its weak reference.
     */
    public static void tickCountdown(SplashAdView adView) {
        try {
            if (adView.countdownSeconds > 0) {
                // Shows the skip string, a space and the remaining seconds, then decrements and
                // reposts one second later.
                adView.skipText.setText(adView.getContext().getString(R.string.advista_skip) + " " + adView.countdownSeconds);
                adView.countdownSeconds--;
                if (adView.timeHandler != null) {
                    adView.timeHandler.sendEmptyMessageDelayed(1, 1000);
                }
            } else {
                // At zero it reports the timed close to templateAd, then destroy clears the
                // handler so ticking stops.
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
            // Keeps the prepared player in the inherited field for pauseVideo and resumeVideo,
            // then starts playback.
            this.mediaPlayer = mediaPlayer;
            this.mediaPlayer.pause();
            this.mediaPlayer.start();
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
    }
}
