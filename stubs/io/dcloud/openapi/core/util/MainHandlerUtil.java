/* Stand-in for the runtime's ad core (an ad service, not rebuilt): its handler on the main thread. */
package io.dcloud.openapi.core.util;

import android.os.Handler;
import android.os.Looper;

public class MainHandlerUtil {
    private static Handler mainHandler;

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
