package com.my.target;

/**
 * Stand-in for the default video player engine: a plain player.
 */
public class v_2 implements J0 {

    public static v_2 k() {
        return new v_2();
    }
}
