package app.ads;

import video.VideoController;

/**
 * Gives access to a video controller.
 */
public interface VideoControllerProvider {

    /**
     * Implementations define whether a controller is returned and for how long it stays valid.
     */
    VideoController getVideoController();
}
