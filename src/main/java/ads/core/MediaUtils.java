package ads.core;

import android.content.Context;

import com.my.target.Y_2;

public abstract class MediaUtils {

    /**
     * Falls back to v_2.k() when disabled, when Y_2 is unavailable, or when creation throws.
     */
    public static com.my.target.J0 createVideoPlayer(boolean enable, Context context) {
        try {
            if (enable && isExoPlayerAvailable()) {
                return Y_2.d(context);
            }
        } catch (Throwable th) {
            String msg = "MediaUtils error: exception occurred while creating ExoVideoPlayer: " + th.getMessage();
            AdLog.error(msg);
        }
        return com.my.target.v_2.k();
    }

    public static boolean isExoPlayerAvailable() {
        return ExoPlayerCheck.available;
    }

    public static boolean isExoPlayerInitialized() {
        return ExoPlayerCheck.initialized;
    }

    /**
     * Its static block runs once, on first access. Catching Throwable also covers class-loading
     * errors, which leave available false. initialized is always true after the block.
     */
    public static abstract class ExoPlayerCheck {
        public final static boolean available;
        public final static boolean initialized;

        static {
            boolean result = true;
            try {
                Class.forName(Y_2.class.getName());
            } catch (Throwable th) {
                result = false;
                AdLog.warn("ExoPlayer doesn't exist, add ExoPlayer dependency to play video");
            }
            available = result;
            initialized = true;
        }
    }
}
