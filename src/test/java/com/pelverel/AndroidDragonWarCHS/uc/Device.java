package com.pelverel.AndroidDragonWarCHS.uc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

/** Test helper: gives Robolectric's bare device what a phone has, and clears statics left by other tests. */
public final class Device {
    private Device() {
    }

    /** Free storage on the app's files dir, as a phone has; the network is up by default. */
    public static Context withStorage() {
        Context app = RuntimeEnvironment.getApplication();
        // Without registered stats, StatFs reports no space and init fails with -100.
        ShadowStatFs.registerStats(app.getFilesDir(), 100000, 50000, 50000);
        return app;
    }

    /** Forgets the singletons and cached services that outlive a test in Robolectric's sandbox. */
    public static void resetStatics() throws Exception {
        // Each test gets a fresh application, so the holder is pointed at the current one.
        cn.uc.gamesdk.util.ActivityHolder.context = RuntimeEnvironment.getApplication();
        set(cn.uc.gamesdk.loader.DexLoader.class, "instance", null);
        set(cn.uc.gamesdk.preference.PreferenceStore.class, "sharedPreferences", null);
        set(com.snail.util.SnailUtil.class, "connManager", null);
        set(com.snail.util.SnailUtil.class, "telephonyManager", null);
        set(SnailUtil.class, "noticeManager", null);
        set(SnailUtil.class, "notification", null);
        set(com.brivovia.ucgamesdk.CUCSupport.class, "bHasFloatButton", false);
        SnailUtil.notificationResume(false);
    }

    public static void set(Class<?> cls, String field, Object value) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        // The target is null because every field set here is static.
        f.set(null, value);
    }

    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds (background threads post to it), 10 s at most. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // 10 s deadline. Each pass idles the main looper, then sleeps 20 ms so background threads
        // can post.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
