package com.games.jistar.utils;

import android.os.SystemClock;

/**
 * Guards against double taps.
 */
public class SafeClick {

    // Starts a second in the past, so the first tap is never taken for a repeat.
    private static long lastClickTime = -1000;

    /**
     * True when the previous accepted tap was less than a second ago. Otherwise the tap is
     * recorded and false is returned.
     */
    public static boolean clickWithinASecond() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
