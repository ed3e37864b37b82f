/*
 * Stand-in for the runtime's ad SDK (an ad service, not rebuilt): what its ads share. An ad loads
 * at once when the SDK is initialised and the request holds what it needs, else it reports why as
 * the error of its one source; it shows when asked once loaded; and every event reaches the
 * listener that the project set. The user's acts (click, skip, video end, reward, close) reach the
 * project when the host's part calls that listener.
 */
package io.dcloud.ads.core.v2;

import io.dcloud.ads.core.DCloudAdManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class StandInAd<L> {
    public static final int ERROR_NOT_INIT = -5020;
    public static final int ERROR_BAD_REQUEST = -5021;
    public static final int ERROR_NOT_LOADED = -5022;

    /** Loaded ads that are not destroyed, as the SDK keeps them; the newest last. */
    public static final List<StandInAd<?>> LIVE = new ArrayList<>();

    public interface LoadErrorListener {
        void onError(int code, String message, JSONArray errors);
    }

    public L listener;
    protected boolean loaded;

    /** Loads and answers true, or reports to the listener what the request lacks. */
    protected boolean load(String adpid, String lack, LoadErrorListener loadListener) {
        String message = !DCloudAdManager.isInit() ? "ad SDK not initialised" : lack;
        if (message == null) {
            loaded = true;
            LIVE.add(this);
            return true;
        }
        int code = DCloudAdManager.isInit() ? ERROR_BAD_REQUEST : ERROR_NOT_INIT;
        JSONArray errors = new JSONArray();
        try {
            errors.put(new JSONObject().put("code", code).put("msg", message).put("p", "stand-in").put("id", adpid));
        } catch (JSONException ignored) {
        }
        loadListener.onError(code, message, errors);
        return false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void destroy() {
        loaded = false;
        LIVE.remove(this);
    }

    /** The newest live ad of the given type, as the host's part finds the ad on screen. */
    public static <T extends StandInAd<?>> T newest(Class<T> type) {
        for (int i = LIVE.size() - 1; i >= 0; i--) {
            if (type.isInstance(LIVE.get(i))) {
                return type.cast(LIVE.get(i));
            }
        }
        return null;
    }
}
