/*
 * An AlertDialog whose positive button has no listener and only dismisses the dialog, while the
 * negative button calls the given OnCloseListener.
 */
package com.zenvero.advista.mob.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zenvero.advista.R;

/**
 * Asks before an early close of a reward ad: keep watching for the seconds left, or close and
 * give up the reward.
 */
public class RewardDialog extends AlertDialog {
    public interface OnCloseListener {
        void onClose();
    }

    public RewardDialog(Context context, int secondsLeft, OnCloseListener listener) {
        super(context);
        setMessage(context.getString(R.string.advista_reward_dialog_message, secondsLeft));
        setButton(BUTTON_POSITIVE, context.getString(R.string.advista_keep_watching), (DialogInterface.OnClickListener) null);
        // The listener is called without a null check, so a non-null listener must be given.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.advista_close), (dialog, which) -> listener.onClose());
    }
}
