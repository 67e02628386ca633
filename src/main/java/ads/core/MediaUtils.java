/*
 * Creates a video player, preferring the ExoPlayer-backed one when it is requested and its class
 * can be loaded. The availability check sits in a nested holder class whose static initializer
 * runs once, on first access, and stores the result.
 */
package ads.core;

import android.content.Context;

import com.my.target.DefaultVideoPlayer;
import com.my.target.ExoVideoPlayer;
import com.my.target.VideoPlayer;

public abstract class MediaUtils {

    /**
     * Falls back to DefaultVideoPlayer.create() when disabled, when ExoVideoPlayer is unavailable,
     * or when creation throws.
     */
    public static VideoPlayer createVideoPlayer(boolean enable, Context context) {
        try {
            if (enable && isExoPlayerAvailable()) {
                return ExoVideoPlayer.create(context);
            }
        } catch (Throwable th) {
            AdLog.error("MediaUtils error: exception occurred while creating ExoVideoPlayer: " + th.getMessage());
        }
        return DefaultVideoPlayer.create();
    }

    public static boolean isExoPlayerAvailable() {
        return ExoPlayerCheck.available;
    }

    public static boolean isExoPlayerInitialized() {
        return ExoPlayerCheck.initialized;
    }

    public static abstract class ExoPlayerCheck {
        public final static boolean available;
        public final static boolean initialized;

        static {
            boolean result = true;
            try {
                // Loading the class by name forces it to link; any failure, such as missing
                // ExoPlayer classes, marks the player as unavailable.
                Class.forName(ExoVideoPlayer.class.getName());
            } catch (Throwable th) {
                result = false;
                AdLog.warn("ExoPlayer doesn't exist, add ExoPlayer dependency to play video");
            }
            available = result;
            initialized = true;
        }
    }
}
