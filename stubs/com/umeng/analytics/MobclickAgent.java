/*
 * Stand-in for Umeng's analytics agent (com.umeng.analytics.MobclickAgent). The Umeng analytics
 * served on Maven Central (6.x) lacks onError, onEventBegin, onEventEnd and onEvent(ctx, id, int),
 * so only the members the game calls stand here; each call is logged under the tag "MobclickAgent"
 * instead of being sent to Umeng's servers.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void setDebugMode(boolean debug) {
        Log.d(TAG, "setDebugMode " + debug);
    }

    public static void onError(Context context) {
        Log.d(TAG, "onError");
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "onEvent " + eventId + " label=" + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.d(TAG, "onEvent " + eventId + " map=" + map);
    }

    public static void onEvent(Context context, String eventId, int count) {
        Log.d(TAG, "onEvent " + eventId + " count=" + count);
    }

    public static void onEventBegin(Context context, String eventId) {
        Log.d(TAG, "onEventBegin " + eventId);
    }

    public static void onEventEnd(Context context, String eventId) {
        Log.d(TAG, "onEventEnd " + eventId);
    }
}
