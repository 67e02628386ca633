package com.my.target;

/**
 * Stand-in for a video player engine's player type: nothing calls a member of it.
 */
public interface VideoPlayer {
}
