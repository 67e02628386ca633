package com.my.target;

import android.content.Context;

/**
 * Stand-in for the ExoPlayer-backed video player (ExoPlayer is not served here): a plain player.
 */
public class Y_2 implements J0 {

    public static Y_2 d(Context context) {
        return new Y_2();
    }
}
