/*
 * Logs a throwable at error level with its stack trace, using "null" as the message when it has
 * none.
 */
package com.zenvero.advista.log;

import android.util.Log;

/**
 * The SDK's log of the errors that its views catch.
 */
public class LogUtils {
    public static void error(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}
