package app.ads;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Options type whose constructor accepts a flag and two integer settings
 * without storing any of them.
 */
@ParametersAreNonnullByDefault
public final class VideoOptions extends BaseOptions {

    /**
     * Nothing passed in is kept, so all instances behave the same.
     */
    public VideoOptions(boolean customControlsRequested,
                                  int videoStartTitle, int videoSkipTitle) {
    }
}
