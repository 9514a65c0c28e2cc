package billing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ss.berris.ads.AdConfig;
import com.ss.berris.impl.AppSettings;
import com.ss.common.Logger;
import com.ss.common.ads.AdManager;
import com.ss.common.ads.RewardEventListener;
import com.ss.common.ads.RewardedAd;

import aris.hacker.launcher.m1.R;

/**
 * A dialog that earns its reward with a rewarded video: "watch ad" (btn_earn_points) loads one and
 * plays it as soon as it loads; a video closed after its reward counts as watched (onWatched, by
 * default onRewarded), one closed early only as seen (onAdWatched). Subclasses fill the hooks.
 */
public class RewardedAdDialog {

    private final Activity activity;
    private final String from;
    private final Dialog dialog;
    private RewardedAd ad;
    /**
     * Set by onRewarded and cleared when the video closes, so the next ad starts unrewarded.
     */
    private boolean rewarded;

    public RewardedAdDialog(Activity activity, String from, boolean canDismiss) {
        this(activity, from, canDismiss, R.style.MGDialog, true);
    }

    public RewardedAdDialog(Activity activity, String from, boolean canDismiss, int themeRes, boolean cancelOnTouch) {
        this.activity = activity;
        this.from = from;
        dialog = new Dialog(activity, themeRes);
        dialog.setCancelable(canDismiss);
        // An outside touch cancels only when canDismiss is true. With canDismiss false this is
        // false, whatever cancelOnTouch says.
        dialog.setCanceledOnTouchOutside(canDismiss && cancelOnTouch);
        // Back and an outside touch reach onCancel. onDismissed follows every close, whichever way
        // it happens.
        dialog.setOnCancelListener(d -> onCancel());
        dialog.setOnDismissListener(d -> onDismissed());
    }

    public Context getContext() {
        return activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getAppContext() {
        return activity.getApplicationContext();
    }

    public String getFrom() {
        return from;
    }

    public void log(String msg) {
        Logger.d("RewardedAdDialog", from + ": " + msg);
    }

    /** Shows the layout; its cancel button (btn_cancel), if any, cancels. */
    public void setLayout(int layout) {
        dialog.setContentView(layout);
        View cancel = findViewById(R.id.btn_cancel);
        // The button calls onCancel directly, the same hook that back and an outside touch reach.
        if (cancel != null) cancel.setOnClickListener(v -> onCancel());
    }

    public <T extends View> T findViewById(int id) {
        return dialog.findViewById(id);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void display() {
        dialog.show();
    }

    public void dismiss() {
        // Dismissing a dialog that is not showing does nothing.
        if (dialog.isShowing()) dialog.dismiss();
    }

    public boolean isPremium() {
        return new AppSettings(activity).isPremium();
    }

    public void earnPoints() {
        onWatchClick();
    }

    public void onWatchClick() {
        startLoading();
    }

    /** Loads a rewarded video, showing the button busy meanwhile. */
    public void startLoading() {
        setBusy(true);
        ad = AdManager.getRewardedAd();
        // With no rewarded ad available, the button shows "failed" at once and nothing loads.
        if (ad == null) {
            onLoadFailed();
            return;
        }
        ad.load(activity, AdConfig.INSTANCE.getAdUnitId(activity, AdConfig.INSTANCE.getRewardSlotId()), new RewardEventListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // The onAdLoaded hooks run with the button back to normal and before the video
                // plays.
                onAdLoaded();
                ad.show();
            }

            @Override
            public void onRewardedVideoStarted() {
                log("video started");
            }

            @Override
            public void onRewardedVideoCompleted() {
                log("video completed");
            }

            @Override
            public void onRewarded(int currencyAmount) {
                rewarded = true;
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // The reward flag is read only on close, so onWatched runs after the video has
                // gone, never while it plays.
                if (rewarded) {
                    rewarded = false;
                    onWatched();
                } else {
                    onAdWatched();
                }
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                log("video failed: " + errorCode);
                onLoadFailed();
            }
        });
    }

    private void setBusy(boolean busy) {
        View button = findViewById(R.id.btn_earn_points);
        if (button != null) button.setEnabled(!busy);
        View progress = findViewById(R.id.progress_earn_point);
        if (progress != null) progress.setVisibility(busy ? View.VISIBLE : View.GONE);
        TextView text = findViewById(R.id.button_ctv);
        // Busy swaps the label to loading. Both end paths, loaded and failed, call setBusy(false).
        if (text != null) text.setText(busy ? R.string.loading : R.string.watch_ad);
    }

    public void onAdLoaded() {
        setBusy(false);
    }

    public void onLoadFailed() {
        setBusy(false);
        TextView text = findViewById(R.id.button_ctv);
        // This replaces the watch_ad label that setBusy(false) has just set.
        if (text != null) text.setText(R.string.failed);
    }

    /** Another way to the reward took the place of the ad (nothing here offers one). */
    public void onCampaignDisplayed() {
    }

    /** The video was closed before its reward. */
    public void onAdWatched() {
    }

    /** The video was watched to its reward. */
    public void onWatched() {
        // A subclass that overrides onWatched without calling super skips onRewarded.
        onRewarded();
    }

    public void onRewarded() {
    }

    /** Cancelled by back, a touch outside or the cancel button. */
    public void onCancel() {
        dismiss();
    }

    public void onDismissed() {
    }
}
