/*
 * Thin wrapper over Android's Log: log writes at info level and debug at debug level.
 */
package com.zenvero.advista.log;

import android.util.Log;

/**
 * The SDK's log of what its ads do.
 */
public class ALog {
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
