/*
 * Thin wrapper that forwards debug messages to android.util.Log.d.
 */
package com.brivovia.game;

import android.util.Log;

public class GLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
