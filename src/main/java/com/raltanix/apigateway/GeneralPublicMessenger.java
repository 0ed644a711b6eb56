/*
 * Fetches the tutorial video library by posting a request whose input names the
 * GET_TUTORIAL_VIDEO_LIBRARY method, and parses the JSON output into a VideoLibrary.
 */
package com.raltanix.apigateway;

import com.raltanix.generalPublicGatewaysConstants.MethodNames;
import com.raltanix.sharedCore.Tutorial.VideoLibrary;
import com.raltanix.utils.Utils;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public class GeneralPublicMessenger {

    /**
     * Static, so calls are serialized across every GeneralPublicMessenger instance, not just this
     * one.
     */
    public static final ReentrantLock MESSENGER_LOCK = new ReentrantLock(false);
    private ServerMessengers messenger;

    public GeneralPublicMessenger(ServerMessengers messenger){
        this.messenger = messenger;
    }

    public VideoLibrary getTutorialVideoLibrary() {
        MESSENGER_LOCK.lock();
        try {
            HashMap input = new HashMap(), request = new HashMap();
            input.put("method", MethodNames.GET_TUTORIAL_VIDEO_LIBRARY);
            request.put("input", input);
            GatewayResponse LibraryInfoAPIAnswer = new GatewayResponse<>(messenger.invokeGeneralPublic(request, "POST"));
            if (LibraryInfoAPIAnswer.getStatus()) {
                return Utils.fromJson(VideoLibrary.class, (String) LibraryInfoAPIAnswer.getOutput());
            } else {
                // A failed response yields an empty VideoLibrary, so callers get no null from this
                // branch.
                return new VideoLibrary();
            }
        } finally {
            MESSENGER_LOCK.unlock();
        }
    }
}
