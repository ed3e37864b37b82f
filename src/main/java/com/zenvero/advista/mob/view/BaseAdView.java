/*
 * Besides the view's lifecycle, it plays the ad's video through a MediaPlayer that draws on a
 * TextureView. It also listens to the accelerometer and treats a shake as a click on the bound
 * view. Every click, shake or close tap passes through checkClick before it reaches TemplateAd.
 * The released flag, set by onRelease, turns clicks off and makes TimeHandler drop its queued
 * work.
 */
package com.zenvero.advista.mob.view;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvero.advista.R;
import com.zenvero.advista.entity.BidResponseEntity;
import com.zenvero.advista.log.LogUtils;
import com.zenvero.advista.mob.ad.AdDataModel;
import com.zenvero.advista.mob.ad.AdDataProxy;
import com.zenvero.advista.mob.ad.AdDataUtil;
import com.zenvero.advista.mob.ad.TemplateAd;
import com.zenvero.advista.sdk.AdLoadParams;
import com.zenvero.advista.ut.Constant;

/**
 * The one base of the SDK's ad views. Once the caller adds a view to its activity, the view
 * inflates its layout and finds its views (initView, or initViews), binds its images (renderAd,
 * or bindImages) and shows (showAd, or onAdShow); the caller pauses, resumes and releases it
 * (pauseAd / onPause, resumeAd / onResume, destroy / onRelease). Where the splash and popup views
 * and the reward view name one step two ways, one method calls the other.
 */
public class BaseAdView extends FrameLayout {
    private static final String TAG = "BaseAdView";
    /** A click closer than this to the last one is taken as the same click. */
    private static final long CLICK_INTERVAL_MS = 500;
    /** An acceleration past this many g is a shake. */
    private static final double SHAKE_G = 2.0;

    public final AdLoadParams adLoadParams;
    public final AdDataProxy adDataProxy;
    public final AdDataModel adDataModel;
    public final TemplateAd templateAd;
    public boolean isMuted;
    /** Whether the ad grants a reward when its countdown ends. */
    public boolean rewardEnabled;
    /** Whether the video has started playing. */
    public boolean started;
    public boolean released;
    public MediaPlayer mediaPlayer;
    public TextureView textureView;
    public ImageView volumeImage;
    public Handler handler;

    /**
     * The player this view creates and releases; mediaPlayer gets the same object only once it is
     * prepared, so pauseVideo and resumeVideo do nothing before then.
     */
    private MediaPlayer player;
    private boolean inflated;
    /**
     * Starting one interval in the past lets the first click pass even when elapsedRealtime is
     * near zero: at 0, the gap 0 − (−500) = 500 is not below 500.
     */
    private long lastClickTime = -CLICK_INTERVAL_MS;
    /**
     * The view whose click a shake triggers; while it is null, onResume leaves detection off.
     */
    private View shakeView;
    /**
     * True only while shakeListener is registered, so registration never happens twice and
     * unregistering is skipped when nothing is registered.
     */
    private boolean shakeListening;

    private final SensorEventListener shakeListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // The accelerometer reading includes gravity, so a phone at rest reads about 1 g;
            // readings of (12, 9, 16) m/s² give √481 ≈ 21.9, about 2.24 g, which counts as a
            // shake, and the burst of readings that follows is absorbed by checkClick.
            if (shakeView != null && Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH > SHAKE_G) {
                onInteraction(shakeView);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // The threshold does not depend on the accuracy.
        }
    };

    public BaseAdView(Context context, AdLoadParams adLoadParams, AdDataProxy adDataProxy, AdDataModel adDataModel, TemplateAd templateAd) {
        super(context);
        this.adLoadParams = adLoadParams;
        this.adDataProxy = adDataProxy;
        this.adDataModel = adDataModel;
        this.templateAd = templateAd;
        // Both flags are copied once, so later changes to adLoadParams don't reach this view.
        this.isMuted = adLoadParams != null && adLoadParams.muted;
        this.rewardEnabled = adLoadParams != null && adLoadParams.rewarded;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the first attach builds the view, so a view that is detached and attached again
        // keeps its state; the order matters because rendering needs the views that initView
        // finds.
        if (!inflated) {
            inflated = true;
            initView();
            renderAd();
            showAd();
        }
    }

    public void initView() {
        initViews();
    }

    /** Inflates the layout and finds its views; every view overrides this or initView. */
    public void initViews() {
        // Reached only when a subclass overrides neither initView nor initViews; it logs instead
        // of throwing, so the view stays empty.
        LogUtils.error(TAG, new IllegalStateException(getClass().getName() + " has no layout"));
    }

    public void renderAd() {
        bindImages();
    }

    /** Binds the images; here, the volume icon, which turns the sound on and off. */
    public void bindImages() {
        if (volumeImage != null) {
            // Each tap flips the mute state, and setMuted then swaps the icon and sets the
            // player's volume.
            volumeImage.setOnClickListener(v -> setMuted(!isMuted));
        }
    }

    public void showAd() {
        onAdShow();
    }

    /** What the view does once shown: the shake hint and the countdown. */
    public void onAdShow() {
        // The whole view becomes the shake target when the slot enables shaking; this call wires
        // no plain tap.
        bindClickView(this, false);
    }

    public void pauseAd() {
        onPause();
    }

    public void onPause() {
        stopShakeDetection();
    }

    public void resumeAd() {
        onResume();
    }

    public void onResume() {
        if (shakeView != null) {
            startShakeDetection();
        }
    }

    public void destroy() {
        onRelease();
    }

    /** Stops the shake detection, the video and the timer for good. */
    public void onRelease() {
        // Set first, so any click that arrives during teardown is already intercepted by
        // checkClick.
        released = true;
        stopShakeDetection();
        // Cleared so that a later onResume doesn't register the sensor again.
        shakeView = null;
        if (player != null) {
            player.release();
            player = null;
        }
        // Dropping the prepared reference makes pauseVideo and resumeVideo do nothing on the
        // released player.
        mediaPlayer = null;
        if (handler != null) {
            // A null token removes every callback and message queued on the handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private BidResponseEntity.SlotDataBean slotData() {
        // A missing proxy passes null through, and the checks below treat a null slot as switched
        // off.
        return AdDataUtil.getSlotData(adDataProxy != null ? adDataProxy.bidResponse : null);
    }

    public boolean isShakeEnabled() {
        BidResponseEntity.SlotDataBean slotData = slotData();
        return slotData != null && slotData.shake;
    }

    public boolean isShakeMode() {
        return isShakeEnabled();
    }

    public boolean isWholeViewClickable() {
        BidResponseEntity.SlotDataBean slotData = slotData();
        return slotData != null && slotData.fullClickable;
    }

    public boolean isFullClickable() {
        return isWholeViewClickable();
    }

    /** Seconds to watch for the reward: the slot's skip time, else Constant.countdownTime. */
    public double getRewardCountDownTime() {
        BidResponseEntity.SlotDataBean slotData = slotData();
        // Example: a skipTime of 0 falls back to Constant.countdownTime (5 unless changed), while
        // a skipTime of 15 gives 15.
        return slotData != null && slotData.skipTime > 0 ? slotData.skipTime : Constant.countdownTime;
    }

    public void setMuted(boolean mute) {
        isMuted = mute;
        if (volumeImage != null) {
            volumeImage.setImageResource(mute ? R.drawable.advista_volume_off_grey : R.drawable.advista_volume_on_grey);
        }
        // Uses the created player, so muting before preparation still applies once playback
        // starts.
        applyVolume(player);
    }

    private void applyVolume(MediaPlayer mp) {
        if (mp != null) {
            float volume = isMuted ? 0f : 1f;
            mp.setVolume(volume, volume);
        }
    }

    public void initVideo() {
        prepareVideo();
    }

    /** Prepares the ad's video; it plays on the TextureView's surface once that is there. */
    public void prepareVideo() {
        // Without a TextureView, a proxy or a URL there is nothing to play, and no player is
        // created.
        if (textureView == null || adDataProxy == null || TextUtils.isEmpty(adDataProxy.getVideoUrl())) {
            return;
        }
        try {
            MediaPlayer mp = new MediaPlayer();
            // Stored before setup, so if an exception is thrown below, onRelease still finds the
            // player and releases it.
            player = mp;
            mp.setDataSource(adDataProxy.getVideoUrl());
            // Applied before preparing, so playback starts in the mute state taken from
            // adLoadParams.
            applyVolume(mp);
            mp.setOnPreparedListener(this::onVideoPrepared);
            mp.setOnCompletionListener(this::onVideoComplete);
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(android.graphics.SurfaceTexture surface, int width, int height) {
                    if (player != null) {
                        // The surface reaches the player whenever the TextureView's texture
                        // becomes available, whether before or after preparation.
                        player.setSurface(new Surface(surface));
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(android.graphics.SurfaceTexture surface, int width, int height) {
                    // The player keeps drawing on the same surface.
                }

                @Override
                public boolean onSurfaceTextureDestroyed(android.graphics.SurfaceTexture surface) {
                    // Returning true lets the TextureView release the SurfaceTexture itself.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(android.graphics.SurfaceTexture surface) {
                    // Each new frame needs nothing from the view.
                }
            });
            // Preparation runs in the background, and onVideoPrepared starts playback when it
            // finishes.
            mp.prepareAsync();
        } catch (Exception e) {
            // A bad URL or a player error is only logged, and the ad stays without video.
            LogUtils.error(TAG, e);
        }
    }

    public void onVideoPrepared(MediaPlayer mp) {
        mediaPlayer = mp;
        adjustVideoLayout();
        mp.start();
        started = true;
    }

    /** Fits the video's surface to the video; here, it shows the surface. */
    public void adjustVideoLayout() {
        if (textureView != null) {
            textureView.setVisibility(VISIBLE);
        }
    }

    /** A video that ends plays again from its start. */
    public void onVideoComplete(MediaPlayer mp) {
        mp.seekTo(0);
        mp.start();
    }

    public void pauseVideo() {
        // The isPlaying checks make repeated pause or resume calls do nothing extra.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void resumeVideo() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public interface ClickCheckListener {
        void onChecked(boolean intercepted);
    }

    /** A click passes unless the view is released, or it comes within CLICK_INTERVAL_MS of the last. */
    public void checkClick(View view, ClickCheckListener listener) {
        long now = SystemClock.elapsedRealtime();
        // Example: with clicks at 1000 and 1300 ms, the second is intercepted and lastClickTime
        // stays at 1000, so a click at 1500 passes because 500 is not below 500.
        boolean intercepted = released || now - lastClickTime < CLICK_INTERVAL_MS;
        if (!intercepted) {
            lastClickTime = now;
        }
        listener.onChecked(intercepted);
    }

    /** Clicks on the view are the ad's clicks. */
    public void setInterActionListener(View view) {
        view.setOnClickListener(this::onInteraction);
    }

    /** A click, or a shake, on the interaction view reaches the caller. */
    public void onInteraction(View view) {
        // Taps and shakes share one lastClickTime, so a burst of shake readings right after a tap
        // yields a single onAdClick.
        checkClick(view, intercepted -> {
            if (!intercepted && templateAd != null) {
                templateAd.onAdClick();
            }
        });
    }

    public void handleInteraction(View view, boolean close) {
        bindClickView(view, close);
    }

    /**
     * Binds the interaction view: when the slot asks for it, a shake acts as its click. With close,
     * the user closes the ad instead.
     */
    public void bindClickView(View view, boolean close) {
        if (close) {
            // A close tap goes through the same filter, so a close within 500 ms of an ad click is
            // ignored; when it passes, the shake binding is torn down before onAdClose, so no
            // shake can click an ad that is closing.
            checkClick(view, intercepted -> {
                if (!intercepted) {
                    stopShakeDetection();
                    shakeView = null;
                    if (templateAd != null) {
                        templateAd.onAdClose();
                    }
                }
            });
            return;
        }
        // Calling this again moves the shake to the newer view, and startShakeDetection won't
        // register a second time.
        if (isShakeEnabled()) {
            shakeView = view;
            startShakeDetection();
        }
    }

    private SensorManager sensorManager() {
        return (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
    }

    private void startShakeDetection() {
        SensorManager sensorManager = sensorManager();
        // On a device without an accelerometer there is simply no shake, and clicks still work.
        Sensor accelerometer = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
        if (accelerometer != null && !shakeListening) {
            // The result of registerListener is kept, so a refused registration leaves
            // shakeListening false and the next start tries again.
            shakeListening = sensorManager.registerListener(shakeListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    private void stopShakeDetection() {
        if (shakeListening) {
            sensorManager().unregisterListener(shakeListener);
            shakeListening = false;
        }
    }
}
