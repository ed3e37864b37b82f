/* Stand-in for the runtime's ad core (an ad service, not rebuilt): what it hears from a loader. */
package io.dcloud.openapi.core.interfaces;

import io.dcloud.openapi.core.module.DCBaseAOL;

import java.util.List;

import org.json.JSONObject;

public interface AOLLoader {
    interface LoadListener {
        void onLoaded(List<DCBaseAOL> ads);

        void onFailed(int code, String message);
    }

    /** The events of a full-screen ad once shown. */
    interface VAOLInteractionListener {
        void onShow();

        void onClick();

        void onSkip();

        void onVideoPlayEnd();

        void onClose();

        void onShowError(int code, String message);
    }

    interface RewVAOLInteractionListener extends VAOLInteractionListener {
        void onReward(JSONObject rewardInfo);
    }
}
