package com.my.target;

/**
 * Stand-in for the default video player engine: a plain player.
 */
public class DefaultVideoPlayer implements VideoPlayer {

    public static DefaultVideoPlayer create() {
        return new DefaultVideoPlayer();
    }
}
