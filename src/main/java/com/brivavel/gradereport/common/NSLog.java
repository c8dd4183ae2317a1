/*
 * Sends debug messages straight to Android's Log under the caller's tag.
 */
package com.brivavel.gradereport.common;

import android.util.Log;

/**
 * Debug logging.
 */
public class NSLog {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
