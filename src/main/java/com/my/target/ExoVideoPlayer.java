package com.my.target;

import android.content.Context;

/**
 * Stand-in for the ExoPlayer-backed video player (ExoPlayer is not served here): a plain player.
 */
public class ExoVideoPlayer implements VideoPlayer {

    public static ExoVideoPlayer create(Context context) {
        return new ExoVideoPlayer();
    }
}
