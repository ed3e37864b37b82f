/* Stand-in for the runtime's ad core (an ad service, not rebuilt): the texts of its error codes. */
package io.dcloud.openapi.core.util;

public class AOLErrorUtil {
    public static String getErrorMsg(int code) {
        switch (code) {
            case 200000:
                return "no ad returned";
            case 200002:
                return "only express ads are supported";
            case -5008:
                return "ad not loaded or expired";
            case -5014:
                return "no activity to show the ad";
            case -5100:
                return "video playback failed";
            default:
                return "error " + code;
        }
    }
}
