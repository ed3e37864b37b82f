/*
 * Drives a full-screen reward ad, either video or still image, with a seconds countdown that
 * grants the reward when it reaches zero and then leads to an end card. initViews inflates the
 * subclass layout, fills the texts, creates the handler and loads the countdown length. The
 * countdown starts for video ads in adjustVideoLayout, which reads the media player's video size,
 * and for image ads in onAdShow. Each tick reposts itself on the handler. The shared state is
 * rewardCountDown, rewardCompleted, pausedByDialog and the handler. Pausing, releasing and opening
 * the close dialog remove the pending tick, and resuming or dismissing the dialog posts it again.
 */
package com.zenvero.advista.mob.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.zenvero.advista.R;
import com.zenvero.advista.log.ALog;
import com.zenvero.advista.log.LogUtils;
import com.zenvero.advista.mob.ad.AdDataModel;
import com.zenvero.advista.mob.ad.AdDataProxy;
import com.zenvero.advista.mob.ad.AdDataUtil;
import com.zenvero.advista.mob.ad.TemplateAd;
import com.zenvero.advista.sdk.AdLoadParams;
import com.zenvero.advista.ut.Constant;
import com.zenvero.advista.util.AnimatorUtil;

/**
 * Base for reward ad templates; a subclass supplies only the layout, whose views must carry every
 * id looked up in initViews.
 */
public abstract class BaseRewardVideoAdView extends BaseAdView {
    // Ticks the reward countdown once per second and grants the reward when it reaches zero
    public final Runnable countDownRunnable = new Runnable() {
        @Override
        public final void run() {
            // The whole tick is wrapped so that an exception is logged and stops the countdown
            // rather than crashing the view.
            try {
                // Takes one second per tick. The label shows the value truncated to an int, so a
                // start of 5 shows 4, 3, 2, 1, 0 on successive ticks.
                BaseRewardVideoAdView.this.rewardCountDown -= 1.0d;
                BaseRewardVideoAdView.this.rewardCountText.setText(BaseRewardVideoAdView.this.getContext().getResources().getString(R.string.advista_reward_remaining, (int) BaseRewardVideoAdView.this.rewardCountDown));
                // While time remains the runnable reposts itself one second later; with no handler
                // the countdown simply stops.
                if (BaseRewardVideoAdView.this.rewardCountDown > 0.0d) {
                    if (BaseRewardVideoAdView.this.handler != null) {
                        BaseRewardVideoAdView.this.handler.postDelayed(this, 1000L);
                        return;
                    }
                    return;
                }
                // The reward fires only when enabled, and rewardCompleted keeps onReward from
                // firing a second time if the runnable runs again after reaching zero.
                if (BaseRewardVideoAdView.this.rewardEnabled && !BaseRewardVideoAdView.this.rewardCompleted) {
                    if (BaseRewardVideoAdView.this.templateAd != null) {
                        BaseRewardVideoAdView.this.templateAd.onReward();
                    }
                    // For an image ad zero is the end of the ad, so the end card and completion
                    // are raised here; a video ad gets these from onVideoComplete instead.
                    if (!BaseRewardVideoAdView.this.adDataProxy.isVideo()) {
                        BaseRewardVideoAdView.this.showEndCard();
                        if (BaseRewardVideoAdView.this.templateAd != null) {
                            BaseRewardVideoAdView.this.templateAd.onAdComplete();
                        }
                    }
                    BaseRewardVideoAdView.this.rewardCompleted = true;
                }
                // Clears any other posted copy of the tick, so no stray tick drives the count
                // below zero again.
                if (BaseRewardVideoAdView.this.handler != null) {
                    BaseRewardVideoAdView.this.handler.removeCallbacks(BaseRewardVideoAdView.this.countDownRunnable);
                }
            } catch (Exception e) {
                LogUtils.error("BaseRewardVideoAdView", e);
            }
        }
    };
    /**
     * View references are filled by initViews and stay null if the layout lacks an id; later
     * methods null-check only some of them.
     */
    public ConstraintLayout bottomLayout;
    public ImageView adImage;
    public ImageView loadingImage;
    public ConstraintLayout endLayout;
    public ImageView logoImage;
    public TextView titleText;
    public TextView subTitleText;
    public TextView moreText;
    public LinearLayout shakeLayout;
    public ImageView shakeImage;
    public Group shakeGroup;
    public TextView endMoreText;
    public TextView closeText;
    /**
     * Seconds left before the reward. It stays 0 when the ad model is invalid, which lets the
     * close button close at once.
     */
    public double rewardCountDown = 0.0d;
    /**
     * Set once the reward has been granted at zero; it is never reset in this class.
     */
    public boolean rewardCompleted = false;
    /**
     * True only while the close dialog itself has paused a playing video, so dismissing it resumes
     * only that pause.
     */
    public boolean pausedByDialog = false;
    public TextView rewardCountText;
    public ImageView rewardImage;
    public ImageView rewardFireImage;
    public ImageView adsLogoImage;
    public TextView endTitleText;
    public TextView endSubTitleText;
    public ImageView endLogoImage;
    public RelativeLayout endShakeLayout;
    public ImageView endShakeImage;
    public TextView shakeDetailText;
    public ImageView smallShakeImage;
    public TextView endMoreInfoText;
    /**
     * The close-confirmation dialog most recently shown; a new one is built on each early close
     * tap.
     */
    public RewardDialog rewardDialog;

    public BaseRewardVideoAdView(Context context, AdLoadParams adLoadParams, AdDataProxy adDataProxy, AdDataModel adDataModel, TemplateAd templateAd) {
        super(context, adLoadParams, adDataProxy, adDataModel, templateAd);
    }

    @Override
    public final void initViews() {
        try {
            // Attaching to this view is what lets the findViewById calls below search the inflated
            // layout.
            LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
            this.rewardCountText = findViewById(R.id.advista_tv_reward);
            this.closeText = findViewById(R.id.advista_tv_close);
            this.adImage = findViewById(R.id.advista_iv_ad);
            this.rewardImage = findViewById(R.id.advista_iv_reward);
            this.rewardFireImage = findViewById(R.id.advista_iv_reward_fire);
            this.titleText = findViewById(R.id.advista_tv_title);
            this.endTitleText = findViewById(R.id.advista_end_tv_title);
            this.volumeImage = findViewById(R.id.advista_iv_volume);
            this.loadingImage = findViewById(R.id.advista_iv_loading);
            this.textureView = findViewById(R.id.advista_video_view);
            this.subTitleText = findViewById(R.id.advista_tv_sub_title);
            this.endSubTitleText = findViewById(R.id.advista_end_tv_sub_title);
            this.logoImage = findViewById(R.id.advista_iv_logo);
            this.adsLogoImage = findViewById(R.id.advista_iv_ads_logo);
            this.endLogoImage = findViewById(R.id.advista_end_iv_logo);
            this.shakeGroup = findViewById(R.id.advista_group_shake);
            this.endShakeLayout = findViewById(R.id.advista_group_end_shake);
            this.shakeImage = findViewById(R.id.advista_iv_shake);
            this.endShakeImage = findViewById(R.id.advista_end_iv_shake);
            this.moreText = findViewById(R.id.advista_tv_more);
            this.shakeDetailText = findViewById(R.id.advista_tv_shake_detail);
            this.smallShakeImage = findViewById(R.id.advista_iv_small_shake);
            this.shakeLayout = findViewById(R.id.advista_ll_shake);
            this.bottomLayout = findViewById(R.id.advista_ct_bottom);
            this.endLayout = findViewById(R.id.advista_end_layout);
            this.endMoreText = findViewById(R.id.advista_end_tv_more);
            this.endMoreInfoText = findViewById(R.id.advista_end_tv_more_info);
            // Created here, so every countdown post elsewhere depends on initViews having run
            // first.
            this.handler = new TimeHandler(this);
            // A non-empty configured text overrides the default "know more" label; the same
            // fallback applies to the shake detail below.
            String moreAction = Constant.moreActionText;
            if (TextUtils.isEmpty(moreAction)) {
                moreAction = this.getContext().getString(R.string.advista_know_more);
            }
            this.moreText.setText(moreAction);
            String bottomActionDetail = Constant.bottomActionDetail;
            if (TextUtils.isEmpty(bottomActionDetail)) {
                bottomActionDetail = this.getContext().getString(R.string.advista_shake_know_more);
            }
            this.shakeDetailText.setText(bottomActionDetail);
            // Both branches give moreText the same text; only the end card's prompt depends on
            // whether shaking is enabled.
            if (isShakeEnabled()) {
                this.moreText.setText(moreAction);
                this.endMoreText.setText(getContext().getString(R.string.advista_shake_or_click));
            } else {
                this.moreText.setText(moreAction);
                this.endMoreText.setText(getContext().getString(R.string.advista_click));
            }
            this.endMoreInfoText.setText(getContext().getString(R.string.advista_shake_feeds));
            // With an invalid model none of this runs: the countdown stays 0 and the titles, video
            // and countdown label are left unset.
            if (AdDataUtil.isValid(this.adDataProxy.model)) {
                this.rewardCountDown = getRewardCountDownTime();
                ALog.debug("ADVISTA", "reward video countdown time:" + this.rewardCountDown);
                // A video ad shows the texture view, volume icon and a spinning loader, which
                // adjustVideoLayout hides once the video size is known.
                if (this.adDataProxy.isVideo()) {
                    this.textureView.setVisibility(View.VISIBLE);
                    this.volumeImage.setVisibility(View.VISIBLE);
                    this.loadingImage.setVisibility(View.VISIBLE);
                    AnimatorUtil.startLoadingAnimation(this.loadingImage);
                    if (isMuted){
                        this.volumeImage.setImageResource(R.drawable.advista_volume_off_grey);
                    } else {
                        this.volumeImage.setImageResource(R.drawable.advista_volume_on_grey);
                    }
                    prepareVideo();
                } else {
                    this.textureView.setVisibility(View.GONE);
                    this.volumeImage.setVisibility(View.GONE);
                    this.loadingImage.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(this.adDataProxy.getTitle())) {
                    this.titleText.setText(this.adDataProxy.getTitle());
                    this.endTitleText.setText(this.adDataProxy.getTitle());
                } else {
                    this.titleText.setText(getContext().getString(R.string.advista_see_web));
                    this.endTitleText.setText(getContext().getString(R.string.advista_see_web));
                }
                this.subTitleText.setText(AdDataUtil.getDescription(this.adDataProxy.model));
                this.endSubTitleText.setText(AdDataUtil.getDescription(this.adDataProxy.model));
                // The label shows the full configured time, while the field above holds the same
                // value as the starting count.
                this.rewardCountText.setText(this.getContext().getResources().getString(R.string.advista_reward_remaining, (int) this.getRewardCountDownTime()));
            }
            // Closing while the countdown still runs asks the user to confirm first
            this.closeText.setOnClickListener(view -> this.checkClick(this.moreText, intercepted -> {
                // Nothing happens when checkClick reports the tap intercepted; otherwise an
                // unfinished countdown opens the confirm dialog and a finished one closes the ad.
                if (!intercepted) {
                    if (this.rewardCountDown > 0) {
                        this.showRewardDialog();
                        return;
                    }
                    if (this.templateAd != null) {
                        this.templateAd.onAdClose();
                    }
                }
            }));
            // Either the whole view or just the "more" button takes interactions; in the latter
            // case the end card button is wired here as well.
            if (this.isWholeViewClickable()) {
                this.setInterActionListener(this);
            } else {
                this.setInterActionListener(this.moreText);
                this.endMoreText.setOnClickListener(new AdClickListener(this));
            }
        } catch (Exception e) {
            LogUtils.error("BaseRewardVideoAdView", e);
        }
    }

    @Override
    public final void adjustVideoLayout() {
        try {
            if (this.loadingImage != null) {
                this.loadingImage.setVisibility(View.GONE);
            }
            int videoWidth = this.mediaPlayer.getVideoWidth();
            int videoHeight = this.mediaPlayer.getVideoHeight();
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.textureView.getLayoutParams();
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            // Cross-multiplying compares aspect ratios without division. On a 1080x2340 screen
            // with a 1920x1080 video, 1080*1080 is less than 2340*1920, so the else branch runs:
            // width 1080 and height 1080/1920*1080 = 607, centred vertically.
            if (screenWidth * videoHeight > screenHeight * videoWidth) {
                // Here the screen is relatively wider than the video, so the height fills the
                // screen and the width is scaled and centred horizontally.
                layoutParams.height = screenHeight;
                layoutParams.width = (int) (((float) videoWidth / videoHeight) * screenHeight);
                layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            } else {
                layoutParams.width = screenWidth;
                layoutParams.height = (int) (((float) videoHeight / videoWidth) * screenWidth);
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            }
            this.textureView.setLayoutParams(layoutParams);
            super.adjustVideoLayout();
            // Removing first keeps a repeat call from running two tick chains at once, which would
            // count down twice as fast.
            if (this.handler != null && this.rewardCountDown > 0) {
                this.handler.removeCallbacks(this.countDownRunnable);
                this.handler.postDelayed(this.countDownRunnable, 1000);
            }
        } catch (Exception e) {
            LogUtils.error("BaseRewardVideoAdView", e);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        pauseVideo();
        if (this.handler != null) {
            this.handler.removeCallbacks(this.countDownRunnable);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumeVideo();
        try {
            // For a video, started keeps the countdown from running before playback began; the
            // catch swallows any failure silently.
            if (this.handler != null && this.rewardCountDown > 0 && started) {
                this.handler.postDelayed(this.countDownRunnable, 1000);
            }
        }catch (Exception e){

        }
    }

    @Override
    public final void onRelease() {
        super.onRelease();
        if (this.handler != null) {
            this.handler.removeCallbacks(this.countDownRunnable);
        }
    }

    @Override
    public final void onAdShow() {
        try {
            if (isShakeEnabled()) {
                this.shakeGroup.setVisibility(View.VISIBLE);
                AnimatorUtil.startShakeAnimation(this.shakeImage);
                if (this.handler != null) {
                    // After two seconds the large shake prompt gives way to the small one via
                    // hideShakeGroup.
                    this.handler.postDelayed(this::hideShakeGroup, 2000);
                }
                AnimatorUtil.startButtonAnimation(this.moreText);
            } else {
                this.shakeGroup.setVisibility(View.GONE);
            }
            this.bottomLayout.setVisibility(View.VISIBLE);
            // Resets the count to the full time, overwriting whatever initViews set.
            this.rewardCountDown = this.getRewardCountDownTime();
            if (!this.adDataProxy.isVideo() &&  this.handler != null && this.rewardCountDown > 0) {
                this.handler.removeCallbacks(this.countDownRunnable);
                this.handler.postDelayed(this.countDownRunnable, 1000);
            }
            this.bindClickView(this.moreText, false);
        } catch (Exception e) {
            LogUtils.error("BaseRewardVideoAdView", e);
        }
    }

    /**
     * Swaps the large shake group for the compact shake row and starts its shake animation.
     */
    public final void hideShakeGroup() {
        if (this.shakeGroup != null) {
            this.shakeGroup.setVisibility(View.GONE);
        }
        if (this.shakeLayout != null) {
            this.shakeLayout.setVisibility(View.VISIBLE);
        }
        if (this.smallShakeImage != null) {
            AnimatorUtil.startShakeAnimation(this.smallShakeImage);
        }
    }

    /**
     * Hides the ad image, volume icon, bottom bar and shake prompts and shows the end layout. It
     * is reached from the countdown for image ads and from onVideoComplete for video ads.
     */
    public void  showEndCard() {
        try {
            if (this.endLayout != null) {
                this.endLayout.setVisibility(View.VISIBLE);
            }
            if (this.isShakeEnabled()) {
                if (this.endMoreText != null) {
                    AnimatorUtil.startButtonAnimation(this.endMoreText);
                }
            }
            if (this.adImage != null) {
                this.adImage.setVisibility(View.GONE);
            }
            if (this.volumeImage != null) {
                this.volumeImage.setVisibility(View.GONE);
            }
            if (this.bottomLayout != null) {
                this.bottomLayout.setVisibility(View.GONE);
            }
            if (this.shakeLayout != null) {
                this.shakeLayout.setVisibility(View.GONE);
            }
            if (this.shakeGroup != null) {
                this.shakeGroup.setVisibility(View.GONE);
            }
            if (this.endMoreText != null) {
                // Binds the end card's button to the ad click, whichever interaction target
                // initViews chose.
                this.endMoreText.setOnClickListener(new AdClickListener(this));
            }
            if (this.isShakeEnabled()) {
                if (this.endShakeImage != null) {
                    AnimatorUtil.startShakeAnimation(this.endShakeImage);
                }
                if (this.endShakeLayout != null) {
                    this.endShakeLayout.setVisibility(View.VISIBLE);
                }
            } else if (this.endShakeLayout != null) {
                this.endShakeLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){
            LogUtils.error("BaseRewardVideoAdView", e);
        }

    }

    /**
     * Shows the close-confirmation dialog with the whole seconds remaining, and holds the
     * countdown and any playing video while it is open.
     */
    public final void showRewardDialog() {
        try {
            // The remaining time is truncated, so 4.5 seconds left is shown as 4.
            this.rewardDialog = new RewardDialog(this.getContext(), (int) this.rewardCountDown, new CloseConfirmListener(this));
            // Dismissing restarts the countdown with a fresh 1 s delay, for a video only once it
            // has started. The video resumes only if this dialog paused it.
            this.rewardDialog.setOnDismissListener(d -> {
                if (this.pausedByDialog) {
                    this.pausedByDialog = false;
                    this.resumeVideo();
                }
                // An image ad's countdown always restarts on dismissal; a video's restarts only
                // once playback has started.
                if (this.handler != null && (started || !this.adDataProxy.isVideo())) {
                    this.handler.removeCallbacks(this.countDownRunnable);
                    this.handler.postDelayed(this.countDownRunnable, 1000);
                }
            });
            this.rewardDialog.show();
            // The countdown and the video stay paused while the dialog is open
            if (this.handler != null) {
                this.handler.removeCallbacks(this.countDownRunnable);
            }
            // Only a video that is playing is paused and flagged, so a video paused for another
            // reason is not resumed when the dialog closes.
            if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
                this.pausedByDialog = true;
                this.pauseVideo();
            }
        } catch (Exception e) {
            LogUtils.error("BaseRewardVideoAdView", e);
        }
    }

    @Override
    public final void onVideoComplete(MediaPlayer mp) {
        this.showEndCard();
        // Keeps the player passed in as the current one before pausing it.
        this.mediaPlayer = mp;
        this.mediaPlayer.pause();
        if (this.templateAd != null) {
            this.templateAd.onAdComplete();
        }
    }

    @Override
    public final void bindImages() {
        try {
            super.bindImages();
            if (AdDataUtil.isValid(this.adDataProxy.model) && this.adDataProxy.hasImage() && !this.adDataProxy.isVideo()) {
                this.adImage.setImageBitmap(this.adDataModel.getAdBitmap());
            }
            if (!TextUtils.isEmpty(this.adDataProxy.getIconUrl())) {
                this.logoImage.setImageBitmap(this.adDataModel.getLogoBitmap());
                this.endLogoImage.setImageBitmap(this.adDataModel.getLogoBitmap());
            } else {
                this.logoImage.setImageResource(R.drawable.advista_no_title);
                this.endLogoImage.setImageResource(R.drawable.advista_no_title);
            }
        } catch (Exception e) {
            LogUtils.error("BaseRewardVideoAdView", e);
        }
    }

    /**
     * Layout inflated by initViews; it must contain every view id that initViews looks up.
     */
    public abstract int getLayoutId();

    /**
     * The end card's "more" button: its click is the ad's click.
     */
    static class AdClickListener implements View.OnClickListener {
        /**
         * The ad view whose interaction handler receives the click.
         */
        public final BaseRewardVideoAdView view;

        public AdClickListener(BaseRewardVideoAdView view) {
            this.view = view;
        }

        @Override
        public final void onClick(View v) {
            // Routes the click through the view's common interaction handling, as for any other ad
            // click.
            this.view.onInteraction(v);
        }
    }

    /**
     * The close confirmation: the user gives up the reward and closes the ad.
     */
    static class CloseConfirmListener implements RewardDialog.OnCloseListener {
        /**
         * The ad view whose template is told to close.
         */
        public final BaseRewardVideoAdView view;

        public CloseConfirmListener(BaseRewardVideoAdView view) {
            this.view = view;
        }

        @Override
        public final void onClose() {
            if (this.view.templateAd != null) {
                this.view.templateAd.onAdClose();
            }
        }
    }
}
