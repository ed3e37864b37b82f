/*
 * A Handler on the main looper whose dispatchMessage runs a message or posted Runnable only while
 * its BaseAdView is still reachable and not released; the weak reference keeps queued work from
 * holding the view in memory.
 */
package com.zenvero.advista.mob.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A view's timer on the main thread. It holds the view weakly, and drops what comes due once the
 * view is gone or released.
 */
public class TimeHandler extends Handler {
    private final WeakReference<BaseAdView> viewRef;

    public TimeHandler(BaseAdView view) {
        super(Looper.getMainLooper());
        this.viewRef = new WeakReference<>(view);
    }

    @Override
    public void dispatchMessage(Message msg) {
        BaseAdView view = viewRef.get();
        if (view != null && !view.released) {
            super.dispatchMessage(msg);
        }
    }
}
